package com.teltedor.measure.view.cad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.member.UserManager;

import org.robolectric.Robolectric;

/** Test support: a logged-in user and the CAD pages as the user sees them. */
final class CadScreens {
    /**
     * Seeded from the clock modulo 1,000,000 and raised by every login, so each login gets an
     * unused id: next 123456 gives user "9123456", then "9123457".
     */
    private static long next = System.currentTimeMillis() % 1000000L;

    private CadScreens() {
    }

    /**
     * A user no test has used yet, logged in; inTrial as HomeActivityN records the server's expire_popups answer
     * for a user in the trial (usertype 1, not expired), else for one whose trial is over (usertype 0, expired).
     */
    static void login(boolean inTrial) {
        // The process is reset before the user is saved, so nothing from an earlier test's login
        // carries over.
        Screens.freshProcess();
        UserInfo user = new UserInfo();
        user.user_id = "9" + next++;
        UserManager users = new UserManager(FWApplication.getInstance());
        users.saveUserInfo(user);
        users.setUserType(inTrial ? 1 : 0);
        users.setUserExpire(inTrial ? 1 : -1);
    }

    static CADActivity open() {
        return Robolectric.buildActivity(CADActivity.class).setup().get();
    }

    /** The page on top, once the looper has run. */
    static Fragment top(CADActivity cad) {
        // Runs pending work on the main looper first, so fragment transactions started by the last
        // tap are committed before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = null;
        // The last fragment that is added and not hidden wins. Returns null when there is none.
        for (Fragment f : cad.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                top = f;
            }
        }
        return top;
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        // Idles after the click, so the page the click opens is already committed when the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the title-block page from the CAD home and waits for the info to arrive. */
    static CadInfoFragment openInfo(CADActivity cad) {
        click(top(cad), R.id.ll_cad_info);
        CadInfoFragment info = (CadInfoFragment) top(cad);
        // The company field stays empty until the info arrives, so a filled field is the sign of
        // arrival. A user with no company name would never pass this wait.
        Screens.waitFor("the title-block info", () -> !text(info, R.id.tv_cad_company_name).isEmpty());
        return info;
    }
}
