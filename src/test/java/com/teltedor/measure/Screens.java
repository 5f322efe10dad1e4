package com.teltedor.measure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nineoldandroids.animation.ValueAnimator;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.service.avatar.ApiServiceBase;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.util.DiskBitmapCache;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.view.bluetooth.BluetoothManager;
import com.teltedor.measure.view.schedule.ScheduleAlarm;
import com.teltedor.measure.view.schedule.ScheduleSyncManager;
import com.teltedor.server.MeasureServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test support: run screens as Android would, with the app's background threads and the server answering. */
public final class Screens {

    private static Application reset;

    private Screens() {
    }

    /**
     * Starts the test as a new app process would, the server up. Each test has a new Application and an emptied main
     * looper, but the app's statics outlive them: nineoldandroids' running animations wait for a frame message that
     * went with the looper; Volley holds back a request while one with the same key is in flight, until an answer
     * that went with the looper, its ImageLoader would wait for a lost batch, and an answer arriving late would act
     * on this test's app (e.g. log it out): the queues are ended and made anew; the event bus keeps the listeners of
     * screens never closed; the singletons keep the old Application (or listen on the bus). Only the first call of a
     * test resets; later ones do nothing.
     */
    public static void freshProcess() {
        // Robolectric makes a new Application for each test, so a match means this test has
        // already reset.
        if (RuntimeEnvironment.getApplication() == reset) {
            return;
        }
        reset = RuntimeEnvironment.getApplication();
        MeasureServer.start();
        // Must run before new screens start animating, because it drops every animation waiting
        // for a frame.
        ValueAnimator.clearAllAnimations();
        end(ImageLoader2.requestQueue);
        ImageLoader2.requestQueue = Volley.newRequestQueue(reset);
        // Rebuilt because the old loader holds the stopped queue.
        ImageLoader2.imageLoader = new ImageLoader(ImageLoader2.requestQueue, new DiskBitmapCache());
        try {
            Field queue = field(ApiServiceBase.class, "requestQueue");
            end((RequestQueue) queue.get(null));
            queue.set(null, Volley.newRequestQueue(reset));
            ((SparseArray<?>) field(EventBus.class, "listeners").get(null)).clear();
            for (Class<?> type : new Class<?>[]{ScheduleSyncManager.class, ScheduleAlarm.class, BleManager.class,
                    BluetoothManager.class, com.clj.fastble.BleManager.class}) {
                // Each listed class must declare a static field named instance. Without one, the
                // test fails through the AssertionError below.
                field(type, "instance").set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Called between tests (TestsApart), before the next test's main looper is emptied and its app made: the requests
     * of the test that ended are cancelled, so that an answer still on the way is dropped when it arrives. Uncancelled,
     * it could run on the main looper while Robolectric sets up the next test, acting on a screen whose app is gone.
     */
    static void endRequests() throws ReflectiveOperationException {
        // Before the first freshProcess there are no replaced queues to cancel.
        if (reset != null) {
            ImageLoader2.requestQueue.cancelAll(request -> true);
            ((RequestQueue) field(ApiServiceBase.class, "requestQueue").get(null)).cancelAll(request -> true);
        }
    }

    /** Stops the queue; answers of its requests still on the way are dropped when they arrive (cancelled). */
    private static void end(RequestQueue queue) {
        // Cancelled before stopping, so answers already on their way are dropped rather than
        // delivered.
        queue.cancelAll(request -> true);
        queue.stop();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // Runs everything due now on the main looper before the condition is checked.
            looper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            SystemClock.sleep(0);
            try {
                // A real pause lets background threads such as Volley's and the server's make
                // progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Moves the looper's clock 100 ms so delayed tasks run. With at least 20 ms of real
            // time per round, the 15 s limit allows at most 750 rounds, about 75 s of looper time.
            looper.idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** The screen the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            // The started intent must name its component explicitly. Only the class name is used
            // to build the screen.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and makes the screen visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
