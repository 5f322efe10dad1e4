package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.clj.fastble.data.BleDevice;
import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.widget.DrawViewNew;
import com.teltedor.measure.widget.KeyboardDialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Test support: the sketch screen as the user works it (taps and drags on the drawing, keys on the keyboard). */
final class SketchSteps {
    private static final String METER = "00:11:22:33:44:55";
    /**
     * Every sketch the tests open is kept here, so closeAll() can destroy whatever a failing test
     * leaves behind.
     */
    private static final List<ActivityController<SketchActivity>> opened = new ArrayList<>();

    private SketchSteps() {
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** SketchActivity as HouseDetailFragment starts it for a new house, its drawing surface created. */
    static SketchActivity openNewSketch(String houseNo) {
        Screens.freshProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class)
                .putExtra("no", houseNo).putExtra("newFlag", true);
        ActivityController<SketchActivity> controller = Robolectric.buildActivity(SketchActivity.class, intent).setup();
        opened.add(controller);
        // Nothing creates the SurfaceView's surface in the test, so it is handed over here.
        // Without it the view has no canvas to draw on.
        giveSurface(drawView(controller.get()));
        return controller.get();
    }

    /** The user leaves this sketch (the activity is destroyed). */
    static void leave(SketchActivity sketch) {
        for (ActivityController<SketchActivity> controller : opened) {
            if (controller.get() == sketch) {
                controller.pause().stop().destroy();
                // Removing while iterating is fine only because the loop returns at once. Going on
                // would throw ConcurrentModificationException.
                opened.remove(controller);
                return;
            }
        }
    }

