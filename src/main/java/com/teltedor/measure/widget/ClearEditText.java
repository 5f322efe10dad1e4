/*
 * Extends EditText with a clear icon in the right compound-drawable slot. The icon shows only
 * while the field has focus and holds text, and releasing a touch over it empties the field. The
 * view registers itself as its own focus listener and text watcher, so every focus change and text
 * change recomputes the icon's visibility. shakeAnimation supplies a horizontal wobble.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.teltedor.measure.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /*
     * 删除按钮的引用
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }


    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(
                    R.drawable.delete_all_icon);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    // 手指在清除图标范围内抬起时清空内容
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the icon is shown, so taps there are ignored when
        // it is hidden. The hit area is the icon's width just inside the right padding. For
        // example, width 600, paddingRight 20 and an icon 48 wide give 532 < x < 580.
        if (getCompoundDrawables()[2] != null) {

            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() > (getWidth() - getPaddingRight() - clearDrawable
                    .getIntrinsicWidth())
                    && (event.getX() < ((getWidth() - getPaddingRight())));

            if (touchable) {
                // Clearing the text fires onTextChanged, which hides the icon. The event still
                // reaches super, so normal cursor handling continues.
                this.setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        // Passes all four slots back so the left, top and bottom drawables are kept and only the
        // right one toggles. The icon's bounds were set once in init.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void shake() {
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * CycleInterpolator runs `counts` sine cycles over the 1000 ms duration, moving the view
     * between -10 and +10 px on the X axis. For example, 5 gives five swings of 200 ms each.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
