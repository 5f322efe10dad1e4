/*
 * Drives one sketch job on a sample house: an arc wall is dragged from the toolbar onto the east
 * side and its values are typed on the keypad. The test then checks the wall count and the arc
 * wall's stored length and depth.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import com.teltedor.measure.R;
import com.teltedor.measure.model.WallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 12: 把弧形墙拖到东墙上, 填宽、进深、边距 */
@RunWith(RobolectricTestRunner.class)
public class AddArcWallJobTest {

    @Test
    public void dragArcWallOntoWall() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("12"));
        s.drag(R.id.tv_arc_wall, 400, 150);
        s.keys("1000", R.id.tv02, "300", R.id.tv03, "1000", R.id.tv_confirm);

        // The loop keeps the last wall with isArcwall == 1; if no wall has that flag, arc stays
        // null and the later field reads throw.
        WallModel arc = null;
        for (WallModel w : s.model().getWalls()) {
            if (w.isArcwall == 1) {
                arc = w;
            }
        }
        // 东墙被弧形墙分成三段
        assertEquals(6, s.model().getWalls().size());
        assertEquals(1000f, arc.distance, 0.5f);
        assertEquals(300f, arc.stretchLength, 0f);
        s.close();
    }
}
