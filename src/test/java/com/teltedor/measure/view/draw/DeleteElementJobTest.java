/*
 * Covers deleting from the sketch by long press. The first test gives the stored house a quotation
 * item for its room, then deletes that room through the confirm dialog. It then saves and leaves,
 * and checks that only that room's item was dropped from the stored quotation. The second test
 * stacks two boxes at the same centre, so the long press first shows a chooser. Picking an entry
 * there leads to the confirm for that one box.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.widget.ListView;

import com.google.gson.Gson;
import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;

import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.quotation.QuoDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 工作 16: 长按删除; 几个模型叠在一起时先选删哪个 */
@RunWith(RobolectricTestRunner.class)
public class DeleteElementJobTest {

    @Test
    public void longPressRoomDeletesIt() {
        String no = SketchScreen.sampleHouse("16");
        SketchScreen s = SketchScreen.open(no);
        String room = s.model().getRooms().get(0).name;
        ContentValues quotation = new ContentValues(); // the house's quotation has an item of this room and one other
        quotation.put("quotation_data", "{\"details\":[{\"id\":\"" + room + "\"},{\"id\":\"other\"}]}");
        // The house row is matched on its no field, the same key the later queries read it back
        // by.
        new GenericDao<HouseLayout>().updateByField(HouseLayout.class, quotation, "no", no);
        s.longPress(100, 100);
        AlertDialog confirm = (AlertDialog) s.dialog("deleteRoomDialog");
        assertEquals("确定要删除客厅吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the delete that the positive button posts run before the
        // model is read.
        SketchScreen.idle();

        DrawModel model = s.model();
        assertEquals(0, model.getRooms().size());
        assertEquals(0, model.getWalls().size());
        assertEquals("客厅删除成功", ShadowToast.getTextOfLatestToast());

        // Saving and then pressing back is what triggers the quotation to be rewritten; the check
        // below depends on this order.
        s.click(R.id.iv_right_2); // saved and left: the room's item leaves the quotation, which stays one
        s.activity.onBackPressed();
        // The stored quotation is not rewritten at once, so the test polls until its text no
        // longer contains the room's name instead of reading it a single time.
        Screens.waitFor("the quotation", () -> !new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", no).get(0).getQuotationData().contains(room));
        QuoDataModel left = new Gson().fromJson(new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", no).get(0).getQuotationData(), QuoDataModel.class);
        assertEquals("other", left.details.get(0).id);
        s.close();
    }

    @Test
    public void overlappingBoxesAskWhichToDelete() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("161"));
        s.drag(R.id.tv_stinkpot, 100, 60);
        s.keys(R.id.tv_02, R.id.tv02, "500", R.id.tv05, "600", R.id.tv_confirm);
        s.drag(R.id.tv_stinkpot, 100, 60);
        s.keys(R.id.tv_01, R.id.tv02, "500", R.id.tv05, "600", R.id.tv_confirm);
        PointF at = s.model().getBoxes().get(0).circleCentre;
        // Both boxes must share one centre so that a single long press hits both and the chooser
        // appears instead of a direct confirm.
        assertEquals(at, s.model().getBoxes().get(1).circleCentre);

        s.longPress(at.x, at.y);
        ListView names = s.dialog("ChooseModelDialog").findViewById(R.id.lv_list);
        // The list's second entry is 马桶, so clicking index 1 targets that box, and the 地漏 box must
        // be the one left.
        assertEquals("马桶", names.getAdapter().getItem(1));
        shadowOf(names).performItemClick(1);
        SketchScreen.idle();
        AlertDialog confirm = (AlertDialog) s.dialog("deleteFragment");
        assertEquals("确定要删除马桶吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SketchScreen.idle();
        assertEquals(1, s.model().getBoxes().size());
        assertEquals("地漏", s.model().getBoxes().get(0).boxName);
        s.close();
    }
}