    /** Leaves the sketches the test opened. */
    static void closeAll() {
        for (ActivityController<SketchActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Cleared after the loop, not inside it, for the same reason.
        opened.clear();
    }

    /** A new sketch past its floor-height prompt (closed), showing the entrance door. */
    static SketchActivity newSketchAtDoor(String houseNo) {
        SketchActivity sketch = openNewSketch(houseNo);
        // The floor-height prompt has to be up after 1100 ms, or floorHeightDialog fails its
        // assert.
        idle(1100);
        floorHeightDialog(sketch).getDialog().findViewById(R.id.fl_close).performClick();
        idle(0);
        // A new house starts with exactly one opening, the entrance door. doorEnd() relies on it.
        assertEquals(1, model().getOpenings().size());
        return sketch;
    }

    /** The surface the system creates for the SurfaceView (a canvas that only records what is drawn). */
    static void giveSurface(DrawViewNew drawView) {
        final Canvas canvas = new Canvas();
        drawView.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                // The same recording canvas is returned on every lock, so drawing leaves no pixels
                // to inspect.
                return canvas;
            }
        });
    }

    static DrawViewNew drawView(Activity sketch) {
        return (DrawViewNew) sketch.findViewById(R.id.sketch_draw_view);
    }

    static DrawModel model() {
        return FWApplication.getInstance().getDrawModel();
    }

    static FloorHeightDialogFragment floorHeightDialog(Activity sketch) {
        FloorHeightDialogFragment dialog = (FloorHeightDialogFragment) sketch.getFragmentManager().findFragmentByTag("FloorHeightFragment");
        assertNotNull("the floor height prompt", dialog);
        return dialog;
    }

    /** The model point where the drawing shows it on the screen. */
    static float[] onScreen(DrawViewNew drawView, PointF p) {
        float[] xy = {p.x, p.y};
        // Gives view coordinates, not window coordinates. Dispatch the result to the draw view
        // itself, not to the decor view.
        drawView.getCurrentMatirx().mapPoints(xy);
        return xy;
    }

    /** The entrance door's end corner (the first wall starts there). */
    static PointF doorEnd() {
        return model().getOpenings().get(0).points.get(5);
    }

    static void tap(View view, float[] at) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // DOWN and UP are 40 ms apart in event time and at the same point. The 400 ms idle lets
        // the tap's delayed handling run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle(400);
    }

    /** A finger drag from one screen point to another in small steps. */
    static void drag(View view, float[] from, float[] to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // Ten moves 20 ms apart in event time, up at 220 ms. Only the looper is idled once, at the
        // end, so the view handles the whole drag before anything posted runs.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to[0], to[1], 0));
        idle(0);
    }

    /** Taps the start corner, then drags from it by (dx, dy) screen pixels. */
    static void dragFromCorner(DrawViewNew drawView, PointF corner, float dx, float dy) {
        float[] at = onScreen(drawView, corner);
        // The tap picks the corner as the start point before the drag gives the direction.
        tap(drawView, at);
        drag(drawView, at, new float[]{at[0] + dx, at[1] + dy});
    }

    /** Drags from the current start corner toward (dx, dy) and types the wall's length on the keyboard. */
    static void wall(Activity sketch, float dx, float dy, String length) {
        DrawViewNew drawView = drawView(sketch);
        // Needs a current start point. If there is none, getStartPoint() is null and this throws.
        float[] at = onScreen(drawView, drawView.getStartPoint().convertToPoint());
        drag(drawView, at, new float[]{at[0] + dx, at[1] + dy});
        keys(sketch, length, R.id.tv_confirm);
    }

    /** Pans the drawing (a drag on empty space) until the close button is in the middle of the view, then taps it. */
    static void tapCloseButton(DrawViewNew drawView) {
        // Exactly one close button must be offered, or the room cannot be closed from here.
        assertEquals(1, drawView.getCloseRects().size());
        RectF button = drawView.getCloseRects().get(0);
        float[] middle = {drawView.getWidth() / 2f, drawView.getHeight() / 2f};
        // (10, 10) is taken as empty space, so the drag pans. Moving by middle minus button centre
        // puts the button centre in the middle. Example: button at (300, 700) in a 360 x 1000 view
        // gives a pan of (-120, -200).
        drag(drawView, new float[]{10, 10}, new float[]{10 + middle[0] - button.centerX(), 10 + middle[1] - button.centerY()});
        assertTrue(drawView.getCloseRects().get(0).contains(middle[0], middle[1]));
        tap(drawView, middle);
    }

    /** Opens the tools panel and drags a tool from it onto the drawing, to a point of the drawing view. */
    static void dragTool(Activity sketch, int toolId, float[] to) {
        // Always clicks the tools button, so the panel must be closed beforehand.
        sketch.findViewById(R.id.iv_sketch_tools).performClick();
        View tool = sketch.findViewById(toolId);
        int[] at = new int[2];
        tool.getLocationInWindow(at);
        float[] from = {at[0] + tool.getWidth() / 2f, at[1] + tool.getHeight() / 2f};
        drawView(sketch).getLocationInWindow(at);
        // The drag goes to the decor view, so the target in the draw view is moved by the draw
        // view's window position, held in the reused array.
        drag(sketch.getWindow().getDecorView(), from, new float[]{at[0] + to[0], at[1] + to[1]});
    }

    static KeyboardDialogFragment keyboard(Activity sketch) {
        return (KeyboardDialogFragment) sketch.getFragmentManager().findFragmentByTag("keyboardfragment");
    }

    private static final int[] DIGITS = {R.id.tv_zero, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four,
            R.id.tv_five, R.id.tv_six, R.id.tv_seven, R.id.tv_eight, R.id.tv_nine};

    /** Taps keys on the open keyboard: digits, or any view id. */
    static void keys(Activity sketch, Object... keys) {
        // Looked up once, so keys that close or replace the keyboard must come last.
        KeyboardDialogFragment keyboard = keyboard(sketch);
        assertNotNull("the keyboard", keyboard);
        for (Object key : keys) {
            if (key instanceof String) {
                for (char c : ((String) key).toCharArray()) {
                    keyboard.getDialog().findViewById(DIGITS[c - '0']).performClick();
                }
            } else {
                keyboard.getDialog().findViewById((Integer) key).performClick();
            }
        }
        // The looper idles once, after all keys. A toast checked afterwards is the one the last
        // key raised.
        idle(0);
    }

    /** A reading from the laser meter, as BleManager posts it (mm). */
    static void reading(int mm) {
        EventBus.StringEvent event = new EventBus.StringEvent();
        // The reading is posted as a decimal string of millimetres.
        event.value = String.valueOf(mm);
        EventBus.post(17, event);
        idle(0);
    }

    /** Connects a laser meter (notify + write characteristic) through the Bluetooth stack; returns its GATT. */
    static BluetoothGatt connectMeter() {
        Screens.freshProcess();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(METER);
        BleManager.getInstance(RuntimeEnvironment.getApplication()).connect(new BleDevice(device));
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The last GATT is the one this connect() just opened. Earlier ones may remain on the same
        // device.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The Bluetooth client characteristic configuration descriptor. Turning on notify writes
        // to it.
        c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(0);
        // Connection, discovery and notify setup all run in the idle above. The meter counts as
        // connected only once they are done.
        assertTrue("the meter connects", BleManager.getInstance(RuntimeEnvironment.getApplication()).isMeasureEnabled());
        return gatt;
    }

    /** The meter goes away. */
    static void disconnectMeter() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(METER);
        // getRemoteDevice with the same address returns the device whose shadow holds the GATT
        // from connectMeter().
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
    }
}
