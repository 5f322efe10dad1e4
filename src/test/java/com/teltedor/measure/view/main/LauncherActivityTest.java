/*
 * Checks where the launcher sends a fresh process: to login without a saved user, or to home
 * showing the stored houses of the saved user. Each test starts from Screens.freshProcess and
 * takes the next screen with Screens.next.
 */
package com.teltedor.measure.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void newInstallOpensLogin() {
        Screens.freshProcess();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Activity next = Screens.next(launcher);
        assertTrue(next instanceof LoginActivity);
        // The launcher finishes itself after forwarding.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void loggedInUserOpensHomeWithHouseList() {
        Screens.freshProcess();
        UserInfo user = new UserInfo();
        // The house's user id 1001 matches this user, so home lists it as his.
        user.user_id = "1001";
        user.first_name = "张工";
        new UserManager(FWApplication.getInstance()).saveUserInfo(user);
        HouseLayout house = new HouseLayout();
        house.setNo("h1");
        house.setUserId(1001);
        house.setName("李先生");
        house.setLouName("阳光小区");
        house.setUpdateTime("20261201120000");
        new GenericDao<HouseLayout>().create(house);

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        final HomeActivityN home = Screens.next(launcher);
        final android.support.v7.widget.RecyclerView list = home.findViewById(com.teltedor.measure.R.id.recycler_content);
        // The list fills after the screen opens, so the test waits for any row and then checks for
        // exactly one.
        Screens.waitFor("the house list", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
