package com.teltedor.measure.view.design;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.view.draw.HouseManagerActivity;
import com.teltedor.measure.view.main.HouseScreens;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Test support: a user with a synced house, the design screens as the user opens and fills them. */
final class DesignScreens {

    /**
     * Static helpers only; no instances.
     */
    private DesignScreens() {
    }

    /** A new user (trial running) with a house that has one named room; synced to the server when asked. */
    static HouseManagerActivity house(boolean synced) throws Exception {
        // The home screen is opened before the house is made, as the other house tests here do.
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("锦绣苑", true);
        // The "houseNo" extra is what no() reads back later.
        Intent intent = new Intent(FWApplication.getInstance(), HouseManagerActivity.class).putExtra("houseNo", house.getNo());
        HouseManagerActivity manager = Robolectric.buildActivity(HouseManagerActivity.class, intent).setup().get();
        TextView title = manager.findViewById(R.id.manager_house_title);
        // An empty title means the house is not loaded yet.
        Screens.waitFor("the house", () -> title.getText().length() > 0);
        if (synced) {
            // iv_right is the sync button; the wait holds until the stored house carries yunFlag
            // 1.
            manager.findViewById(R.id.iv_right).performClick();
            Screens.waitFor("the sync", () -> HouseScreens.stored(house.getNo()).getYunFlag() == 1);
        }
        // Drains every screen started so far, so open() finds the design screen as the next
        // started activity and nothing older.
        while (shadowOf(manager).getNextStartedActivity() != null) {
            continue;
        }
        return manager;
    }

    /**
     * Reads back the number house() put on the intent.
     */
    static String no(HouseManagerActivity manager) {
        return manager.getIntent().getStringExtra("houseNo");
    }

