/*
 * Walks a view tree depth first and multiplies each view's fixed pixel sizes by one factor: layout
 * width and height, margins, padding and text size. Each call scales the current values, so
 * running it twice on the same tree applies the factor twice.
 */
package com.teltedor.measure.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按屏幕比例(设计稿 720x1280,见 CommonUtils.getScreenScale)缩放布局
 */
public class LayoutUtils {

    // 递归缩放 view 及其子 view 的尺寸、边距、内边距和字号; depth 为当前层级(根为 0)
    public static void scale(View view, float scale, int depth) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are fixed pixels; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
            // left alone. A width of 200 with scale 1.5 becomes 300, and the cast drops any
            // fraction.
            if (params.width > 0) {
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
                        (int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
            }
            // Setting the params back asks the view for a new layout with the changed sizes.
            view.setLayoutParams(params);
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the new size is set in pixel units; a unit such as sp
            // would apply screen density a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are scaled after their parent.
                scale(group.getChildAt(i), scale, depth + 1);
            }
        }
    }
}
