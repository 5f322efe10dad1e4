/*
 * Checks double-tap editing on the sketch through SketchScreen: a wall's length and height via the
 * keyboard, and a room's function name via the room dialog. A third test checks that the keyboard
 * fragment, given a pillar of box type 2004, confirms it as type 2002 with its sizes unchanged.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.teltedor.measure.R;
import com.teltedor.measure.model.BoxModel;
import com.teltedor.measure.model.KeyBoardModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.widget.KeyboardDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 工作 15: 双击编辑: 墙的长和高, 房间名称 */
@RunWith(RobolectricTestRunner.class)
public class EditElementJobTest {

    @Test
    public void doubleTapWallEditsLengthAndHeight() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("15"));
        s.doubleTap(400, 150);
        // Types 3500 into the first field, moves to the tv02 field for 2600, then confirms.
        s.keys("3500", R.id.tv02, "2600", R.id.tv_confirm);

        WallModel east = s.model().getWallByName("a0b1c2d3e4f5a6b7c8d9e0f1a2b3c4d2");
        assertEquals(3500f, east.distance, 1f);
        assertEquals(2600f, east.height, 0f);
        // The room area is read after the edit, so it must reflect the new length.
        assertEquals(14f, s.model().getRoomArea(s.model().getRooms().get(0)), 0.01f);
        s.close();
    }

    @Test
    public void doubleTapRoomNameRenamesRoom() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("151"));
        s.doubleTap(200, 150);
        // tv06 in the room dialog sets the name 主卧; idle() lets the change reach the model before
        // it is read.
        s.dialog("roomFragment").findViewById(R.id.tv06).performClick();
        SketchScreen.idle();
        assertEquals("主卧", s.model().getRooms().get(0).funcName);
        s.close();
    }

    @Test
    public void anOldPillarIsEditedAsASquarePillarKeepingItsSize() {
        // A 2004 pillar of 400 by 300 with step 100 goes into the keyboard. Confirming without
        // typing must switch the box to 2002 and pass the three sizes through as width, length and
        // margin.
        BoxModel pillar = new BoxModel(2004);
        pillar.width = 400;
        pillar.length = 300;
        pillar.step = 100;
        Bundle args = new Bundle();
        args.putInt("type", 2004);
        args.putSerializable("box_model", pillar);
        KeyboardDialogFragment keyboard = new KeyboardDialogFragment();
        keyboard.setArguments(args);
        // Holds the model passed to onConfirm so the assertions can read it after the click.
        KeyBoardModel[] confirmed = new KeyBoardModel[1];
        keyboard.setListener(new KeyboardDialogFragment.OnKeyboardResultListener() {
            public void onCancel() { }
            public void onConfirm(KeyBoardModel model) { confirmed[0] = model; }
        });
        keyboard.show(Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager(), "keyboardfragment");
        SketchScreen.idle();
        keyboard.getDialog().findViewById(R.id.tv_confirm).performClick();

        assertEquals(2002, pillar.boxesType);
        assertEquals(400, confirmed[0].specificwayWidth);
        assertEquals(300, confirmed[0].specificwayLength);
        assertEquals(100, confirmed[0].specificwayMargin);
    }
}
