/*
 * Tests the quotation setting screen, where a user keeps a library of priced service items grouped
 * by trade and a template of items for each room type. The tests open it from the home drawer or
 * through QuoScreens, and check the downloaded base data. They also edit, add and delete rows,
 * upload, and then reopen on a fresh device to confirm the changes came back from the server.
 * Further cases cover a city change that swaps in that city's library, a login taken over
 * elsewhere, an offline first opening, and the explanation page. Async results are awaited through
 * toast text, toast counts or list sizes.
 */
package com.teltedor.measure.view.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.main.HomeActivityN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuotationSettingJobTest {

    @Test
    public void drawerOpensSettingWithServersBaseData() {
        // A logged-in user opens the setting screen from the home drawer's quotation entry.
        // waitForData holds the test until that user's library has been downloaded.
        HomeActivityN home = QuoScreens.loggedIn();
        String userId = new UserManager(home).getUserId();
        home.findViewById(R.id.ll_quo).performClick();
        QuotationSettingActivity setting = Screens.next(home);
        QuoScreens.waitForData(setting, userId);

        ExpandableListAdapter library = QuoScreens.list(setting, R.id.elv_service);
        assertEquals("水电", library.getGroup(0));
        assertEquals("强弱电改造（按建筑面积）", ((ServiceModel) library.getChild(0, 0)).name);
        assertEquals(3, library.getChildrenCount(0)); // two items and the "add" row
        ExpandableListAdapter spaces = QuoScreens.list(setting, R.id.elv_space);
        assertEquals("客厅", spaces.getGroup(0));
        // The 客厅 template shows six items plus its add row.
        assertEquals(7, spaces.getChildrenCount(0));
    }

    @Test
    public void libraryEditsAreUploadedAndComeBackOnAnotherDevice() {
        String userId = new UserManager(QuoScreens.loggedIn()).getUserId();
        QuotationSettingActivity setting = QuoScreens.openSetting(userId);
        // The first item's price is changed to 50 and 开槽 is added at 12 through the add row at
        // index 2. Then the original second item at index 1 is deleted, which needs a
        // confirmation.
        QuoScreens.child(setting, R.id.elv_service, 0, 0).findViewById(R.id.sub_item_edit_view).performClick();
        QuoScreens.fillItem(setting, null, "50");
        QuoScreens.child(setting, R.id.elv_service, 0, 2).findViewById(R.id.ll_add_quote_item).performClick();
        QuoScreens.fillItem(setting, "开槽", "12");
        assertEquals("50元/平米", QuoScreens.text(QuoScreens.child(setting, R.id.elv_service, 0, 0), R.id.sub_item_price_unit_view));
        QuoScreens.child(setting, R.id.elv_service, 0, 1).findViewById(R.id.sub_item_delete_view).performClick();
        QuoScreens.confirm();
        // After one add and one delete, the group is back to three rows: 强弱电改造, 开槽 and the add
        // row.
        Screens.waitFor("the row to go", () -> QuoScreens.list(setting, R.id.elv_service).getChildrenCount(0) == 3);

        // The upload shows two toasts, one per upload. Counting from the current total avoids
        // matching toasts from earlier steps.
        int toasts = ShadowToast.shownToastCount();
        setting.findViewById(R.id.tv_upload).performClick();
        Screens.waitFor("both uploads", () -> ShadowToast.shownToastCount() == toasts + 2);
        // A fresh device has no local copy, so reopening the screen must download what was just
        // uploaded.
        QuoScreens.newDevice();
        ExpandableListAdapter library = QuoScreens.list(QuoScreens.openSetting(userId), R.id.elv_service);
        assertEquals("强弱电改造（按建筑面积）;开槽;-1;", QuoScreens.names(library, 0)); // "-1": the add row
        assertEquals(50f, ((ServiceModel) library.getChild(0, 0)).price, 0f);
    }

    @Test
    public void cityChangeTakesTheCitysLibraryKeepingPricesWithinItsRanges() {
        String userId = QuoScreens.localUser();
        // A two-item local library is stored for this user, priced at 50 and 100.
        PreferenceHelper.getInstance().putString("service_" + userId, "[{\"no\":\"SD01\",\"name\":\"强弱电改造\",\"subtype\":\"水电\","
                + "\"unit\":\"平米\",\"price\":50},{\"no\":\"WG01\",\"name\":\"铺地砖\",\"subtype\":\"瓦工\",\"unit\":\"平米\",\"price\":100}]");
        PreferenceHelper.getInstance().putString(userId + "_sync_time", "1483228800"); // the base library's time
        PreferenceHelper.getInstance().putString(userId, "3511");                       // the city it came for
        CommonUtils.saveConfigString(FWApplication.getInstance(), "cityId", "1211");     // the user's city now
        // The stored library was fetched for city 3511 while the user is now in 1211, so opening
        // the screen should fetch 1211's library.
        ExpandableListAdapter library = QuoScreens.list(QuoScreens.openSetting(userId), R.id.elv_service);
        Screens.waitFor("the city's library", () -> library.getChildrenCount(0) == 3);
        assertEquals(50f, ((ServiceModel) library.getChild(0, 0)).price, 0f);       // 40-60: kept
        assertEquals(55f, ((ServiceModel) library.getChild(2, 0)).price, 0f);       // 45-65: the city's price
        // Once replaced, the library is recorded as belonging to the new city.
        assertEquals("1211", PreferenceHelper.getInstance().getString(userId, null));
    }

    @Test
    public void roomTemplateEditsAreKeptAndUploaded() {
        String userId = new UserManager(QuoScreens.loggedIn()).getUserId();
        QuotationSettingActivity setting = QuoScreens.openSetting(userId);
        // The space tab shows the room-template list. Index 6 in 客厅 is its add row, after six
        // items.
        setting.findViewById(R.id.tv_tab_space).performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.elv_space).getVisibility());
        QuoScreens.child(setting, R.id.elv_space, 0, 6).findViewById(R.id.ll_add_quote_item).performClick();
        QuoScreens.addItems(setting, "木工", "石膏板吊顶");
        // Row 2 is the 踢脚板 item. Deleting it after adding 石膏板吊顶 keeps the group at seven rows.
        QuoScreens.child(setting, R.id.elv_space, 0, 2).findViewById(R.id.sub_item_delete_view).performClick();
        QuoScreens.confirm();
        ExpandableListAdapter spaces = QuoScreens.list(setting, R.id.elv_space);
        Screens.waitFor("the row to go", () -> spaces.getChildrenCount(0) == 7);

        int toasts = ShadowToast.shownToastCount();
        setting.findViewById(R.id.tv_upload).performClick();
        Screens.waitFor("both uploads", () -> ShadowToast.shownToastCount() == toasts + 2);
        QuoScreens.newDevice();
        // All of 客厅's item names, joined, as downloaded on the new device. They must include the
        // addition and lack the deleted row.
        String names = QuoScreens.names(QuoScreens.list(QuoScreens.openSetting(userId), R.id.elv_space), 0);
        assertTrue(names, names.contains("石膏板吊顶"));
        assertFalse(names, names.contains("踢脚板"));
    }

    @Test
    public void uploadWithALoginReplacedElsewhereEndsTheSession() throws Exception {
        QuotationSettingActivity setting = QuoScreens.openSetting(new UserManager(QuoScreens.loggedIn()).getUserId());
        // The same account logs in from another device, so the server refuses this session's
        // upload.
        QuoScreens.loginElsewhere();
        setting.findViewById(R.id.tv_upload).performClick();
        Screens.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast().startsWith("您的账号已在其他设备登录"));
        // Besides the toast, the screen must close itself.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void firstOpeningOfflineSaysTheDownloadFailed() {
        QuoScreens.localUser();
        // Having no active network info makes the device look offline for the first download.
        shadowOf((ConnectivityManager) FWApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(QuotationSettingActivity.class).setup();
        Screens.waitFor("the message", () -> "报价数据下载失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void explainButtonOpensExplanationPage() {
        QuotationSettingActivity setting = QuoScreens.openSetting(QuoScreens.localUser());
        // On this screen the right-hand title button opens the explanation fragment, whose web
        // view loads a fixed explanation page.
        setting.findViewById(R.id.tv_quotation_right).performClick();
        Screens.waitFor("the explanation", () -> QuoScreens.page(setting, QuotationExplainFragment.class) != null);
        WebView web = QuoScreens.page(setting, QuotationExplainFragment.class).findViewById(R.id.webContent);
        assertEquals("http://quote.example/measure/open/quote/explain/", shadowOf(web).getLastLoadedUrl());
    }
}
