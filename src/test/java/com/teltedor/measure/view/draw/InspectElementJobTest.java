/*
 * Opens the sample sketch house "14", taps the wall at (200, 0) and checks that the property panel
 * becomes visible, with wall length 4000 in its first child and wall height 2800 in its third; the
 * second child is not checked.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltedor.measure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 14: 点一下墙, 右侧属性栏显示墙长和墙高 */
@RunWith(RobolectricTestRunner.class)
public class InspectElementJobTest {

    @Test
    public void tapWallShowsItsProperties() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("14"));
        s.tap(200, 0);

        ViewGroup properties = s.activity.findViewById(R.id.sketch_model_property_v);
        assertEquals(View.VISIBLE, properties.getVisibility());
        assertEquals("墙长：4000", ((TextView) properties.getChildAt(0)).getText().toString());
        assertEquals("墙高：2800", ((TextView) properties.getChildAt(2)).getText().toString());
        s.close();
    }
}
