/*
 * Checks the rules behind the layout jobs one at a time, each on a freshly made house. layout()
 * writes the given model JSON objects into the house's flatData with yun_flag 1, opens the layout
 * screen with the 3D pack declined and returns the shown draw view. chair() builds one 830 by 700
 * chair at a given point. model and tool reach a model by index and click a tool button. pinch and
 * event synthesise the two-finger touches used by the scaling test.
 */
package com.teltedor.measure.view.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.FurnitureModel;
import com.teltedor.measure.view.draw.HouseManagerActivity;
import com.teltedor.measure.view.main.HouseScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the layout jobs rest on: snapping (ModelAligner), edit history, furniture sizes and scale limits. */
@RunWith(RobolectricTestRunner.class)
public class FlatRulesTest {

    private static String chair(String no, float x, float y) {
        // x and y are joined in as float text such as 150.0, which the JSON reads as a number.
        return "{\"no\":\"" + no + "\",\"type\":10001,\"name\":\"单人沙发\",\"centerPoint\":{\"x\":" + x + ",\"y\":" + y
                + "},\"length\":830,\"width\":700}";
    }

    /** The layout of a new house of a new user holding these models, shown. */
    private static FLDrawView layout(String... models) throws Exception {
        HouseScreens.home();
        HouseLayout house = HouseScreens.house("翠湖苑", true);
        ContentValues cv = new ContentValues();
        // With no models the array is empty, so the layout starts with no furniture.
        cv.put("flatData", "{\"houseNo\":\"x\",\"type\":1,\"models\":[" + String.join(",", models) + "]}");
        // yun_flag starts at 1 so the last test can show that leaving without edits keeps it.
        cv.put("yun_flag", 1);
        new GenericDao<HouseLayout>().updateByField(HouseLayout.class, cv, "no", house.getNo());
        HouseManagerActivity manager = FlatScreens.manager(house);
        FlatScreens.press(FlatScreens.tapFlatTile(manager, "confirmFragment"), DialogInterface.BUTTON_NEGATIVE);
        return FlatScreens.shown(Screens.next(manager));
    }

    private static FurnitureModel model(FLDrawView view, int i) {
        return view.getLifeManager().getModels().get(i);
    }

    /**
     * Tool buttons are found through the draw view's parent.
     */
    private static void tool(FLDrawView view, int id) {
        ((View) view.getParent()).findViewById(id).performClick();
    }

    @Test
    public void draggedFurnitureSnapsToAWallOrANeighbourWithin10Cm() throws Exception {
        FLDrawView view = layout(chair("a", 150, 150), chair("b", 300, 150));
        FlatScreens.tapAt(view, 300, 150);
        FlatScreens.drag(view, 300, 150, 239, 160); // left edge 6 cm right of a's right edge
        // a's right edge is 150 + 41.5 = 191.5, half of 83 cm past its centre; b's left edge at
        // 239 - 41.5 = 197.5 is 6 off, so b moves to 191.5 + 41.5 = 233 and touches a.
        assertEquals(233f, model(view, 1).centerPoint.x, 0.01f);
        assertEquals(150f, model(view, 1).centerPoint.y, 0.01f); // centres lined up too
        // nearLines is no longer null after the snap.
        assertNotNull(model(view, 1).nearLines);
        FlatScreens.drag(view, 233, 150, 233, 46); // top edge 11 cm off the wall: stays
        // Centre 46 puts the top edge at 46 - 35 = 11, past the 10 cm limit, so the chair does not
        // snap.
        assertEquals(46f, model(view, 1).centerPoint.y, 0.5f);
        FlatScreens.drag(view, 233, 46, 233, 44); // 9 cm off: snaps flush
        // At 44 the top edge is 9 off, so the chair snaps flush and its centre becomes 35.
        assertEquals(35f, model(view, 1).centerPoint.y, 0.01f);
    }

    @Test
    public void undoOfASnappedMoveReturnsTheFurnitureWhereItWas() throws Exception {
        FLDrawView view = layout(chair("a", 200, 150));
        FlatScreens.tapAt(view, 200, 150);
        // Centre 41 leaves the top edge 6 off, which snaps; undo must restore 150, where the chair
        // stood before the move, not the unsnapped 41.
        FlatScreens.drag(view, 200, 150, 200, 41);
        assertEquals(35f, model(view, 0).centerPoint.y, 0.01f);
        tool(view, R.id.tv_fl_undo);
        assertEquals(150f, model(view, 0).centerPoint.y, 0.5f);
        tool(view, R.id.tv_fl_redo);
        assertEquals(35f, model(view, 0).centerPoint.y, 0.5f);
    }

