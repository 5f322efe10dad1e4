/*
 * Checks that the sketch screen's top-right menu swaps the page shown under it, using a sample
 * house stored for the test. The helper choose opens the menu, taps one entry, lets the main
 * looper run, and checks the title before it returns the fragment in the content frame. The 3D
 * step also checks that the page passes the house's stored data unchanged. A second test repeats
 * the area check under a German default locale, and a third checks the design entry of the menu
 * window on its own.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.threeDView.OpenglesView;
import com.teltedor.measure.widget.AreaItemView;
import com.teltedor.measure.widget.SketchPopupWindow;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 工作 22: 右上角菜单在草图、面积清单、平面图、立面图、3D 之间切换 */
@RunWith(RobolectricTestRunner.class)
public class SwitchViewsJobTest {

    @Test
    public void menuSwitchesViews() {
        new UserManager(RuntimeEnvironment.getApplication()).setUserType(2);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // The shadow ActivityManager hands this OpenGL ES 2.0 configuration to any code that later
        // asks for the device configuration.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        String no = SketchScreen.sampleHouse("22");
        SketchScreen s = SketchScreen.open(no);

        Fragment area = choose(s, R.id.tv_fg_area, "面积清单");
        ViewGroup rows = area.getView().findViewById(R.id.ll_root_area);
        // The test expects the living room at child index 1, not 0.
        AreaItemView room = (AreaItemView) rows.getChildAt(1);
        assertEquals("客厅", room.getmAreaTitle().getText().toString());
        assertEquals("地面面积: 12.0㎡", room.getmAreaView().getText().toString());

        assertTrue(choose(s, R.id.tv_fg_pingmian, "平面图") instanceof FlatDrawFragment);
        assertTrue(choose(s, R.id.tv_fg_limian, "立面图") instanceof FacadeDrawFragment);

        Fragment threeD = choose(s, R.id.tv_fg_3d, "3D模型");
        // GL 线程建好画面后由 OpenglesView 让 3D 页载入户型交给原生库
        ((OpenglesView) threeD.getView().findViewById(R.id.gl_view)).onSurfaceCreated(null, null);
        // Dimension3Fragment.lastHouseJson is a static field, so it holds whatever the last load
        // wrote. Equality with the stored row's data shows the house reached the 3D page
        // unaltered.
        assertEquals(new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", no).get(0).getData(),
                Dimension3Fragment.lastHouseJson);

        assertTrue(choose(s, R.id.tv_fg_sketch, "草图") instanceof SketchFragment);
        s.close();
    }

    @Test
    public void areaListShowsInACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // Under Locale.GERMANY a default-locale format of 39.2 would give "39,2". The expected
        // "39.2" proves the area list formats without the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            new UserManager(RuntimeEnvironment.getApplication()).setUserType(2);
            SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("22"));
            ViewGroup rows = choose(s, R.id.tv_fg_area, "面积清单").getView().findViewById(R.id.ll_root_area);
            assertEquals("墙面面积: 39.2㎡", ((AreaItemView) rows.getChildAt(1)).getmWallAreaView().getText().toString());
            s.close();
        } finally {
            // Restoring the locale in finally keeps later tests in the same JVM from running in
            // German, even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void menuMarksAndPassesOnTheDesignEntry() {
        // A one-element array lets the lambda write the chosen index, since a captured local must
        // be effectively final. The value -1 marks that no callback has run yet.
        int[] chosen = {-1};
        SketchPopupWindow menu = new SketchPopupWindow(RuntimeEnvironment.getApplication(), SketchPopupWindow.TAB_DESIGN, true);
        menu.setSelectionListener(index -> chosen[0] = index);
        // The window must be shown so that Robolectric records it as the latest popup window read
        // on the next line.
        menu.showAtLocation(new android.view.View(RuntimeEnvironment.getApplication()), 0, 0, 0);
        android.view.View design = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_fg_design);
        assertTrue(design.isPressed());
        design.performClick();
        assertEquals(SketchPopupWindow.TAB_DESIGN, chosen[0]);
    }

    private static Fragment choose(SketchScreen s, int item, String title) {
        s.click(R.id.iv_right);
        // This reads the popup opened by the preceding click. Without that click, the content of
        // an earlier popup could be used.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        SketchScreen.idle();
        assertEquals(title, ((TextView) s.activity.findViewById(R.id.tv_title)).getText().toString());
        return s.activity.getSupportFragmentManager().findFragmentById(R.id.fl_sketch_content);
    }
}
