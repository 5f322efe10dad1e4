package com.teltedor.measure.view.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.view.user.AccountScreens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Test support for the home screen's side jobs: a phone with its storage mounted and a user logged in. */
public final class MiscScreens {
    public static final String PASSWORD = "secret1";

    private MiscScreens() {
    }

    /** The home screen of a new account, logged in through the screens. */
    public static HomeActivityN newUserHome() {
        return home(AccountScreens.registered(PASSWORD));
    }

    public static HomeActivityN home(String mobile) {
        // Set before login so the storage is mounted when the home screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return AccountScreens.loginToHome(AccountScreens.openLogin(), mobile, PASSWORD);
    }

    /** Whether the coin toast (MoneyToast: its own view, text in R.id.message) showed exactly this text. */
    public static boolean coinToast(String text) {
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts without their own view are skipped. Plain text toasts are not looked at here.
            View message = toast.getView() == null ? null : toast.getView().findViewById(R.id.message);
            if (message instanceof TextView && text.equals(((TextView) message).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The showing alert whose title or message is the text; null if none. */
    public static AlertDialog alert(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so only the showing ones count.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ShadowAlertDialog shown = Shadows.shadowOf((AlertDialog) dialog);
                // String.valueOf turns a missing title or message into "null" instead of throwing.
                if (text.equals(String.valueOf(shown.getTitle())) || text.equals(String.valueOf(shown.getMessage()))) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    /** Taps the alert's positive button and lets the app act on it. */
    public static void tapPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so the app has acted before the caller checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app for a while (to see that something does not come). */
    public static void runFor(long millis) {
        // Wall-clock time. The app keeps running through waitFor until it has passed.
        long end = System.currentTimeMillis() + millis;
        Screens.waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }
}
