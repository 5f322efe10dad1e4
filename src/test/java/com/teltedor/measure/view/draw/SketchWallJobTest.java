/*
 * Robolectric tests of drawing single walls on a new sketch: drag-then-confirm, typed lengths,
 * diagonal mode, and the refusals that keep walls from being built. Each test opens a sketch at
 * the entrance door through SketchSteps and checks the draw view's start and end points and the
 * shared DrawModel after each step.
 */
package com.teltedor.measure.view.draw;

import static com.teltedor.measure.view.draw.SketchSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.widget.DrawViewNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 画墙: 从起点角拖出方向, 松手弹出键盘(长度预填为拖出的长度); 键盘输入长度; 斜边模式按辅助墙长定角度
 */
@RunWith(RobolectricTestRunner.class)
public class SketchWallJobTest {

    @After
    public void closeSketches() {
        // Destroys the test's sketches so none stay open for the next test.
        closeAll();
    }

    private static WallModel lastWall() {
        return model().getWalls().get(model().getWalls().size() - 1);
    }

    /**
     * Text of the keyboard's input field; the keyboard must be open.
     */
    private static String input(SketchActivity sketch) {
        return ((EditText) keyboard(sketch).getDialog().findViewById(R.id.et_input)).getText().toString();
    }

    @Test
    public void dragFromTheDoorDrawsTheFirstWall() {
        SketchActivity sketch = newSketchAtDoor("wall-drag");
        DrawViewNew drawView = drawView(sketch);
        PointF start = doorEnd();
        // 150 screen pixels to the right become 50 drawing units, so the prefilled length is 500
        // mm.
        dragFromCorner(drawView, start, 150, 0);

        assertEquals(start, drawView.getStartPoint().convertToPoint());
        assertEquals(new PointF(start.x + 50, start.y), drawView.getEndPoint());
        assertEquals(500, drawView.getCurrentLineLength());
        assertEquals("500", input(sketch));
        // OK accepts the prefilled length unchanged.
        keys(sketch, R.id.tv_ok);

        assertNull(keyboard(sketch));
        // One drawn wall brings the count to 2, the first having type 1.
        assertEquals(2, model().getWalls().size());
        assertEquals(1, model().getWalls().get(0).type);
        assertEquals(500f, lastWall().distance, 0.5f);
        assertEquals(new PointF(start.x + 50, start.y), lastWall().endCorner.convertToPoint());
        // The new wall's end corner becomes the start point, so the next drag continues from it.
        assertEquals(lastWall().endCorner, drawView.getStartPoint());
        assertNull(drawView.getEndPoint());
    }

    @Test
    public void aLeftSketchNoLongerAnswersTheSketchButtons() {
        HouseLayout first = new HouseLayout();
        first.setNo("wall-left-1");
        new GenericDao<HouseLayout>().create(first);
        ContentValues quotation = new ContentValues();
        quotation.put("quotation_data", "{\"details\":[]}");
        // Gives the first house quotation data that must survive the second sketch's reset.
        new GenericDao<HouseLayout>().updateByField(HouseLayout.class, quotation, "no", "wall-left-1");
        // This first sketch is destroyed before the second opens; it must not react to the
        // second's buttons.
        leave(newSketchAtDoor("wall-left-1"));

        SketchActivity sketch = newSketchAtDoor("wall-left-2");
        dragFromCorner(drawView(sketch), doorEnd(), 150, 0);
        keys(sketch, R.id.tv_ok);
        sketch.findViewById(R.id.iv_sketch_reset).performClick();
        idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the reset's delayed work finish before checking.
        idle(500);

        assertEquals(0, model().getWalls().size());
        // The left sketch's house keeps its quotation data unchanged.
        assertEquals("{\"details\":[]}", new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", "wall-left-1").get(0).getQuotationData());
    }

    @Test
    public void typedLengthAndTheDiagonalVariant() {
        SketchActivity sketch = newSketchAtDoor("wall-typed");
        DrawViewNew drawView = drawView(sketch);
        dragFromCorner(drawView, doorEnd(), 150, 10);
        keys(sketch, "3000", R.id.tv_confirm);
        WallModel first = lastWall();
        assertEquals(3000f, first.distance, 0.5f);
        // The 10 px downward drift is dropped, so the typed wall runs straight across.
        assertEquals(first.startCorner.y, first.endCorner.y, 0f);

        View lineSwitch = sketch.findViewById(R.id.img_line_switch);
        lineSwitch.performClick();
        assertTrue(lineSwitch.isSelected());
        float[] at = onScreen(drawView, first.endCorner.convertToPoint());
        // 60 px left and 150 px down from the first wall's end gives the second wall's direction.
        drag(drawView, at, new float[]{at[0] - 60, at[1] + 150});
        View diagonalTab = keyboard(sketch).getDialog().findViewById(R.id.tv05);
        assertEquals(View.VISIBLE, diagonalTab.getVisibility());
        // tv05 is the diagonal field, shown only in diagonal mode.
        keys(sketch, "4000", R.id.tv05, "5000", R.id.tv_confirm);

        WallModel second = lastWall();
        assertEquals(4000f, second.distance, 2f);
        assertEquals(first.endCorner, second.startCorner);
        assertEquals(second.startCorner.x, second.endCorner.x, 0.5f);
        // 4000 mm runs 400 units straight down from the first wall's end.
        assertEquals(second.startCorner.y + 400, second.endCorner.y, 0.5f);
        // Confirming a diagonal wall turns the mode off again.
        assertFalse(lineSwitch.isSelected());
    }

    @Test
    public void wallRulesRefuseWhatCannotBeBuilt() {
        SketchActivity sketch = newSketchAtDoor("wall-rules");
        DrawViewNew drawView = drawView(sketch);
        sketch.findViewById(R.id.img_line_switch).performClick();
        dragFromCorner(drawView, doorEnd(), 150, 0);
        keys(sketch, "3000", R.id.tv05, "4000", R.id.tv_confirm);
        // Diagonal mode on the first wall is refused with a toast and nothing is built.
        assertEquals("第一堵墙不可以画斜边", ShadowToast.getTextOfLatestToast());
        assertEquals(0, model().getWalls().size());

        dragFromCorner(drawView, doorEnd(), 150, 0);
        keys(sketch, R.id.tv_clear, "10", R.id.tv_confirm);
        // 10 is refused as too short.
        assertEquals("输入长度过短！", ShadowToast.getTextOfLatestToast());
        keys(sketch, R.id.tv_clear, "3000", R.id.tv_confirm);
        wall(sketch, 0, 150, "3000");
        wall(sketch, -150, 0, "1500");
        // Right 3000, down 3000, left 1500 leaves the start corner 1500 right of the door's end
        // and 3000 below it.
        assertEquals(4, model().getWalls().size());

        float[] at = onScreen(drawView, drawView.getStartPoint().convertToPoint());
        // Dragging right goes back along the last wall; it is refused at once and no keyboard
        // opens.
        drag(drawView, at, new float[]{at[0] + 150, at[1]});
        assertEquals("与其它墙相交", ShadowToast.getTextOfLatestToast());
        assertNull(keyboard(sketch));
        // Up 4000 from 3000 below would cross the first wall at its middle, so the typed length is
        // refused with the second intersection toast.
        wall(sketch, 0, -150, "4000");
        assertEquals("与其他墙相交", ShadowToast.getTextOfLatestToast());
        // Neither refusal adds a wall.
        assertEquals(4, model().getWalls().size());
    }
}
