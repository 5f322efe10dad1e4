/*
 * Robolectric tests of drawing walls with a laser meter connected through the shadowed Bluetooth
 * stack. Each test connects the meter, opens a new sketch at the entrance door, and drives it with
 * drags, meter readings posted as event 17, and keyboard keys. Assertions read the DrawModel held
 * by FWApplication, so each step sees the walls of the steps before it.
 */
package com.teltedor.measure.view.draw;

import static com.teltedor.measure.view.draw.SketchSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.view.View;
import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.widget.DrawViewNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 测距仪: 连着测距仪时拖出方向后显示快速测量按钮, 读数(事件 17)按该方向画墙; 键盘上的测量键让测距仪量一次, 读数填入当前输入
 */
@RunWith(RobolectricTestRunner.class)
public class SketchMeterJobTest {

    @After
    public void closeSketches() {
        // Destroys every sketch the test opened and empties the static list in SketchSteps, so no
        // activity carries into the next test.
        closeAll();
    }

    private static WallModel lastWall() {
        // An empty wall list makes the index -1 and throws, so call this only after a wall exists.
        return model().getWalls().get(model().getWalls().size() - 1);
    }

    /**
     * Counts walls whose length field equals thick exactly; the close-by-keyboard test stores the
     * typed closing thickness there, so 180 finds the closing wall.
     */
    private static int wallsThick(float thick) {
        int n = 0;
        for (WallModel wall : model().getWalls()) {
            n += wall.length == thick ? 1 : 0;
        }
        return n;
    }

    /** Drags from the start corner toward (dx, dy), the meter reads mm, the user taps ✓. */
    private static void measuredWall(SketchActivity sketch, float dx, float dy, int mm) {
        DrawViewNew drawView = drawView(sketch);
        float[] at = onScreen(drawView, drawView.getStartPoint().convertToPoint());
        drag(drawView, at, new float[]{at[0] + dx, at[1] + dy});
        // With the meter connected the reading, not a keyboard, sets the dragged wall's length
        // before the quick-measure button is pressed.
        reading(mm);
        sketch.findViewById(R.id.btn_quick_measure).performClick();
    }

    @Test
    public void readingDrawsTheWallInTheDraggedDirection() {
        connectMeter();
        SketchActivity sketch = newSketchAtDoor("meter-wall");
        View quick = sketch.findViewById(R.id.btn_quick_measure);
        // The quick-measure button stays hidden until a direction has been dragged.
        assertEquals(View.GONE, quick.getVisibility());
        PointF start = doorEnd();
        // 150 screen pixels to the right of the door's end corner gives the direction; the length
        // comes only from the reading.
        dragFromCorner(drawView(sketch), start, 150, 0);

        // While the meter is connected, the drag opens no keyboard.
        assertNull(keyboard(sketch));
        assertEquals(View.VISIBLE, quick.getVisibility());
        assertEquals(View.GONE, sketch.findViewById(R.id.sketch_bottom).getVisibility());
        reading(3120);
        assertEquals(3120f, lastWall().distance, 0.5f);
        // 3120 mm lands the end corner 312 drawing units to the right, so one drawing unit is 10
        // mm.
        assertEquals(new PointF(start.x + 312, start.y), lastWall().endCorner.convertToPoint());

        quick.performClick();
        reading(999);
        // The second reading adds no wall; the count stays at the door's wall plus the measured
        // one.
        assertEquals(2, model().getWalls().size());
        sketch.findViewById(R.id.btn_measure_end).performClick();
        assertEquals(View.GONE, quick.getVisibility());
        assertEquals(View.VISIBLE, sketch.findViewById(R.id.sketch_bottom).getVisibility());
        // Ending the measurement leaves the last measured wall at 3120 and hides the button again.
        assertEquals(3120f, lastWall().distance, 0.5f);
    }

    @Test
    public void measureKeyFillsTheKeyboardInput() {
        BluetoothGatt meter = connectMeter();
        SketchActivity sketch = newSketchAtDoor("meter-key");
        tap(drawView(sketch), onScreen(drawView(sketch), doorEnd()));
        // Right 3000, down 3000 and left 3800 leave a gap that the close button then fills.
        measuredWall(sketch, 150, 0, 3000);
        measuredWall(sketch, 0, 150, 3000);
        measuredWall(sketch, -150, 0, 3800);
        sketch.findViewById(R.id.img_bihe_switch).performClick();
        sketch.findViewById(R.id.img_bihe_switch).performClick();
        tapCloseButton(drawView(sketch));

        keys(sketch, R.id.tv_measure);
        // The measure key writes the command text to the meter's writable characteristic, readable
        // from the GATT shadow.
        assertEquals("MEASURE\n", new String(shadowOf(meter).getLatestWrittenBytes()));
        reading(180);
        // The reading goes into the open thickness field instead of drawing a wall.
        assertEquals("180", ((EditText) keyboard(sketch).getDialog().findViewById(R.id.et_input)).getText().toString());
        keys(sketch, R.id.tv_confirm);
        assertEquals(1, model().getRooms().size());
        // Exactly one wall, the closing one, takes the measured 180.
        assertEquals(1, wallsThick(180));
    }

    @Test
    public void withoutTheMeterTheKeyboardTakesTheLength() {
        connectMeter();
        SketchActivity sketch = newSketchAtDoor("meter-off");
        // No direction has been dragged yet, so this reading adds no wall.
        reading(2000);
        assertEquals(0, model().getWalls().size());
        disconnectMeter();
        dragFromCorner(drawView(sketch), doorEnd(), 150, 0);

        // After the disconnect the quick-measure button stays hidden and the drag opens the
        // keyboard.
        assertEquals(View.GONE, sketch.findViewById(R.id.btn_quick_measure).getVisibility());
        reading(2000);
        // An event 17 still fills the keyboard input, but it draws nothing until confirm.
        assertEquals("2000", ((EditText) keyboard(sketch).getDialog().findViewById(R.id.et_input)).getText().toString());
        assertEquals(0, model().getWalls().size());
        keys(sketch, R.id.tv_measure);
        // The measure key only shows the disconnected toast; the typed value stays.
        assertEquals("蓝牙断开,请确认测量仪是否打开!", ShadowToast.getTextOfLatestToast());
        keys(sketch, R.id.tv_confirm);
        assertEquals(2000f, lastWall().distance, 0.5f);
    }
}
