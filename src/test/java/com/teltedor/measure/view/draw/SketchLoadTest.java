/*
 * Covers the order in which the house finishes loading before the sketch view is attached. The
 * activity is only created and started, the test waits until the application's draw model is set,
 * and only then does it take the activity through to visible. The sketch view must still end up
 * showing that model with its one room.
 */
package com.teltedor.measure.view.draw;

import android.content.Intent;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.widget.DrawViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 户型在草图视图挂上窗口之前就已载入完 (慢机器上): 草图照样显示这个户型 */
@RunWith(RobolectricTestRunner.class)
public class SketchLoadTest {

    @Test
    public void houseLoadedBeforeTheViewIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class)
                .putExtra("no", SketchScreen.sampleHouse("99"));
        // Stopping after start leaves the views built but the activity neither resumed nor
        // visible.
        ActivityController<SketchActivity> c = Robolectric.buildActivity(SketchActivity.class, intent).create().start();
        SketchScreen.idle(); // 草图页的视图已建好, 户型还在载入 (载入线程先等 400 毫秒)
        Screens.waitFor("the house loaded", () -> FWApplication.getInstance().getDrawModel() != null);
        // postCreate gets no saved state, as on a first launch.
        c.postCreate(null).resume().visible();

        final DrawViewNew view = c.get().findViewById(R.id.sketch_draw_view);
        // The sample house has one room, so a model with one room shows the house reached the
        // view.
        Screens.waitFor("the sketch showing the house", () -> view.getDrawModel() != null && view.getDrawModel().getRooms().size() == 1);
        c.pause().stop().destroy();
    }
}
