/*
 * Routes touches between a drawing view and a floating tools view, and relies on child order:
 * index 0 is treated as the DrawViewNew and index 2 as the SketchToolsView. A touch inside the
 * visible tools view sets the drawing listener's touchMode to 4 and is dispatched normally. While
 * touchMode stays 4, other touches go straight to the drawing view instead of the layout's
 * children.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltedor.measure.util.Logger;

/**
 * DrawView和工具组件的是可以共存的,当在工具条正常的停靠位置的时候，都可以支持
 * 但是在, 工具条被拖到drawView去的时候，需要drawview响应toolsView的移动. 所以，需要
 * 这个能控制
 */
public class TouchDispatchLayout extends RelativeLayout {

    public TouchDispatchLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View drawView = getChildAt(0);
        View view = getChildAt(2);
        if (view instanceof SketchToolsView && view.getVisibility() == View.VISIBLE) {
            SketchToolsView toolsView = (SketchToolsView) view;

            int[] location = new int[2];
            toolsView.getLocationInWindow(location);
            // Builds bounds in window coordinates from the tools view's position and size, and
            // tests them against the event's raw coordinates.
            RectF frame = new RectF(location[0], location[1], location[0] + toolsView.getWidth(), location[1] + toolsView.getHeight());
            if (frame.contains(event.getRawX(), event.getRawY())) {
                ((DrawViewNew) drawView).getTouchListener().touchMode = 4;
                return super.dispatchTouchEvent(event);
            }
        }

        if (drawView instanceof DrawViewNew) {
            DrawViewNew dV = (DrawViewNew) drawView;
            if (dV.getTouchListener().touchMode == 4) {
                Logger.e("rlevent", "--------------");
                return dV.dispatchTouchEvent(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }
}
