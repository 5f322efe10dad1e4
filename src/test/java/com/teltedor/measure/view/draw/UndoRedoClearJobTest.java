/*
 * Places a door and a straight window through the keypad, then checks the bottom bar's undo, redo
 * and reset. Redo is checked both on the saved model and on the model the canvas draws, so the
 * canvas gets a surface first. Reset has to be confirmed in deleteFragment and empties rooms and
 * walls.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.teltedor.measure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 17: 底栏的撤销、恢复、重置 */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoClearJobTest {

    @Test
    public void undoRedoThenClearAll() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("17"));
        SketchSteps.giveSurface(s.drawView); // 画布真的画: 画时从应用取回要保存的模型
        s.drag(R.id.tv_doors, 200, 0);
        // Keypad sequence for the door: 900, the tv05 key, 240, then confirm; the window below
        // takes 1200 and confirm.
        s.keys("900", R.id.tv05, "240", R.id.tv_confirm);
        s.drag(R.id.tv_straight_window, 200, 300);
        s.keys("1200", R.id.tv_confirm);
        assertEquals(2, s.model().getOpenings().size());

        s.click(R.id.iv_sketch_repeal);
        assertEquals(1, s.model().getOpenings().size());
        // Undo takes back the last placement, so the remaining opening is the first one placed,
        // with type 1003.
        assertEquals(1003, s.model().getOpenings().get(0).openingType);
        s.click(R.id.iv_sketch_retreat);
        assertEquals(2, s.model().getOpenings().size()); // 保存的
        assertEquals(2, s.drawView.getDrawModel().getOpenings().size()); // 画出的

        s.click(R.id.iv_sketch_reset);
        AlertDialog confirm = (AlertDialog) s.dialog("deleteFragment");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SketchScreen.idle();
        // Reset clears the rooms and walls as well as the openings.
        assertEquals(0, s.model().getRooms().size());
        assertEquals(0, s.model().getWalls().size());
        s.close();
    }
}
