/*
 * Checks dropping a door onto a wall of a sample house. A width that fits is stored as one opening
 * on that wall. A width wider than the wall is refused with a toast, and no opening is added.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import com.teltedor.measure.R;
import com.teltedor.measure.model.OpeningModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 工作 10: 从工具栏把门拖到墙上, 在键盘里填门宽和墙厚 */
@RunWith(RobolectricTestRunner.class)
public class AddOpeningJobTest {

    @Test
    public void dragDoorOntoWall() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("10"));
        s.drag(R.id.tv_doors, 200, 0);
        s.keys("900", R.id.tv05, "240", R.id.tv_confirm);

        assertEquals(1, s.model().getOpenings().size());
        OpeningModel door = s.model().getOpenings().get(0);
        assertEquals(1003, door.openingType);
        assertEquals(900f, door.width, 0f);
        // Only width and thickness are typed, so the 2000 height is the value the door gets
        // without any height input.
        assertEquals(2000f, door.height, 0f);
        assertEquals("a0b1c2d3e4f5a6b7c8d9e0f1a2b3c4d1", door.wallName);
        s.close();
    }

    @Test
    public void doorWiderThanWallIsRefused() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("101"));
        s.drag(R.id.tv_doors, 200, 0);
        // A 5000 width exceeds this wall, so confirm shows the toast and the opening list stays
        // empty.
        s.keys("5000", R.id.tv05, "240", R.id.tv_confirm);
        assertEquals("宽度加边距不能超过墙长", ShadowToast.getTextOfLatestToast());
        assertEquals(0, s.model().getOpenings().size());
        s.close();
    }
}
