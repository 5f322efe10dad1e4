/*
 * Tests panning, pinch zoom and the centering button on the sketch view by following where sketch
 * point (200, 150) lands on screen. A one-finger drag must move that point by exactly the drag. A
 * two-finger spread around it must double currentScale and leave it in place. Centering must
 * restore the opening scale and position. send() builds multi-pointer events mirrored about the
 * point's current screen position and dispatches them to the window.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.teltedor.measure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 18: 单指拖动平移草图, 双指张开放大; 居中按钮复原 (工作 17) */
@RunWith(RobolectricTestRunner.class)
public class PanZoomJobTest {

    @Test
    public void panThenPinchZoom() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("18"));
        float[] from = s.screen(200, 150);
        // Drags 30 px right and 40 px down.
        s.pan(from, new float[]{from[0] + 30, from[1] + 40});
        float[] moved = s.screen(200, 150);
        assertEquals(from[0] + 30, moved[0], 0.5f);
        assertEquals(from[1] + 40, moved[1], 0.5f);

        // The scale before the pinch is also the scale centering must restore.
        float scale = s.drawView.getTouchListener().currentScale;
        float[] mid = moved;
        long down = SystemClock.uptimeMillis();
        // The first finger goes down 20 px left of mid; once the second joins it is mirrored 20 px
        // right, so the fingers start 40 px apart.
        send(s, down, MotionEvent.ACTION_DOWN, 1, mid[0] - 20, mid[1]);
        // The pointer index 1 is packed into the action bits, so this event adds the second
        // finger.
        send(s, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, mid[0] - 20, mid[1]);
        for (int i = 1; i <= 4; i++) {
            // Each move takes the first finger 5 px further left, and the mirrored second finger 5
            // px further right; after four moves the gap is 2 × 40 = 80 px, twice the starting 40,
            // hence the expected doubled scale.
            send(s, down, MotionEvent.ACTION_MOVE, 2, mid[0] - 20 - 5 * i, mid[1]);
        }
        send(s, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, mid[0] - 40, mid[1]);
        send(s, down, MotionEvent.ACTION_UP, 1, mid[0] - 40, mid[1]);

        assertEquals(2 * scale, s.drawView.getTouchListener().currentScale, 0.01f);
        float[] center = s.screen(200, 150);
        // The spread is symmetric about the tracked point, so zooming must leave it where it was.
        assertEquals(mid[0], center[0], 0.5f);
        assertEquals(mid[1], center[1], 0.5f);

        // 居中: 回到打开时的位置和比例
        s.click(R.id.iv_sketch_centered);
        assertEquals(scale, s.drawView.getTouchListener().currentScale, 0.001f);
        assertEquals(from[0], s.screen(200, 150)[0], 0.5f);
        s.close();
    }

    /** 两指对称于 mid: 第一指在 (x, y), 第二指在它关于 mid 的对称点 */
    private static void send(SketchScreen s, long down, int action, int pointers, float x, float y) {
        // mid is worked out again for each event from the view's current pan and zoom.
        float[] mid = s.screen(200, 150);
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 1 is mirrored through mid; with mid.x = 500 and x = 480 it lands at 520.
            coords[i].x = i == 0 ? x : 2 * mid[0] - x;
            coords[i].y = i == 0 ? y : 2 * mid[1] - y;
        }
        // Every event shares the gesture's down time, while its event time is the current uptime.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        s.activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
        // Posted work is run after each event, so it is handled before the next one is sent.
        SketchScreen.idle();
    }
}
