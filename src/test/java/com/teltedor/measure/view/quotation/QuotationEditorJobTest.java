/*
 * Exercises the quotation editor on Robolectric through user-level steps: opening it from the
 * house manager, adding rooms and items, editing and deleting rows, saving on leaving, reopening,
 * and uploading from the settlement page. Each test builds its user, house and base data through
 * QuoScreens helpers, then drives views by id and checks item counts, row texts, toasts and the
 * stored house record. Steps that finish asynchronously are awaited with Screens.waitFor on a
 * condition instead of being asserted at once. Counts come from the sample drawing: a 12㎡ living
 * room with 14m of walls, 2.8m high.
 */
package com.teltedor.measure.view.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.draw.HouseManagerActivity;
import com.teltedor.measure.view.quotation.widget.RoomItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs Q4-Q7 and Q9: the quotation of a house, its rooms and items, and its upload. */
@RunWith(RobolectricTestRunner.class)
public class QuotationEditorJobTest {

    @Test
    public void houseManagerOpensQuotationWithCountsFromTheDrawingOnceBaseDataIsThere() {
        // A local user and a house are created, but no quotation base data yet, so the first tap
        // must be refused.
        String userId = QuoScreens.localUser();
        String no = QuoScreens.house(userId);
        Intent intent = new Intent(FWApplication.getInstance(), HouseManagerActivity.class).putExtra("houseNo", no);
        ActivityController<HouseManagerActivity> controller = Robolectric.buildActivity(HouseManagerActivity.class, intent).setup();
        HouseManagerActivity manager = controller.get();
        manager.findViewById(R.id.ll_quotation_house).performClick();
        assertEquals("暂无报价基础数据，请先同步报价数据", ShadowToast.getTextOfLatestToast());
        // Opening the setting screen is what downloads the base data. The pause and resume give
        // the manager a chance to notice the data before it is tapped again.
        QuoScreens.openSetting(userId);
        controller.pause().resume();
        // The tap is repeated inside the wait because the base data may still be arriving. The
        // wait ends only once a started activity is queued.
        Screens.waitFor("the quotation", () -> {
            manager.findViewById(R.id.ll_quotation_house).performClick();
            return shadowOf(manager).peekNextStartedActivity() != null;
        });
        QuotationActivity quotation = Screens.next(manager);
        // Six children here: 客厅, the four trade groups and the 添加空间 row.
        Screens.waitFor("the rooms", () -> QuoScreens.rooms(quotation) != null && QuoScreens.rooms(quotation).getChildCount() == 6);

        RoomItemView room = QuoScreens.room(quotation, "客厅");
        assertEquals("x12平米", QuoScreens.text(QuoScreens.row(room, "铺地砖"), R.id.sub_item_count_view));
        assertEquals(39.2f, QuoScreens.item(room, "涂刷界面剂").count, 0.001f);  // walls 14m x 2.8m
        assertEquals(12f, QuoScreens.item(QuoScreens.room(quotation, "水电"), "强弱电改造").count, 0.001f); // house area
        assertEquals(2.8f, QuoScreens.item(QuoScreens.room(quotation, "拆建"), "厨卫粉砌管道").count, 0.001f); // wall height
    }

    @Test
    public void roomPlusAddsItemsCountedFromTheRoomAndFiltersDuplicates() {
        QuotationActivity quotation = QuoScreens.openQuotation(QuoScreens.houseWithBaseData());
        RoomItemView room = QuoScreens.room(quotation, "客厅");
        // The room's plus button opens the item picker. One of the two items chosen is already in
        // the room, to test the duplicate filter.
        room.findViewById(R.id.fl_add_service_quo).performClick();
        QuoScreens.addItems(quotation, "瓦工", "墙地面防水处理", "铺地砖");
        assertEquals(37.2f, QuoScreens.item(room, "墙地面防水处理").count, 0.001f); // floor and 1.8m of the walls
        // The template gave 客厅 six items. Adding two, one of them a duplicate, leaves 6 + 1 = 7
        // rows.
        assertEquals(7, ((ListView) room.findViewById(R.id.lv_service_content)).getCount());
        assertEquals("重复添加已过滤", ShadowToast.getTextOfLatestToast());

        // Opening the picker from the 拆建 group should preselect that trade, so its first shown
        // item belongs to 拆建.
        QuoScreens.room(quotation, "拆建").findViewById(R.id.fl_add_service_quo).performClick();
        ListView shown = QuoScreens.page(quotation, AddItemFragment.class).findViewById(R.id.lv_detail);
        assertEquals("拆建", ((ServiceModel) shown.getAdapter().getItem(0)).subtype); // the trade checked first
    }

