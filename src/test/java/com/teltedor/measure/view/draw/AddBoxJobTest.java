/*
 * Covers two sketch jobs, each on its own sample house. In the first, a floor drain is dragged
 * into a room and the typed distances must land on the single stored box. In the second, two beams
 * are placed so that the second crosses the first. The ConvertBeamFragment dialog then turns the
 * crossing into a second box that stops at the first beam. Every test closes its screen at the
 * end.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import com.teltedor.measure.R;
import com.teltedor.measure.model.BoxModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 11: 地漏、梁等贴靠组件; 梁与梁相交时可转成 T 形梁 */
@RunWith(RobolectricTestRunner.class)
public class AddBoxJobTest {

    @Test
    public void dragFloorDrainIntoRoom() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("11"));
        s.drag(R.id.tv_stinkpot, 100, 100);
        s.keys(R.id.tv_02, R.id.tv02, "500", R.id.tv05, "600", R.id.tv_confirm);

        assertEquals(1, s.model().getBoxes().size());
        BoxModel drain = s.model().getBoxes().get(0);
        assertEquals("地漏", drain.boxName);
        assertEquals(100f, drain.diameter, 0f);
        assertEquals(500f, drain.droopDistance, 0f);
        assertEquals(600f, drain.contraryDistance, 0f);
        s.close();
    }

    @Test
    public void crossingBeamAsksToMakeATBeam() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("111"));
        // 梁按手指处放 (不偏移 20): 先一根离北墙起点 1000 的南北梁, 再一根东西梁横穿它
        s.drag(R.id.tv_beams, 100 - 20, 30 - 20);
        s.keys("300", R.id.tv02, "2500", R.id.tv05, "1000", R.id.tv_confirm);
        s.drag(R.id.tv_beams, 30 - 20, 150 - 20);
        s.keys("300", R.id.tv02, "2500", R.id.tv05, "1000", R.id.tv_confirm);
        // After both keypad runs the model still holds one box; the second box is only added when
        // the dialog's convert action runs.
        assertEquals(1, s.model().getBoxes().size());

        s.dialog("ConvertBeamFragment").findViewById(R.id.tv_convert).performClick();
        SketchScreen.idle();
        assertEquals(2, s.model().getBoxes().size());
        // 转成 T 形梁: 第二根梁止于第一根梁的边 (x=100), 不再穿到东墙
        BoxModel tBeam = s.model().getBoxes().get(1);
        assertEquals(100f, tBeam.points.get(2).x, 0.5f);
        assertEquals(100f, tBeam.points.get(3).x, 0.5f);
        s.close();
    }
}