    @Test
    public void aTapSelectsTheSmallestFurnitureUnderTheFinger() throws Exception {
        FLDrawView view = layout("{\"no\":\"bed\",\"type\":10008,\"name\":\"双人床\",\"centerPoint\":{\"x\":200,\"y\":150},"
                + "\"length\":2300,\"width\":1800}", "{\"no\":\"side\",\"type\":10010,\"name\":\"床头柜\","
                + "\"centerPoint\":{\"x\":210,\"y\":160},\"length\":450,\"width\":450}");
        // The point 205, 155 lies inside both the bed (x 85 to 315) and the 45 cm table (x 187.5
        // to 232.5), and the smaller table wins; 150, 100 lies only inside the bed.
        FlatScreens.tapAt(view, 205, 155);
        assertEquals("side", view.getModelAlgorithm().getSelected().no);
        FlatScreens.tapAt(view, 150, 100);
        assertEquals("bed", view.getModelAlgorithm().getSelected().no);
    }

    @Test
    public void pinchScalesTheSelectedFurnitureBetweenHalfAndTwentyTimes() throws Exception {
        FLDrawView view = layout(chair("a", 200, 150));
        FlatScreens.tapAt(view, 200, 150);
        // Spreading the fingers from 10 to 300 is a factor of 30, which is clamped to the upper
        // limit 20 on both axes.
        pinch(view, 10, 300);
        assertEquals(20f, model(view, 0).scaleLength, 0f);
        assertEquals(20f, model(view, 0).scaleWidth, 0f);
        // One undo takes the whole pinch back to scale 1.
        tool(view, R.id.tv_fl_undo);
        assertEquals(1f, model(view, 0).scaleLength, 0.001f);
        // Pinching from 100 to 10 is a factor of 0.1, which is clamped to the lower limit 0.5.
        pinch(view, 100, 10);
        assertEquals(0.5f, model(view, 0).scaleWidth, 0f);
    }

    @Test
    public void everyThumbnailMakesFurnitureOfItsRealSize() throws Exception {
        FLDrawView view = layout();
        FLBottomModelLayout panel = ((View) view.getParent()).findViewById(R.id.fl_models);
        for (int page = 0; page < panel.pager.getAdapter().getCount(); page++) {
            // instantiateItem returns the page's GridView, whose adapter lists the thumbnails.
            GridView grid = (GridView) panel.pager.getAdapter().instantiateItem(panel.pager, page);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
                grid.performItemClick(item, i, i);
                // The adapter item is the type code, and the model built from it must carry the
                // thumbnail's name and positive length and width.
                FurnitureModel made = FurnitureModel.createModleByType((Integer) grid.getAdapter().getItem(i));
                assertEquals(item.getText().toString(), made.name);
                assertTrue(made.name, made.length > 0 && made.width > 0 && made.height >= 0);
                // The size table holds a tenth of the model length, so 830 would give 83.
                assertEquals(made.length / 10, FurnitureModel.getModelSize(made.type)[0], 0f);
            }
        }
    }

    @Test
    public void leavingWithoutEditsKeepsTheHouseSyncedAnd3dNeedsGlEs2AndThePack() throws Exception {
        FLDrawView view = layout(chair("a", 200, 150));
        FLDisplayActivity flat = (FLDisplayActivity) view.getContext();
        // createStatusBarView(1) asks for the 3D view; with no GL ES 2 configured it is refused
        // with a toast.
        flat.createStatusBarView(1);
        assertEquals("当前设备不支持3D显示", ShadowToast.getTextOfLatestToast());
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) flat.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // With GL ES 2 present, the undownloaded pack is the next refusal.
        flat.createStatusBarView(1);
        assertEquals("3D模型资源未下载,不可以查看3D效果", ShadowToast.getTextOfLatestToast());
        String no = flat.getIntent().getStringExtra("no");
        // Going back with no edits must leave yunFlag at the 1 written in layout().
        flat.onBackPressed();
        assertEquals(1, HouseScreens.stored(no).getYunFlag());
    }

    /** Two fingers at the selected model's centre, d0 apart, spread (or pinched) to d1. */
    private static void pinch(FLDrawView view, float d0, float d1) {
        // Both fingers straddle the model point 200, 150 horizontally, each d from it, so their
        // spacing is 2d.
        float[] c = FlatScreens.onView(view, 200, 150);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, c, d0, 1));
        // The second finger goes down as pointer index 1, which is packed into the action with
        // ACTION_POINTER_INDEX_SHIFT.
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, d0, 2));
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, c, d0, 2));
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, c, d1, 2));
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, d1, 2));
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, c, d1, 1));
        // Runs posted main-looper work so that scale changes have landed before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent event(long t, int action, float[] c, float d, int fingers) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits d left of the centre and pointer 1 sits d right, on the same row.
            at[i].x = c[0] + (i == 0 ? -d : d);
            at[i].y = c[1];
        }
        // All events share the down time t, and the pointer count must equal the arrays' length.
        return MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
