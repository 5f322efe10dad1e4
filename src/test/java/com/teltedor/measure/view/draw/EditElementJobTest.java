/*
 * Double-tap editing on the sketch: a wall's length and height are changed through the keypad, and
 * a room is renamed through its dialog.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import com.teltedor.measure.R;
import com.teltedor.measure.model.WallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 15: 双击编辑: 墙的长和高, 房间名称 */
@RunWith(RobolectricTestRunner.class)
public class EditElementJobTest {

    @Test
    public void doubleTapWallEditsLengthAndHeight() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("15"));
        s.doubleTap(400, 150);
        s.keys("3500", R.id.tv02, "2600", R.id.tv_confirm);

        WallModel east = s.model().getWallByName("a0b1c2d3e4f5a6b7c8d9e0f1a2b3c4d2");
        assertEquals(3500f, east.distance, 1f);
        assertEquals(2600f, east.height, 0f);
        // The room's area is asserted after the edit, so the new east-wall length must also reach
        // the room's area.
        assertEquals(14f, s.model().getRoomArea(s.model().getRooms().get(0)), 0.01f);
        s.close();
    }

    @Test
    public void doubleTapRoomNameRenamesRoom() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("151"));
        s.doubleTap(200, 150);
        // Tapping tv06 in the room dialog picks 主卧, and idling lets the rename reach the model.
        s.dialog("roomFragment").findViewById(R.id.tv06).performClick();
        SketchScreen.idle();
        assertEquals("主卧", s.model().getRooms().get(0).funcName);
        s.close();
    }
}
