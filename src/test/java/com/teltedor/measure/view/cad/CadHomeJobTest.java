/*
 * Checks the CAD home of a trial user under Robolectric. The test opens it from the main home
 * screen and checks the title of the page on top. It then opens the frame picture preview and
 * checks the zoom view has a drawable. After going back it opens the download help page and checks
 * the address its WebView loaded. Each page is found with CadScreens.top, which runs the looper
 * and takes the last visible fragment.
 */
package com.teltedor.measure.view.cad;

import static com.teltedor.measure.view.cad.CadScreens.click;
import static com.teltedor.measure.view.cad.CadScreens.text;
import static com.teltedor.measure.view.cad.CadScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.widget.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J36: the CAD home, its frame picture and the download help page. */
@RunWith(RobolectricTestRunner.class)
public class CadHomeJobTest {

    @Test
    public void cadHomeShowsTheFramePictureAndTheDownloadHelp() throws Exception {
        // A trial user, since the CAD pages are reached by members and trial users.
        CadScreens.login(true);
        HomeActivityN home = Robolectric.buildActivity(HomeActivityN.class).setup().get();
        home.findViewById(R.id.ll_cad).performClick();
        // Screens.next takes the activity that the home's click started.
        CADActivity cad = Screens.next(home);
        assertEquals("我的CAD", text(top(cad), R.id.tv_title));

        click(top(cad), R.id.cad_thumb_img);
        Fragment big = top(cad);
        assertEquals("图框预览", text(big, R.id.tv_title));
        assertNotNull(((ZoomImageView) big.getView().findViewById(R.id.zoom_img_view)).getDrawable());

        // Back pops the preview, so the next top() is the CAD home again.
        cad.onBackPressed();
        click(top(cad), R.id.ll_download_cad_illustration);
        Fragment help = top(cad);
        assertEquals("如何下载CAD文件", text(help, R.id.tv_title));
        WebView page = help.getView().findViewById(R.id.webview_cad_illustration);
        // Only the address prefix is checked; the rest of the loaded URL is not fixed here.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://3d.measure.example/measure/open/cad/explain/"));
    }
}
