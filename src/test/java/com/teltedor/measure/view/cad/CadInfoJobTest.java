/*
 * Covers the title-block info page of the CAD section: editing one field, saving it to the server,
 * and reading it back in a new activity. It also checks that a user whose trial has ended gets the
 * activation page instead. With the server stopped, the test checks that an empty value is refused
 * and that a failed save is still kept on the device. The edit helper runs the editor page for one
 * field, and CadScreens.openInfo opens the info page and waits until its company field has text.
 */
package com.teltedor.measure.view.cad;

import static com.teltedor.measure.view.cad.CadScreens.click;
import static com.teltedor.measure.view.cad.CadScreens.text;
import static com.teltedor.measure.view.cad.CadScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.server.MeasureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J37: the title-block info, edited field by field, kept on the server (and on the device when offline). */
@RunWith(RobolectricTestRunner.class)
public class CadInfoJobTest {

    @Test
    public void editedInfoIsSavedAndComesBack() throws Exception {
        CadScreens.login(true);
        CADActivity cad = CadScreens.open();
        CadInfoFragment info = CadScreens.openInfo(cad);
        // The company field first shows the value already held for a new user.
        assertEquals("***有限公司", text(info, R.id.tv_cad_company_name));

        edit(cad, info, R.id.tv_cad_company_name, "测量+设计有限公司");
        assertEquals("测量+设计有限公司", text(info, R.id.tv_cad_company_name));
        // tv_right on the info page is the save action; the toast checked next reports the upload.
        click(info, R.id.tv_right);
        Screens.waitFor("the upload", () -> ShadowToast.showedToast("保存成功"));

        // A new CADActivity reads the info again, so the edited company must come from where it
        // was saved, not from the old page.
        CadInfoFragment again = CadScreens.openInfo(CadScreens.open());
        assertEquals("测量+设计有限公司", text(again, R.id.tv_cad_company_name));
        // The phone field was not edited and keeps its value.
        assertEquals("138***", text(again, R.id.tv_cad_user_phone));
    }

    @Test
    public void onlyMembersAndTrialUsersReachTheInfo() throws Exception {
        // login(false) sets user type 0 and expiry -1, a user whose trial is over.
        CadScreens.login(false);
        CADActivity cad = CadScreens.open();
        click(top(cad), R.id.ll_cad_info);
        assertNotNull(cad.getSupportFragmentManager().findFragmentByTag("UserActiveFragment"));
        assertNull(cad.getSupportFragmentManager().findFragmentByTag(CadInfoFragment.class.getName()));
    }

    @Test
    public void offlineSaveIsKeptOnTheDevice() throws Exception {
        CadScreens.login(true);
        CADActivity cad = CadScreens.open();
        CadInfoFragment info = CadScreens.openInfo(cad);
        // The server is stopped for the whole test body; the finally block restarts it even when
        // an assertion fails, so later tests still have it.
        MeasureServer.stop();
        try {
            // An empty value is refused with a toast; the editor stays open, which is why back is
            // pressed next.
            edit(cad, info, R.id.tv_cad_user_name, "");
            assertEquals("数据不可以为空", ShadowToast.getTextOfLatestToast());
            cad.onBackPressed();
            edit(cad, info, R.id.tv_cad_user_name, "卫设计师");
            click(info, R.id.tv_right);
            Screens.waitFor("the failed upload", () -> ShadowToast.showedToast("上传失败,信息已保存本地"));
            CadInfoFragment again = CadScreens.openInfo(CadScreens.open());
            // Whether the saved name has loaded is checked again and again, since the new page may
            // first show other values.
            Screens.waitFor("the kept info", () -> "卫设计师".equals(text(again, R.id.tv_cad_user_name)));
        } finally {
            MeasureServer.start();
        }
    }

    /** Taps a field, types the value in the edit page and taps 完成. */
    private static void edit(CADActivity cad, Fragment info, int field, String value) {
        // Tapping a field opens its editor page on top of the info page.
        click(info, field);
        Fragment editor = top(cad);
        ((EditText) editor.getView().findViewById(R.id.et_content)).setText(value);
        // The editor's tv_right confirms the value and returns to the info page.
        click(editor, R.id.tv_right);
    }
}
