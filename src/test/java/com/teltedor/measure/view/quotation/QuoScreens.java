package com.teltedor.measure.view.quotation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.view.quotation.widget.RoomItemView;
import com.teltedor.measure.view.user.AccountScreens;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test support: users with the server's base quotation data, houses with the sample's 客厅 (4m x 3m, 2.8m high, no door), and what the quotation screens show. */
final class QuoScreens {
    private static long next = System.currentTimeMillis() % 1000000L;
    private static String mobile;

    private QuoScreens() {
    }

    /** A registered user logged in through the screens (the server knows his token); returns his home screen. */
    static HomeActivityN loggedIn() {
        mobile = AccountScreens.registered("secret1");
        return AccountScreens.loginToHome(AccountScreens.openLogin(), mobile, "secret1");
    }

    /** The same account logs in on another phone (straight to the server): the token here is no longer good. */
    static void loginElsewhere() throws Exception {
        HttpURLConnection other = (HttpURLConnection) new URL("https://3d.example/measure/open/accountapi/new-login/").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("username=" + mobile + "&userpass=secret1").getBytes("UTF-8"));
        other.getInputStream().close();
    }

    /** A user no test has used yet, on this device only, whose trial is in force (as HomeActivityN stores it). */
    static String localUser() {
        Screens.freshProcess();
        UserInfo user = new UserInfo();
        user.user_id = "7" + next++;
        UserManager users = new UserManager(FWApplication.getInstance());
        users.saveUserInfo(user);
        users.setUserExpire(1);
        return user.user_id;
    }

    /** Opens 报价设置 and waits for the base data the server hands out. */
    static QuotationSettingActivity openSetting(String userId) {
        QuotationSettingActivity setting = Robolectric.buildActivity(QuotationSettingActivity.class).setup().get();
        waitForData(setting, userId);
        return setting;
    }

    static void waitForData(QuotationSettingActivity setting, String userId) {
        ExpandableListView spaces = setting.findViewById(R.id.elv_space);
        Screens.waitFor("the quotation base data", () -> PreferenceHelper.getInstance().getString("service_" + userId, null) != null
                && spaces.getExpandableListAdapter().getGroupCount() > 0);
    }

    /** A house of the user with the rooms of the sample (assets/data2.json), its drawing handed on as HouseManagerActivity does. */
    static String house(String userId) {
        try {
            HouseLayout house = new Gson().fromJson(new InputStreamReader(
                    FWApplication.getInstance().getAssets().open("data2.json"), "UTF-8"), HouseLayout.class);
            house.setNo("quo" + next++);
            house.setUserId(Integer.parseInt(userId));
            house.setYunFlag(0);
            new GenericDao<HouseLayout>().create(house);
            FWApplication.getInstance().setDrawModel(new DrawModel(house.getData()));
            return house.getNo();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user on this device who has downloaded the base data in 报价设置, and his house; returns its number. */
    static String houseWithBaseData() {
        String userId = localUser();
        openSetting(userId);
        return house(userId);
    }

    static HouseLayout stored(String no) {
        return new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", no).get(0);
    }

    /** The item of that room (or group) in the quotation saved with the house, null when none. */
    static ServiceModel saved(String no, String room, String name) {
        for (QuoDataModel.QuotationModel details : new Gson().fromJson(stored(no).getQuotationData(), QuoDataModel.class).details) {
            for (ServiceModel item : details.services) {
                if (room.equals(details.category) && item.name.startsWith(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** 一键报价 for the house, as HouseManagerActivity opens it; waits for the rooms. */
    static QuotationActivity openQuotation(String houseNo) {
        Intent intent = new Intent(FWApplication.getInstance(), QuotationActivity.class).putExtra("no", houseNo);
        QuotationActivity quotation = Robolectric.buildActivity(QuotationActivity.class, intent).setup().get();
        Screens.waitFor("the rooms", () -> rooms(quotation) != null && rooms(quotation).getChildCount() > 0);
        return quotation;
    }

    static LinearLayout rooms(Activity quotation) {
        return quotation.findViewById(R.id.quo_room_content_layout);
    }

    /** The room (or extra group) shown under this name. */
    static RoomItemView room(Activity quotation, String name) {
        LinearLayout rooms = rooms(quotation);
        for (int i = 0; i < rooms.getChildCount() - 1; i++) {
            RoomItemView room = (RoomItemView) rooms.getChildAt(i);
            if (name.equals(((TextView) room.findViewById(R.id.quo_room_type_name)).getText().toString())) {
                return room;
            }
        }
        throw new AssertionError("no room " + name);
    }

    /** 添加空间: the form filled as the user types it (name, floor and wall areas; blank ones stay blank), then 确定. */
    static void addRoom(Activity quotation, String name, String floor, String walls) {
        quotation.findViewById(R.id.quo_add_room_tv).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View form = page(quotation, SpecialRoomAddFragment.class);
        ((EditText) form.findViewById(R.id.add_room_name)).setText(name);
        ((EditText) form.findViewById(R.id.add_room_bottom_area)).setText(floor);
        ((EditText) form.findViewById(R.id.add_room_wall_area)).setText(walls);
        form.findViewById(R.id.add_quo_commit_btn).performClick();
    }

    /** The item of the room whose name starts so, null when the room has none. */
    static ServiceModel item(RoomItemView room, String name) {
        ListView list = room.findViewById(R.id.lv_service_content);
        for (int i = 0; i < list.getCount(); i++) {
            ServiceModel item = (ServiceModel) list.getItemAtPosition(i);
            if (item.name.startsWith(name)) {
                return item;
            }
        }
        return null;
    }

    /** Deletes the item from the room: its delete icon, then 确定 in the question. */
    static void deleteItem(RoomItemView room, String name) {
        row(room, name).findViewById(R.id.sub_item_delete_view).performClick();
        Screens.waitFor("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    /** The row of that item as the room's list shows it. */
    static View row(RoomItemView room, String name) {
        ListView list = room.findViewById(R.id.lv_service_content);
        for (int i = 0; i < list.getCount(); i++) {
            if (((ServiceModel) list.getItemAtPosition(i)).name.startsWith(name)) {
                int position = i;
                Screens.waitFor("the row", () -> list.getChildAt(position) != null);
                return list.getChildAt(position);
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** 结算: the settlement page once its progress circle has made way for the list (about 3 s). */
    static View settle(Activity quotation) {
        page(quotation, QuotationFragment.class).findViewById(R.id.tv_quotation_right).performClick();
        Screens.waitFor("the settlement", () -> page(quotation, QuotationSettlementFragment.class) != null
                && page(quotation, QuotationSettlementFragment.class).findViewById(R.id.bottom).getVisibility() == View.VISIBLE
                && text(page(quotation, QuotationSettlementFragment.class), R.id.bottom).startsWith("工程总价"));
        return page(quotation, QuotationSettlementFragment.class);
    }

    /** The view of the page of this class while it is open, else null. */
    static View page(Activity activity, Class<?> page) {
        ShadowLooper.idleMainLooper();
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(page.getName());
        return fragment != null && fragment.isAdded() ? fragment.getView() : null;
    }

    /** One row of an expandable list of 报价设置 as the list shows it (the last one is the "add" row). */
    static View child(Activity setting, int listId, int group, int child) {
        ExpandableListView list = setting.findViewById(listId);
        list.expandGroup(group);
        list.setSelectedChild(group, child, true);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        Screens.waitFor("the row", () -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    static ExpandableListAdapter list(Activity setting, int listId) {
        return ((ExpandableListView) setting.findViewById(listId)).getExpandableListAdapter();
    }

    /** The item names of one group, ";"-separated. */
    static String names(ExpandableListAdapter list, int group) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildrenCount(group); i++) {
            names.append(((ServiceModel) list.getChild(group, i)).name).append(';');
        }
        return names.toString();
    }

    /** In the item form (添加/编辑收费项): the name (when given) and the price, then 确定. */
    static void fillItem(Activity activity, String name, String price) {
        View form = page(activity, AddCustomQuotationFragment.class);
        if (name != null) {
            ((EditText) form.findViewById(R.id.custom_quo_name)).setText(name);
        }
        ((EditText) form.findViewById(R.id.custom_quo_price)).setText(price);
        form.findViewById(R.id.custom_quo_commit_btn).performClick();
        Screens.waitFor("the form to close", () -> page(activity, AddCustomQuotationFragment.class) == null);
    }

    /** Taps the positive button of the confirmation dialog that opens. */
    static void confirm() {
        Screens.waitFor("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The same user on a new device: the app's data cache is empty, the login stays. */
    static void newDevice() {
        FWApplication.getInstance().getSharedPreferences("MEASURE_CACHE", 0).edit().clear().commit();
    }

    /** In 添加工项: picks the trade on the left, then the items on the right, and taps 添加. */
    static void addItems(Activity activity, String trade, String... names) {
        View page = page(activity, AddItemFragment.class);
        ListView trades = page.findViewById(R.id.lv_class);
        for (int i = 0; i < trades.getAdapter().getCount(); i++) {
            if (trade.equals(trades.getAdapter().getItem(i))) {
                trades.performItemClick(trades.getAdapter().getView(i, null, trades), i, i);
            }
        }
        ListView items = page.findViewById(R.id.lv_detail);
        for (String name : names) {
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (((ServiceModel) items.getAdapter().getItem(i)).name.startsWith(name)) {
                    items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                }
            }
        }
        page.findViewById(R.id.tv_quotation_right).performClick();
        Screens.waitFor("the items page to close", () -> page(activity, AddItemFragment.class) == null);
    }

    /** The text of the first TextView with this id under the view. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
