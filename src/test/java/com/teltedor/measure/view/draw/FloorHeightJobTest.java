/*
 * Tests the floor-height prompt through the SketchSteps helpers. A typed height must reach the
 * static AppConfig value, the model, and walls drawn later. Zero is refused, and closing the
 * prompt leaves the default height; a reconnect of the meter does not bring the prompt back. A
 * meter reading fills the input and also replaces the height of walls that were drawn before.
 */
package com.teltedor.measure.view.draw;

import static com.teltedor.measure.view.draw.SketchSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.model.WallModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 层高: 新户型打开草图 1 秒后(或测距仪连上时)提示层高; 草图上的层高按钮; 手输或用测距仪量
 */
@RunWith(RobolectricTestRunner.class)
public class FloorHeightJobTest {

    @After
    public void closeSketches() {
        // AppConfig.floorHeight is static, so it is reset here to keep one test's height out of
        // the next.
        closeAll();
        AppConfig.reset();
    }

    private static EditText heightInput(Dialog dialog) {
        return (EditText) dialog.findViewById(R.id.et_floor_height);
    }

    @Test
    public void typedHeightGoesToTheSketch() {
        SketchActivity sketch = openNewSketch("fh-typed");
        assertNull(sketch.getFragmentManager().findFragmentByTag("FloorHeightFragment"));
        // The fragment is absent right after opening; 1100 ms of idle passes the one-second delay
        // with a margin.
        idle(1100);
        Dialog dialog = floorHeightDialog(sketch).getDialog();
        // No meter is connected in this test, so the measure button is disabled.
        assertFalse(dialog.findViewById(R.id.tv_floor_measure).isEnabled());
        heightInput(dialog).setText("2650");
        dialog.findViewById(R.id.tv_sure).performClick();
        idle(0);

        assertEquals(2650, AppConfig.floorHeight, 0f);
        assertEquals(2650f, model().floorHeight, 0f);
        assertTrue(sketch.isDataChanged());
        // 之后画的墙用这个层高
        dragFromCorner(drawView(sketch), doorEnd(), 150, 0);
        keys(sketch, "3000", R.id.tv_confirm);
        assertEquals(2, model().getWalls().size());
        for (WallModel wall : model().getWalls()) {
            assertEquals(2650f, wall.height, 0f);
        }
    }

    @Test
    public void askedOnceAndZeroIsRefused() {
        connectMeter();
        SketchActivity sketch = openNewSketch("fh-once");
        Dialog dialog = floorHeightDialog(sketch).getDialog();
        heightInput(dialog).setText("0");
        dialog.findViewById(R.id.tv_sure).performClick();
        idle(0);
        assertEquals("层高不可以为0", ShadowToast.getTextOfLatestToast());
        // A refused zero leaves the dialog open, so the close button is what dismisses it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.fl_close).performClick();
        idle(0);

        disconnectMeter();
        connectMeter();
        // After the prompt was closed, a disconnect and reconnect must not show it again. With no
        // valid height confirmed, the model keeps the default wall height.
        assertNull(sketch.getFragmentManager().findFragmentByTag("FloorHeightFragment"));
        assertEquals(AppConfig.DEFAULT_WALL_HEIGHT, model().floorHeight, 0f);
    }

    @Test
    public void measuredHeightFromTheMeter() {
        BluetoothGatt meter = connectMeter();
        SketchActivity sketch = newSketchAtDoor("fh-measured");
        dragFromCorner(drawView(sketch), doorEnd(), 150, 0);
        reading(3000);
        sketch.findViewById(R.id.btn_quick_measure).performClick();

        sketch.findViewById(R.id.img_floor_height).performClick();
        idle(0);
        Dialog dialog = floorHeightDialog(sketch).getDialog();
        dialog.findViewById(R.id.tv_floor_measure).performClick();
        // Tapping measure writes MEASURE plus a newline to the meter, and the next reading of 2715
        // is what fills the input.
        assertEquals("MEASURE\n", new String(shadowOf(meter).getLatestWrittenBytes()));
        reading(2715);
        assertEquals("2715", heightInput(dialog).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        idle(0);

        assertEquals(2715f, model().floorHeight, 0f);
        // These walls were drawn before the height was measured, so confirming it also rewrites
        // the height of existing walls.
        assertEquals(2, model().getWalls().size());
        for (WallModel wall : model().getWalls()) {
            assertEquals(2715f, wall.height, 0f);
        }
    }
}
