/*
 * Draws a full grey ring with a coloured arc over it, both with the same stroke width and both
 * inside a square fitted to the view. initPaints sets up both paints once in the constructor.
 * onLayout recomputes that square whenever the bounds change, and onDraw uses it for both arcs.
 * setDegree and setDefaultDegree change the arc's sweep and request a redraw.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.teltedor.measure.R;
import com.teltedor.measure.util.KeyboardUtil;

/**
 * Draws a grey circular track with a progress arc that starts at the top.
 */
public class CircleView extends View {
    public static final String TAG = "CircleView";

    private Paint progressPaint;
    private Paint bgPaint;
    /**
     * Sweep of the progress arc in degrees, drawn clockwise from the top; 360 closes the ring.
     */
    private int degree;
    private RectF arcRect;
    private int strokeWidth;

    private PaintFlagsDrawFilter drawFilter;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            if (arcRect == null)
                arcRect = new RectF();
            // Subtracting the stroke width here and shifting by half of it below keeps the whole
            // stroke inside the view, since a stroke is centred on the rect's edge.
            int w = right - left - getPaddingLeft() - getPaddingRight() - strokeWidth;
            int h = bottom - top - getPaddingTop() - getPaddingBottom() - strokeWidth;

            int offset = strokeWidth / 2;
            // The shorter side sets the square's size, and the square is centred along the longer
            // side. For example, 200x100 px with no padding and a 4 px stroke gives w 196, h 96
            // and offset 2, so the rect is left 52, top 2, right 148, bottom 98.
            if (w >= h) {
                // center
                arcRect.left = ((w - h) / 2f) + offset;
                arcRect.right = arcRect.left + h;
                // top
                arcRect.top = offset;
                arcRect.bottom = h + offset;
            } else {
                arcRect.left = offset;
                arcRect.right = w + offset;
                // center
                arcRect.top = ((h - w) / 2f) + offset;
                arcRect.bottom = arcRect.top + w;
            }

            Log.i(TAG, left + " " + top + " " + right + " " + bottom);
            Log.i(TAG, "rect=" + arcRect.toString());
        }
    }

    private void initPaints() {
        strokeWidth = KeyboardUtil.dp2px(getContext(), 2f);

        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.colorTextRed));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(false);

        bgPaint = new Paint();
        bgPaint.setColor(0xFFAAAAAA);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(false);

        degree = 0;

        // Adds anti-aliasing and bitmap filtering to every paint that onDraw uses on this canvas.
        drawFilter = new PaintFlagsDrawFilter(0,
              Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.drawArc(arcRect, 0, 360, false, bgPaint);
        // Canvas angles start at 3 o'clock and grow clockwise, so a start angle of 270 puts the
        // beginning of the arc at the top.
        canvas.drawArc(arcRect, 270, degree, false, progressPaint);
    }

    public void setDegree(int degree) {
        this.degree = degree;
        invalidate();
    }

    public void setDefaultDegree() {
        // A 60 degree sweep fills one sixth of the ring.
        this.degree = 60;
        invalidate();
    }
}
