/*
 * Shows a semi-transparent coaching overlay, built in code, made of an arrow image, a hint line
 * and a button. Each button press advances a counter: the first press moves the arrow and changes
 * the text, the second moves the content up, switches to an up arrow and changes the text again,
 * and the third hides the overlay. While the overlay is visible it takes every touch, so nothing
 * beneath it reacts.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.CommonUtils;

public class HouseListCoverRL extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Counts button presses for this overlay; it is never reset, so each instance runs through its
     * three steps once.
     */
    private int clickCount = 0;
    private RelativeLayout contentLayout;
    private ImageView arrowIcon;
    private TextView hintText;
    /**
     * Static, so the value is shared by every instance; show and hide both set it to false.
     */
    public static boolean hintDismissed = false;

    public HouseListCoverRL(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one used for XML inflation, builds the child views.
     */
    public HouseListCoverRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUi(context);
    }

    public HouseListCoverRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Children are stacked vertically: the arrow sits in a RelativeLayout 132 dp from the top,
     * followed by the hint text and the button. -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The
     * 0.7 alpha applies to the whole overlay, children included.
     */
    private void buildUi(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
        contentLayout = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.topMargin = CommonUtils.dpToPx(132, context);
        contentLayout.setLayoutParams(layoutParams);
        arrowIcon = new ImageView(context);
        LayoutParams arrowLP = new LayoutParams(-2, -2);
        arrowIcon.setLayoutParams(arrowLP);
        arrowIcon.setPadding(CommonUtils.dpToPx(90, context), 0, 0, 0);
        arrowIcon.setImageResource(R.drawable.icon_click);
        contentLayout.addView(arrowIcon);
        addView(contentLayout);
        hintText = new TextView(context);
        hintText.setTextSize(17);
        hintText.setTextColor(Color.parseColor("#ffffff"));
        hintText.setGravity(Gravity.CENTER);
        LayoutParams hintLp = new LayoutParams(-1, -2);
        hintLp.topMargin = CommonUtils.dpToPx(20, context);
        hintText.setLayoutParams(hintLp);
        hintText.setText("点击\"样板间\"跳转户型管理页面哦~");
        addView(hintText);
        ImageView button = new WordImageView(context);
        button.setContentDescription("我知道了");
        LayoutParams buttonLp = new LayoutParams(-1, -2);
        buttonLp.topMargin = CommonUtils.dpToPx(20, context);
        button.setLayoutParams(buttonLp);
        button.setImageResource(R.drawable.btn_know);
        // onClick acts only on views that carry this tag.
        button.setTag("click_btn");
        button.setOnClickListener(this);
        addView(button);
        setAlpha(0.7f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof String && ((String) v.getTag()).equals("click_btn")) {
            clickCount++;
            // Press 1 shows the first hint, press 2 the second, and press 3 hides the overlay;
            // later presses fall through the switch and change nothing.
            switch (clickCount) {
                case 1:
                    showFirstHint();
                    break;
                case 2:
                    showSecondHint();
                    break;
                case 3:
                    setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * The END gravity set by showFirstHint still holds, so a 2 dp right margin pushes the up arrow
     * almost to the right edge; the content block also moves up to 20 dp from the top.
     */
    private void showSecondHint() {
        LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin = CommonUtils.dpToPx(20, context);
        contentLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams arrowlayoutParams = (RelativeLayout.LayoutParams) arrowIcon.getLayoutParams();
        arrowlayoutParams.rightMargin = CommonUtils.dpToPx(2, context);
        arrowIcon.setLayoutParams(arrowlayoutParams);
        arrowIcon.setImageResource(R.drawable.icon_click_up);
        hintText.setText("画完的户型点击同步，一键同步至云端，\n在电脑上也可以操作啦！");
        invalidate();
    }

    private void showFirstHint() {
        // END gravity moves the arrow to the right side of the content block, 60 dp in from the
        // edge.
        contentLayout.setGravity(Gravity.END);
        RelativeLayout.LayoutParams arrowlayoutParams = (RelativeLayout.LayoutParams) arrowIcon.getLayoutParams();
        arrowlayoutParams.rightMargin = CommonUtils.dpToPx(60, context);
        arrowIcon.setLayoutParams(arrowlayoutParams);
        hintText.setText("点击此处，直接在草图查看户型，\n是不是很方便快捷！");
        invalidate();
    }

    /**
     * Returning true consumes every touch that reaches the overlay, which blocks the views
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        hintDismissed = false;
    }

    public void hide() {
        setVisibility(View.GONE);
        hintDismissed = false;
    }
}