    /** Taps 设计服务 (once the house's rooms are read) and returns the design screen it opens. */
    static DesignActivity open(HouseManagerActivity manager) {
        // Kept so the wait can tell a new dialog from one already showing.
        Dialog before = ShadowDialog.getLatestDialog();
        // The tap sits inside the wait and repeats on each poll, because a tap before the rooms
        // are read shows nothing.
        Screens.waitFor("the design request", () -> {
            manager.findViewById(R.id.ll_design_house).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        // peek leaves the intent in place; the next line takes it.
        Screens.waitFor("the design screen", () -> shadowOf(manager).peekNextStartedActivity() != null);
        DesignActivity design = show(shadowOf(manager).getNextStartedActivity());
        // top() is null until a page is added, and a page's view is null until it is created; both
        // must hold before view() can be used.
        Screens.waitFor("the page", () -> top(design) != null && top(design).getView() != null);
        return design;
    }

    /**
     * Static, so it spans tests in one run; closeAll() empties it.
     */
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    /** Creates and shows the screen of this intent; closeAll() closes it again. */
    @SuppressWarnings("unchecked")
    static <T extends android.app.Activity> T show(Intent intent) {
        try {
            // The intent must name an explicit component, or getComponent() is null. A class that
            // cannot be loaded fails the test as an AssertionError.
            ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
            // setup() takes the screen through create, start and resume, so it is showing when
            // returned.
            shown.add(screen.setup());
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the screens shown, as leaving them does (their pages stop listening to the app's events). */
    static void closeAll() {
        for (ActivityController<?> screen : shown) {
            // Lifecycle order: pause, then stop, then destroy.
            screen.pause().stop().destroy();
        }
        // Cleared so a later closeAll() does not destroy the same screens twice.
        shown.clear();
    }

    /** The page on top of the design screen. */
    static Fragment top(DesignActivity design) {
        List<Fragment> pages = design.getSupportFragmentManager().getFragments();
        // Searched from the end, since the page added last is on top; removed or hidden pages are
        // skipped. Null when no page qualifies.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).isAdded() && !pages.get(i).isHidden()) {
                return pages.get(i);
            }
        }
        return null;
    }

    /** The view with this id on the top page. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(DesignActivity design, int id) {
        // Needs a top page with a view; call waitForPage() first, or this throws
        // NullPointerException.
        return (T) top(design).getView().findViewById(id);
    }

    static String text(DesignActivity design, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) view(design, id)).getText().toString();
    }

    /** Waits until the top page is of this kind. */
    static void waitForPage(DesignActivity design, Class<?> page) {
        Screens.waitFor(page.getSimpleName(), () -> page.isInstance(top(design)) && top(design).getView() != null);
    }

    static void tap(DesignActivity design, int id) {
        view(design, id).performClick();
        // Runs the work the click posted before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button of the alert dialog shown last. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The last dialog shown must be an AlertDialog; YES and NO below are the usual values for
        // which.
        ShadowLooper.idleMainLooper();
    }

    static void pressFragmentDialog(DesignActivity design, String tag, int which) {
        // Idles first so a pending transaction has added the dialog fragment before the lookup by
        // tag. This uses the framework fragment manager, not the support one that top() reads.
        ShadowLooper.idleMainLooper();
        android.app.DialogFragment dialog = (android.app.DialogFragment) design.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A demand as the form makes it: one of the house's rooms for a multi-room design, one family member. */
    static DesignModel.DesignDemand demand(String category, String styleNo) {
        DesignModel.DesignDemand demand = new DesignModel.DesignDemand();
        demand.demand_no = "";
        demand.category = category;
        demand.urgent = "0";
        demand.style_no = styleNo;
        DesignModel.FamilyMember member = new DesignModel.FamilyMember();
        member.title = "女主人";
        member.age = 35;
        demand.family_members = new ArrayList<>();
        demand.family_members.add(member);
        demand.special_demand = "采光好";
        demand.special_habit = "喜欢做饭";
        // Only category "1" gets a room list; any other category leaves design_spaces null.
        if ("1".equals(category)) {
            demand.design_spaces = new ArrayList<>();
            demand.design_spaces.add(new DesignModel.DesignSpace("客厅"));
        }
        return demand;
    }

    /** Uploads the demand through the app's design service, as the form does; returns the order made from it. */
    static DesignModel.DesignOrderResp upload(String houseNo, DesignModel.DesignDemand demand) {
        // A one-slot array lets the anonymous callback hand its result back to this method.
        Object[] answer = new Object[1];
        new DesignService().uploadDemand(houseNo, demand, callback(answer));
        // Either outcome fills the slot. A failure leaves a String there, so the cast on the next
        // line throws rather than returning an order.
        Screens.waitFor("the demand uploaded", () -> answer[0] != null);
        return (DesignModel.DesignOrderResp) answer[0];
    }

    /** A demand uploaded and its order submitted, as the commit page does; returns the order number. */
    static String submitted(String houseNo, DesignModel.DesignDemand demand) {
        DesignModel.DesignOrderResp resp = upload(houseNo, demand);
        // The order number is read out of the JSON that the order response carries.
        String orderNo = DesignModel.castJson2Order(resp.design_order).order_no;
        Object[] answer = new Object[1];
        new DesignService().submitOrder(resp.demand_no, orderNo, houseNo, callback(answer));
        // Only the exact success text ends the wait; a "failed: ..." answer never matches it.
        Screens.waitFor("the order submitted", () -> "提交成功".equals(answer[0]));
        return orderNo;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static DesignService.Callback callback(Object[] answer) {
        return new DesignService.Callback() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(Object reason) {
                // Prefixed, so a failure is never null and never equals a success text.
                answer[0] = "failed: " + reason;
            }
        };
    }

    static String userId() {
        return new com.teltedor.measure.service.member.UserManager(FWApplication.getInstance()).getUserId();
    }

    /** The account earns coins the way the app reports rewards (behavior 12, inviting a friend: 5 coins). */
    static void earnCoins(int invites) throws Exception {
        // One reward request per invite; the answers are not read.
        for (int i = 0; i < invites; i++) {
            get("behavior/sync/?user_id=" + userId() + "&behavior_id=12");
        }
    }

    /** The account's coin balance as the server keeps it. */
    static int coins() throws Exception {
        // "account" holds JSON as a string, so it is parsed a second time to reach fcoin_remain.
        String account = data("fcoin/remain/?userId=" + userId()).get("account").getAsString();
        return JsonParser.parseString(account).getAsJsonObject().get("fcoin_remain").getAsInt();
    }

    /** The demand the server keeps for this house. */
    static DesignModel.DesignDemand savedDemand(String houseNo) throws Exception {
        // Two requests: the house's design gives the demand number, and that number is used to
        // download the demand itself.
        String demandNo = data("design/?no=" + houseNo).get("demand_no").getAsString();
        return DesignModel.castJson2Demand(data("designdemand/download/?no=" + houseNo + "&demand_no=" + demandNo)
                .get("design_demand").getAsString());
    }

    /** The data of a server answer. */
    static JsonObject data(String path) throws Exception {
        return JsonParser.parseString(get(path)).getAsJsonObject().getAsJsonObject("data");
    }

    /** An answer of the server, as text. */
    static String get(String path) throws Exception {
        // The path is appended as given, with no escaping. The stream is closed even when reading
        // fails, and the body is decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL("http://3d.example/measure/open/" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * The button values for press() and pressFragmentDialog().
     */
    static final int YES = DialogInterface.BUTTON_POSITIVE;
    static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
