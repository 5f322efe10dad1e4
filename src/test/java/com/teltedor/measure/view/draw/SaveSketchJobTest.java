/*
 * Tests saving a sketch and what happens when its screen is left or recreated. Each test opens a
 * sample house, drops a door from the doors tool at (200, 0) and keys its sizes, which marks the
 * activity as changed. The stored sketch JSON then holds "openingType":1003. The tests cover the
 * save button, both answers to the unsaved-changes dialog, and restoring the draft kept in the
 * "sketch_data" preference when the activity is recreated.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.widget.DrawViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 工作 21: 保存草图; 离开时未保存的提示; 页面重建时从 sketch_data 恢复 */
@RunWith(RobolectricTestRunner.class)
public class SaveSketchJobTest {

    @Test
    public void saveButtonStoresSketch() {
        String no = SketchScreen.sampleHouse("21");
        SketchScreen s = SketchScreen.open(no);
        s.drag(R.id.tv_doors, 200, 0);
        // The door's sizes 900 and 240 are keyed in with tv05 between them and tv_confirm at the
        // end.
        s.keys("900", R.id.tv05, "240", R.id.tv_confirm);
        assertTrue(s.activity.isDataChanged());
        // Saving must both clear the changed flag and write the door into the house's data column.
        s.click(R.id.iv_right_2);

        assertEquals("已保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(s.activity.isDataChanged());
        HouseLayout house = new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", no).get(0);
        assertTrue(house.getData().contains("\"openingType\":1003"));
        s.close();
    }

    @Test
    public void leavingUnsavedAsks() {
        // Two separate houses keep the discard case and the save case from seeing each other's
        // data.
        String dropped = SketchScreen.sampleHouse("211");
        String kept = SketchScreen.sampleHouse("212");
        leaveAfterAddingDoor(dropped, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(data(dropped).contains("1003"));
        // Discarding also clears the sketch_data draft; the test waits until the preference reads
        // as an empty string.
        Screens.waitFor("the kept sketch dropped", () -> "".equals(PreferenceHelper.getInstance().getString("sketch_data")));

        leaveAfterAddingDoor(kept, AlertDialog.BUTTON_POSITIVE);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The sketch is written when the screen stops, not at the click, so the test waits for the
        // stored data.
        Screens.waitFor("the sketch saved when the screen stops", () -> data(kept).contains("\"openingType\":1003"));
    }

    @Test
    public void restoresUnsavedSketchWhenRecreated() {
        String no = SketchScreen.sampleHouse("213");
        SketchScreen s = SketchScreen.open(no);
        s.drag(R.id.tv_doors, 200, 0);
        s.keys("900", R.id.tv05, "240", R.id.tv_confirm);
        // The draft is kept in the sketch_data preference before any save.
        Screens.waitFor("the sketch kept for a restart", () -> String.valueOf(PreferenceHelper.getInstance().getString("sketch_data")).contains("\"openingType\":1003"));

        // After recreate, the application's draw model must already hold the one door, and the
        // rebuilt view must show that same model instance.
        s.controller.recreate();
        assertEquals(1, FWApplication.getInstance().getDrawModel().getOpenings().size());
        DrawViewNew view = s.controller.get().findViewById(R.id.sketch_draw_view);
        Screens.waitFor("the restored sketch", () -> view.getDrawModel() == FWApplication.getInstance().getDrawModel());
        s.controller.pause().stop().destroy();
    }

    /**
     * Adds a door, presses back and expects the unsaved-data dialog tagged "deleteFragment"; after
     * the given button is clicked the activity must be finishing.
     */
    private static void leaveAfterAddingDoor(String no, int button) {
        SketchScreen s = SketchScreen.open(no);
        s.drag(R.id.tv_doors, 200, 0);
        s.keys("900", R.id.tv05, "240", R.id.tv_confirm);
        s.click(R.id.iv_back);
        AlertDialog ask = (AlertDialog) s.dialog("deleteFragment");
        assertEquals("你还没有保存数据", shadowOf(ask).getMessage().toString());
        ask.getButton(button).performClick();
        SketchScreen.idle();
        assertTrue(s.activity.isFinishing());
        s.close();
    }

    /**
     * Returns the stored sketch JSON of the house; get(0) throws if the house row is missing.
     */
    private static String data(String no) {
        return new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", no).get(0).getData();
    }
}
