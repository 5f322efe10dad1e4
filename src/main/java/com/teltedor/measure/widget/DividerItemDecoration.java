/*
 * A RecyclerView decoration that leaves a gap after each item and paints a divider into it. The
 * divider comes from the theme's listDivider drawable, from a given drawable resource, or from a
 * solid colour Paint, depending on the constructor. getItemOffsets only ever sets a bottom inset:
 * headerHeight for the header position, zero for the last item, and dividerHeight otherwise.
 * onDraw uses orientation to pick the painter. With 1 it draws a bar under each attached child,
 * and with 0 it draws a strip to the right of each child.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds a single attribute, so index 0 of the TypedArray read in the constructor is
     * listDivider.
     */
    private static final int[] ATTRS = new int[] {
        android.R.attr.listDivider
    };

    private Drawable divider;

    private int orientation;
    /**
     * The default of 2 px is kept when the theme drawable is used, because that constructor never
     * measures the drawable.
     */
    private int dividerHeight = 2;
    /**
     * With the default -1, the header branch only matches a view whose adapter position is
     * RecyclerView.NO_POSITION, and that view then gets the default headerHeight of 0.
     */
    private int headerIndex = -1;
    private int headerHeight = 0;

    private Paint paint;

    /**
     * Only 0 and 1 are accepted, and anything else throws IllegalArgumentException. The theme's
     * divider drawable is loaded here, and the other constructors then build on it.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray must be recycled once its value has been read.
        a.recycle();
    }

    /**
     * Replaces the theme drawable and takes the gap size from the drawable's intrinsic height.
     */
    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation);
        divider = android.support.v4.content.ContextCompat.getDrawable(context, drawableId);
        dividerHeight = divider.getIntrinsicHeight();
    }

    /**
     * divider is set to null so only the Paint draws; without this the theme drawable would also
     * be painted under the colour.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int color) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        divider = null;
    }

    /**
     * Unlike the four-argument constructor, this one keeps the theme drawable, so both it and the
     * paint draw into the same rectangle, with the paint drawn last.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, @android.support.annotation.ColorInt int color, int headerIndex, int headerHeight) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.headerIndex = headerIndex;
        this.headerHeight = headerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The header test runs first, so a header at the last position still gets headerHeight.
        // Example with 5 items and headerIndex 0: position 0 gets headerHeight, position 4 gets 0,
        // and positions 1 to 3 get dividerHeight.
        if (parent.getChildAdapterPosition(view) == headerIndex) {
            outRect.set(0, 0, 0, headerHeight);
        } else if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {//去除最后一行的分割线
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Orientation 0 goes to drawHorizontal, and every other value (only 1 gets past the
        // constructor) goes to drawVertical.
        if (orientation == 0) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }

    }

    /**
     * Each bar spans the padded width and starts below the child's bottom margin. Example: a child
     * bottom of 300 with bottomMargin 10 and dividerHeight 2 gives a bar from y 310 to 312. Only
     * children currently attached to the RecyclerView are visited.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * This mirrors drawVertical on the other axis, using the padded height and a strip
     * dividerHeight wide that starts after the child's right margin.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
