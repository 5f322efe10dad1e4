package com.teltedor.measure.view.flat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.view.draw.HouseManagerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

/** Test support: the flat-layout screen as the user reaches and touches it. */
final class FlatScreens {

    private FlatScreens() {
    }

    /** The house screen of this house, loaded; the screens started before it are passed over. */
    static HouseManagerActivity manager(HouseLayout house) {
        Intent intent = new Intent(FWApplication.getInstance(), HouseManagerActivity.class).putExtra("houseNo", house.getNo());
        HouseManagerActivity manager = Robolectric.buildActivity(HouseManagerActivity.class, intent).setup().get();
        TextView title = manager.findViewById(R.id.manager_house_title);
        Screens.waitFor("the house", () -> title.getText().length() > 0);
        // Drains activities started while loading, so Screens.next later returns only the one the
        // tile starts.
        while (shadowOf(manager).getNextStartedActivity() != null) {
            continue;
        }
        return manager;
    }

    /** Taps 平面布局 (until the house's rooms are read) till the dialog with this tag shows; returns it. */
    static AlertDialog tapFlatTile(HouseManagerActivity manager, String tag) {
        // Taps before the rooms are read show nothing, so each try taps again and runs the looper.
        Screens.waitFor("the 3D-pack prompt", () -> {
            manager.findViewById(R.id.ll_flat_layout).performClick();
            ShadowLooper.idleMainLooper();
            return manager.getFragmentManager().findFragmentByTag(tag) != null;
        });
        return (AlertDialog) ((DialogFragment) manager.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps a dialog button (the dialog answers on the main looper). */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The surface appears, as Android makes it: the view draws (and fits the house) on a real canvas. */
    static FLDrawView shown(Activity screen) {
        FLDrawView view = screen.findViewById(R.id.fl_draw_view);
        // A fixed 1080 x 1600 view; the house is fitted to this size, so model-to-view points
        // depend on it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1600, Bitmap.Config.ARGB_8888));
        // The holder answers lockCanvas with the bitmap canvas and null to every other call; a
        // call returning a primitive, such as isCreating, would throw on that null.
        view.surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(FlatScreens.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? canvas : null));
        return view;
    }

    /** Opens the furniture panel and taps the thumbnail with this name. */
    static void pick(Activity screen, String name) {
        screen.findViewById(R.id.tv_fl_add).performClick();
        FLBottomModelLayout models = screen.findViewById(R.id.fl_models);
        for (int page = 0; page < models.pager.getAdapter().getCount(); page++) {
            // The pager is moved to each page before its grid is built.
            models.pager.setCurrentItem(page, false);
            GridView grid = (GridView) models.pager.getAdapter().instantiateItem(models.pager, page);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
                // contentEquals, since getText returns a CharSequence that need not be a String.
                if (name.contentEquals(item.getText())) {
                    grid.performItemClick(item, i, i);
                    return;
                }
            }
        }
        // A name missing from every page fails the test here instead of picking nothing.
        throw new AssertionError("no thumbnail " + name);
    }

    /** Where this model point shows on the view. */
    static float[] onView(FLDrawView view, float x, float y) {
        // Uses the current matrix, so the result changes whenever the view is fitted, panned or
        // zoomed.
        return view.mapPointToView(view.getCurrentMatirx(), new PointF(x, y));
    }

    /** A finger down at model point (x, y), moved to (x2, y2) and lifted; the view offsets what is placed by 80 px. */
    static void drag(FLDrawView view, float x, float y, float x2, float y2) {
        float[] a = onView(view, x, y);
        float[] b = onView(view, x2, y2);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        // A single move event: the view sees one jump from a to b, with nothing in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b[0], b[1], 0));
    }

    /** A finger down at view point (x, y), moved to (x2, y2) and lifted. */
    static void dragOnView(FLDrawView view, float x, float y, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** A tap at the view point where this model point is shown. */
    static void tapAt(FLDrawView view, float x, float y) {
        float[] p = onView(view, x, y);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // Lifted after 30 ms, well under the long-press timeout, so it counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }
}
