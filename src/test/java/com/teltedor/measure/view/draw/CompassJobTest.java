/*
 * Taps the compass and its rotate buttons on sample houses, then checks the model's angle, the
 * degree label and the sketch's changed flag.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teltedor.measure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 19: 点指北针, 顺时针转 15 度, 草图记下朝向 */
@RunWith(RobolectricTestRunner.class)
public class CompassJobTest {

    @Test
    public void rotateCompassSetsNorth() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("19"));
        s.click(R.id.rl_compass);
        // One clockwise tap adds 15 degrees to the loaded angle.
        s.click(R.id.btn_shun_rotate);

        assertEquals(15, s.model().compassAngle);
        assertEquals("15°", ((TextView) s.activity.findViewById(R.id.tv_compass_degree)).getText().toString());
        assertTrue(s.activity.isDataChanged());
        s.close();
    }

    @Test
    public void rotatingBackToTheLoadedAngleIsKept() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("191"));
        s.click(R.id.rl_compass);
        s.click(R.id.btn_shun_rotate);
        s.click(R.id.btn_ni_rotate);
        assertEquals(0, s.model().compassAngle);
        // Going 15 → 0 → 345 shows that counterclockwise steps wrap below zero to 360 minus 15
        // instead of turning negative.
        s.click(R.id.btn_ni_rotate);
        assertEquals(345, s.model().compassAngle);
        s.close();
    }
}
