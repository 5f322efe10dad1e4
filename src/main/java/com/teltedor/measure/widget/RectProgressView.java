/*
 * Draws a box-shaped progress meter: the whole area in a background color, then the lower part
 * filled in a second color to a height proportional to progress, with the percentage centered as
 * text. setProgress stores the value and invalidates; onDraw uses the width and height cached in
 * onLayout.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectProgressView extends View {
    private int darkTintColor = Color.parseColor("#32cccccc");
    private int lightTintColor = Color.parseColor("#32ffffff");
    private int backgroundColor = darkTintColor;
    private int progressColor = lightTintColor;
    private int viewHeight;
    private int viewWidth;
    /**
     * Percentage 0-100 as documented on setProgress; onDraw scales the fill and label by it.
     */
    private int progress = 0;
    private Paint paint;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached before drawing; onDraw uses these for the fill height and the text position.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景和进度条
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, this.getRight(), this.getBottom(), paint);
        paint.setColor(progressColor);
        // Fill top = viewHeight * (100 - progress) / 100 in integer math, e.g. height 200,
        // progress 30 gives top 140, a 60 px fill at the bottom.
        canvas.drawRect(0, viewHeight * (100 - progress) / 100, this.getRight(), this.getBottom(), paint);

        // 画进度文字
        String progressStr = progress + "%";
        paint.setColor(Color.WHITE);
        paint.setTextSize(22);
        int textWidth = (int) paint.measureText(progressStr, 0, progressStr.length());
        // x centers the measured label width; y is half the height plus a fixed 9 px for the 22 px
        // text.
        canvas.drawText(progressStr, 0, progressStr.length(), (viewWidth - textWidth) / 2, viewHeight / 2 + 9, paint);
    }

    /**
     * 设置进度
     *
     * @param progress 进度 0-100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }
}
