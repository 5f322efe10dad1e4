package com.teltedor.measure.view.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.user.AccountScreens;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Test support: a user on the home screen (logged in through the screens, trial running) and houses of that user. */
public final class HouseScreens {
    private static long next = System.currentTimeMillis() % 1000000L;
    private static int made;
    private static String mobile;

    private HouseScreens() {
    }

    /** A new account logged in through the screens, once the home screen has read its trial status. */
    public static HomeActivityN home() {
        mobile = AccountScreens.registered("secret1");
        HomeActivityN home = AccountScreens.loginToHome(AccountScreens.openLogin(), mobile, "secret1");
        final UserManager user = new UserManager(FWApplication.getInstance());
        Screens.waitFor("the trial status", user::isUserExpired);
        return home;
    }

    /** A house of the logged-in user, not yet synced; with the sample's rooms (assets/data2.json) or without rooms. */
    public static HouseLayout house(String community, boolean withRooms) throws Exception {
        return house(community, "业主", withRooms);
    }

    public static HouseLayout house(String community, String owner, boolean withRooms) throws Exception {
        HouseLayout house = new Gson().fromJson(new InputStreamReader(
                FWApplication.getInstance().getAssets().open("data2.json"), "UTF-8"), HouseLayout.class);
        house.setNo("house" + next++);
        house.setUserId(Integer.parseInt(new UserManager(FWApplication.getInstance()).getUserId()));
        house.setLouName(community);
        house.setName(owner);
        house.setYunFlag(0);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + made++ * 1000L));
        house.setCreateTime(now);
        house.setUpdateTime(now);
        if (!withRooms) {
            house.setDrawJson("{\"corners\":[],\"walls\":[],\"rooms\":[]}");
        }
        new GenericDao<HouseLayout>().create(house);
        return house;
    }

    /** The same account logs in on another phone (straight to the server): the session here ends. */
    public static void loginElsewhere() throws Exception {
        java.net.HttpURLConnection other = (java.net.HttpURLConnection)
                new java.net.URL("https://3d.example/measure/open/accountapi/new-login/").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("username=" + mobile + "&userpass=secret1").getBytes("UTF-8"));
        other.getInputStream().close();
    }

    public static HouseLayout stored(String no) {
        List<HouseLayout> found = new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", no);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The row of a house list showing this text (laid out, so that clicks reach it), null when none does. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CharSequence name = ((android.widget.TextView) row.findViewById(R.id.tv_house_name)).getText();
            if (name.toString().contains(text)) {
                return row;
            }
        }
        return null;
    }
}
