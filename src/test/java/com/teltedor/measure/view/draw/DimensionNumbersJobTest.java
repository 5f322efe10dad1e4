/*
 * Checks the sketch's dimension switch. It starts selected, turns off on a tap, and stores false
 * under num_switch. It is still off when the same house is opened again.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltedor.measure.R;
import com.teltedor.measure.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 20: 点尺寸开关关掉尺寸数字, 开关状态记住, 再进草图时仍是关 */
@RunWith(RobolectricTestRunner.class)
public class DimensionNumbersJobTest {

    @Test
    public void switchHidesNumbers() {
        String no = SketchScreen.sampleHouse("20");
        SketchScreen s = SketchScreen.open(no);
        assertTrue(s.activity.findViewById(R.id.img_num_switch).isSelected());
        s.click(R.id.img_num_switch);
        assertFalse(s.activity.findViewById(R.id.img_num_switch).isSelected());
        // The preference is read with a default of true, so this assertion only passes if false
        // was actually written.
        assertFalse(PreferenceHelper.getInstance().getBoolean("num_switch", true));
        s.close();

        s = SketchScreen.open(no);
        assertFalse(s.activity.findViewById(R.id.img_num_switch).isSelected());
        s.close();
    }
}
