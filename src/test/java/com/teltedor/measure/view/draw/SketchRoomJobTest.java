/*
 * Robolectric tests of closing a room and of the quick rectangular room tool on a new sketch.
 * Walls are drawn with SketchSteps drags and typed lengths, then closed either by the close button
 * or after typing the closing wall's thickness. Results are checked in the shared DrawModel:
 * rooms, their walls, area, pillars and the door's wall.
 */
package com.teltedor.measure.view.draw;

import static com.teltedor.measure.view.draw.SketchSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 房间: 点封口按钮闭合(自动, 或先用键盘输入封口墙厚), 闭合后检出柱子; 工具栏拖出快速矩形房间
 */
@RunWith(RobolectricTestRunner.class)
public class SketchRoomJobTest {

    @After
    public void closeSketches() {
        // Destroys the sketches this test opened so their controllers do not leak into the next
        // test.
        closeAll();
    }

    @Test
    public void closeButtonBuildsTheRoomAndFindsThePillar() {
        SketchActivity sketch = newSketchAtDoor("room-pillar");
        tap(drawView(sketch), onScreen(drawView(sketch), doorEnd()));
        // Right 3000, down 2600, left 400, down 400, left 3400 leaves the last corner 800 mm left
        // of the start and 3000 below it, an outline of 3800 by 3000 with a 400 by 400 notch.
        wall(sketch, 150, 0, "3000");
        wall(sketch, 0, 150, "2600");
        wall(sketch, -150, 0, "400");
        wall(sketch, 0, 150, "400");
        wall(sketch, -150, 0, "3400");
        tapCloseButton(drawView(sketch));
        assertEquals(1, model().getRooms().size());
        // Once the room is closed no start corner remains for another wall.
        assertNull(drawView(sketch).getStartPoint());

        // 先把房间移到视图中间(两段 500ms 的动画), 再问
        idle(2000);
        // The pillar question is a framework DialogFragment tagged "confirmFragment".
        ConvertCountDialogFragment prompt = (ConvertCountDialogFragment) sketch.getFragmentManager().findFragmentByTag("confirmFragment");
        assertEquals("检测到柱子，是否把墙体转化为柱子?", ((TextView) prompt.getDialog().findViewById(R.id.tv_message)).getText().toString());
        prompt.getDialog().findViewById(R.id.tv_convert).performClick();
        // Runs the work that the convert click posted before the model is read.
        idle(0);

        RoomModel room = model().getRooms().get(0);
        assertEquals(4, room.realityWalls.size());
        // After conversion the notch becomes the pillar and the room has four walls, so its area
        // is 3.8 × 3.0 = 11.4.
        assertEquals(11.4f, model().getRoomArea(room), 0.001f);
        assertEquals(1, model().getBoxes().size());
        BoxModel pillar = model().getBoxes().get(0);
        assertEquals("方柱", pillar.boxName);
        assertEquals(4, pillar.points.size());
        assertTrue(sketch.isDataChanged());
    }

    @Test
    public void closeByKeyboardAsksTheWallThickness() {
        SketchActivity sketch = newSketchAtDoor("room-keyboard");
        tap(drawView(sketch), onScreen(drawView(sketch), doorEnd()));
        wall(sketch, 150, 0, "3000");
        wall(sketch, 0, 150, "3000");
        wall(sketch, -150, 0, "3800");
        sketch.findViewById(R.id.img_bihe_switch).performClick();
        sketch.findViewById(R.id.img_bihe_switch).performClick();
        tapCloseButton(drawView(sketch));
        // The thickness field opens prefilled with 240.
        assertEquals("240", ((EditText) keyboard(sketch).getDialog().findViewById(R.id.et_input)).getText().toString());
        keys(sketch, "60", R.id.tv_confirm);
        // 60 is refused with the too-thin toast and the room is not closed.
        assertEquals("墙厚输入过小！", ShadowToast.getTextOfLatestToast());
        // The clear key empties the field first; without it 120 would be appended to 60.
        keys(sketch, R.id.tv_clear, "120", R.id.tv_confirm);

        assertEquals(1, model().getRooms().size());
        int thin = 0;
        for (WallModel wall : model().getRooms().get(0).realityWalls) {
            if (wall.length == 120) {
                thin++;
                // The thin wall is the closing wall, running 3000 from the last corner back up to
                // the start's row.
                assertEquals(3000f, wall.distance, 0.5f);
            }
        }
        assertEquals(1, thin);
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void quickRoomAtTheEntranceDoor() {
        SketchActivity sketch = newSketchAtDoor("room-quick");
        PointF door = doorEnd();
        // 房间放在手指上方 150 个绘图单位处: 在门下方松手
        dragTool(sketch, R.id.iv_room, onScreen(drawView(sketch), new PointF(door.x - 40, door.y + 160)));
        keys(sketch, "600", R.id.tv02, "2600", R.id.tv_confirm);
        // A 600 wall shorter than the entrance door is refused.
        assertEquals("墙长不能小于入户门宽度", ShadowToast.getTextOfLatestToast());
        keys(sketch, R.id.tv01, R.id.tv_clear, "3000", R.id.tv03, "2500", R.id.tv_confirm);
        // tv01 returns to the length field; a 2500 door margin plus the door's width exceeds the
        // 3000 wall and is refused.
        assertEquals("门边距与门宽之和超出了墙长", ShadowToast.getTextOfLatestToast());
        // A margin of 0 is accepted and the keyboard closes.
        keys(sketch, R.id.tv_clear, "0", R.id.tv_confirm);

        assertNull(keyboard(sketch));
        assertEquals(1, model().getRooms().size());
        RoomModel room = model().getRooms().get(0);
        // 3000 by 2600 gives 7.8.
        assertEquals(7.8f, model().getRoomArea(room), 0.001f);
        assertEquals(4, room.realityWalls.size());
        WallModel doorWall = model().getWallByName(model().getOpenings().get(0).wallName);
        // The door's wall, looked up by name, must be one of the new room's walls.
        assertTrue(room.realityWalls.contains(doorWall));
        assertEquals(3000f, doorWall.distance, 0.5f);
    }
}
