/*
 * Checks that the title-block preview fills the cad.html template with the user's info. The test
 * opens the preview from the info page and waits until its WebView has received data through
 * loadData. It then checks that the HTML has the company, the designer and the phone, as well as
 * today's date. It also checks that no template mark is left and that the MIME type is HTML in
 * UTF-8.
 */
package com.teltedor.measure.view.cad;

import static com.teltedor.measure.view.cad.CadScreens.click;
import static com.teltedor.measure.view.cad.CadScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** J38: the title block drawn from the cad.html template with the user's info. */
@RunWith(RobolectricTestRunner.class)
public class CadPreviewJobTest {

    @Test
    public void previewShowsTheInfoInTheTitleBlock() throws Exception {
        CadScreens.login(true);
        CADActivity cad = CadScreens.open();
        click(CadScreens.openInfo(cad), R.id.btn_cad_preview);
        Fragment preview = top(cad);
        WebView page = preview.getView().findViewById(R.id.webview_cad_preview);
        // The preview is given as data, not a URL, so the test waits for the shadow's last loaded
        // data to appear.
        Screens.waitFor("the title block", () -> shadowOf(page).getLastLoadData() != null);

        String html = shadowOf(page).getLastLoadData().data;
        assertTrue(html.contains("***有限公司") && html.contains("设计师") && html.contains("138***"));
        // Today's date is formatted as yyyy-MM-dd with the default locale and time zone, e.g. 2
        // March of a year gives "...-03-02".
        assertTrue(html.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // No "{{" left in the HTML means every placeholder in the template was replaced.
        assertFalse(html.contains("{{"));
        assertEquals("text/html; charset=UTF-8", shadowOf(page).getLastLoadData().mimeType);
    }
}