    @Test
    public void specialRoomTakesItsAreasFromTheForm() {
        QuotationActivity quotation = QuoScreens.openQuotation(QuoScreens.houseWithBaseData());
        // The form's two values are the new room's areas, a 5㎡ floor and 20.04, typed by hand
        // because the room has no drawing.
        QuoScreens.addRoom(quotation, "储藏间", "5", "20.04");
        Screens.waitFor("the room", () -> QuoScreens.rooms(quotation).getChildCount() == 7);

        RoomItemView room = QuoScreens.room(quotation, "储藏间");
        assertEquals(room, QuoScreens.rooms(quotation).getChildAt(5)); // last, above 添加空间
        room.findViewById(R.id.fl_add_service_quo).performClick();
        QuoScreens.addItems(quotation, "油工", "涂刷界面剂");
        QuoScreens.room(quotation, "储藏间").findViewById(R.id.fl_add_service_quo).performClick();
        QuoScreens.addItems(quotation, "瓦工", "铺地砖");
        assertEquals(5f, QuoScreens.item(room, "铺地砖").count, 0f);    // type 地面: the floor given
        assertEquals(0f, QuoScreens.item(room, "涂刷界面剂").count, 0f); // 墙面F1 needs the drawing's doors
    }

    @Test
    public void roomItemEditAndDeleteAreSavedWhenLeaving() {
        String no = QuoScreens.houseWithBaseData();
        QuotationActivity quotation = QuoScreens.openQuotation(no);
        RoomItemView room = QuoScreens.room(quotation, "客厅");
        // Editing a row opens the custom form. The count is typed directly, and fillItem sets the
        // price of 60 without giving a new name.
        QuoScreens.row(room, "铺地砖").findViewById(R.id.sub_item_edit_view).performClick();
        View form = QuoScreens.page(quotation, AddCustomQuotationFragment.class);
        ((EditText) form.findViewById(R.id.custom_quo_count)).setText("15");
        QuoScreens.fillItem(quotation, null, "60");
        assertEquals("x15平米", QuoScreens.text(QuoScreens.row(room, "铺地砖"), R.id.sub_item_count_view));
        assertEquals("￥60", QuoScreens.text(QuoScreens.row(room, "铺地砖"), R.id.sub_item_price_view));
        QuoScreens.deleteItem(room, "瓷砖、大理石踢脚板");
        assertNull(QuoScreens.item(room, "瓷砖、大理石踢脚板"));

        // Edits live only in the screen until it is left. Going back triggers the save, so the
        // stored quotation data is awaited before being read.
        quotation.onBackPressed();
        Screens.waitFor("the quotation saved", () -> QuoScreens.stored(no).getQuotationData() != null);
        ServiceModel tiles = QuoScreens.saved(no, "客厅", "铺地砖");
        assertEquals(15f, tiles.count, 0f);
        assertEquals(60f, tiles.price, 0f);
        assertNull(QuoScreens.saved(no, "客厅", "瓷砖、大理石踢脚板"));
    }

    @Test
    public void reopenedQuotationKeepsEditsAndRoomsAndRebuildsARoomWhoseTypeChanged() {
        String no = QuoScreens.houseWithBaseData();
        QuotationActivity quotation = QuoScreens.openQuotation(no);
        // One template item is deleted and one room with empty areas is added. Reopening must keep
        // both changes without duplicating any room.
        QuoScreens.deleteItem(QuoScreens.room(quotation, "客厅"), "涂刷界面剂");
        QuoScreens.addRoom(quotation, "储藏间", "", "");
        quotation.onBackPressed();
        Screens.waitFor("the quotation saved", () -> QuoScreens.stored(no).getQuotationData() != null);

        QuotationActivity again = QuoScreens.openQuotation(no);
        assertEquals(7, QuoScreens.rooms(again).getChildCount()); // 客厅, 4 groups, 储藏间, 添加空间: none twice
        assertNull(QuoScreens.item(QuoScreens.room(again, "客厅"), "涂刷界面剂"));
        // Six template items less the deleted 涂刷界面剂 leaves 5.
        assertEquals(5, ((ListView) QuoScreens.room(again, "客厅").findViewById(R.id.lv_service_content)).getCount());

        // Changing the first drawn room's type to 主卧 means the saved 客厅 items no longer match it.
        // That room must therefore be rebuilt from the 主卧 template.
        FWApplication.getInstance().getDrawModel().getRooms().get(0).funcName = "主卧";
        RoomItemView bedroom = QuoScreens.room(QuoScreens.openQuotation(no), "主卧");
        assertNull(QuoScreens.item(bedroom, "铺地砖")); // 主卧's template, counted afresh
        // Although this item was deleted while the room was 客厅, it comes back with its 14m × 2.8m
        // = 39.2㎡ count, because the rebuilt room ignores the saved edits.
        assertEquals(39.2f, QuoScreens.item(bedroom, "涂刷界面剂").count, 0.001f);
    }

    @Test
    public void settlementSyncUploadsTheHouseWithItsQuotation() {
        // The user logs in and opens the setting screen before the house is made, so base data
        // exists when the quotation opens.
        String userId = new UserManager(QuoScreens.loggedIn()).getUserId();
        QuoScreens.openSetting(userId);
        String no = QuoScreens.house(userId);
        View settlement = QuoScreens.settle(QuoScreens.openQuotation(no));
        // The settlement page's right-hand button starts the upload of the house together with its
        // quotation.
        settlement.findViewById(R.id.tv_quotation_right).performClick();
        Screens.waitFor("the upload", () -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        // A yun flag of 1 marks the stored house as uploaded, and the saved quotation still holds
        // the area-based count of 12.
        assertEquals(1, QuoScreens.stored(no).getYunFlag());
        assertEquals(12f, QuoScreens.saved(no, "水电", "强弱电改造").count, 0.001f);
    }
}
