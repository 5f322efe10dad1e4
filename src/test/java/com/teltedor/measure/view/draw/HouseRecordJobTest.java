/*
 * Covers the house record form, SaveDrawActivity, in two ways: creating a house from the home
 * screen's draw button, and editing one from the house manager. Creation checks that a phone
 * number is validated before anything is written, what the stored row holds, and that the sketch
 * then opens for the new house. Editing seeds a house, changes its owner and decoration style,
 * then checks the database row, the manager's owner label and the reopened form. houses() and
 * fill() are shared by both tests.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.HouseDetailInfo;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.main.HomeActivityN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 户型档案: 首页"画户型"新建档案后进入草图; 户型管理页"户型详情"修改档案
 */
@RunWith(RobolectricTestRunner.class)
public class HouseRecordJobTest {

    /**
     * Returns every house whose column equals value, or an empty list when none does.
     */
    private static List<HouseLayout> houses(String field, String value) {
        return new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, field, value);
    }

    /**
     * Sets only owner, community and room; the phone and other fields keep whatever they held.
     */
    private static void fill(SaveDrawActivity form, String owner, String community, String room) {
        ((EditText) form.findViewById(R.id.et_detail_name)).setText(owner);
        ((EditText) form.findViewById(R.id.et_save_lou_name)).setText(community);
        ((EditText) form.findViewById(R.id.et_save_cell_name)).setText(room);
    }

    @Test
    public void newHouseFromHomeOpensItsSketch() {
        Screens.freshProcess();
        // A logged-in user with id 2024 is saved first, so the new house can be checked against
        // that user at the end.
        UserInfo user = new UserInfo();
        user.user_id = "2024";
        new UserManager(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        HomeActivityN home = Robolectric.buildActivity(HomeActivityN.class).setup().get();
        home.findViewById(R.id.ll_draw).performClick();
        SaveDrawActivity form = Screens.next(home);
        // Commit stays disabled on an empty form.
        assertFalse(form.findViewById(R.id.btn_save_commit).isEnabled());
        fill(form, "王女士", "翠湖天地", "3-1202");
        EditText phone = form.findViewById(R.id.et_detail_phone_num);
        // A seven-digit number is rejected with a toast, and the empty query below shows nothing
        // was written.
        phone.setText("1391234");
        form.findViewById(R.id.btn_save_commit).performClick();
        assertEquals("请核准您的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(houses("lou_name", "翠湖天地").isEmpty());
        phone.setText("13912345678");
        form.findViewById(R.id.btn_save_commit).performClick();

        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        List<HouseLayout> saved = houses("lou_name", "翠湖天地");
        assertEquals(1, saved.size());
        assertEquals("王女士", saved.get(0).getName());
        assertEquals("13912345678", saved.get(0).getPhone());
        // The room typed as 3-1202 comes back with a long dash, so the form rewrites the separator
        // before saving.
        assertEquals("3—1202", saved.get(0).getCellName());
        String no = saved.get(0).getNo();
        // The new house must also be listed under the user saved at the start.
        assertTrue(houses("user_id", "2024").stream().anyMatch(h -> h.getNo().equals(no)));
        assertTrue(form.isFinishing());
        SketchActivity sketch = Screens.next(form);
        // The sketch opened after the form finishes gets the new house's number and newFlag set to
        // true.
        assertEquals(saved.get(0).getNo(), sketch.getHouseNo());
        assertTrue(sketch.getIntent().getBooleanExtra("newFlag", false));
    }

    /**
     * Seeds house hr-edit-1 and edits it through the form reached from the manager's house
     * details.
     */
    @Test
    public void editDetailsFromHouseManager() {
        Screens.freshProcess();
        HouseLayout house = new HouseLayout();
        house.setNo("hr-edit-1");
        house.setName("赵先生");
        house.setLouName("东湖小区");
        house.setCellName("2-301");
        house.setArea("上海-上海-黄浦");
        house.setCreateTime("20261201120000");
        new GenericDao<HouseLayout>().create(house);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HouseManagerActivity.class).putExtra("houseNo", "hr-edit-1");
        final HouseManagerActivity manager = Robolectric.buildActivity(HouseManagerActivity.class, open).setup().get();
        final TextView owner = manager.findViewById(R.id.manager_house_user);
        // The owner label fills after the screen opens, so the test waits for its text.
        Screens.waitFor("the house info", () -> "业主:赵先生".equals(owner.getText().toString()));

        manager.findViewById(R.id.ll_info_house).performClick();
        SaveDrawActivity form = Screens.next(manager);
        assertEquals("赵先生", ((EditText) form.findViewById(R.id.et_detail_name)).getText().toString());
        fill(form, "赵女士", "东湖小区", "2-301");
        form.findViewById(R.id.tv_decorate_style).performClick();
        ListView styles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select_content);
        // Position 7 of the style list is stored as decorate_style 7 in the detail JSON and shown
        // later as that style's label.
        styles.performItemClick(null, 7, 7);
        form.findViewById(R.id.btn_save_commit).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        HouseLayout saved = houses("no", "hr-edit-1").get(0);
        assertEquals("赵女士", saved.getName());
        assertEquals(7, HouseDetailInfo.fromJson(saved.getDetailJson()).decorate_style);
        // onResume is called directly so the manager reloads the house and shows the new owner.
        manager.onResume();
        Screens.waitFor("the new owner", () -> "业主:赵女士".equals(owner.getText().toString()));
        manager.findViewById(R.id.ll_info_house).performClick();
        form = Screens.next(manager);
        assertEquals("日式", ((TextView) form.findViewById(R.id.tv_decorate_style)).getText().toString());
    }
}
