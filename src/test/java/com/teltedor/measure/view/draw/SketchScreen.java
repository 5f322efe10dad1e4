/*
 * Test driver for the sketch of a saved house: open builds SketchActivity through an
 * ActivityController, waits for the drawing, centres it, and keeps the draw view. Model
 * coordinates are turned into window coordinates through the draw view's touch matrix, then
 * dispatched as MotionEvents to the decor view. Every touch and click runs the main looper
 * afterwards, and wait advances its clock so that delayed callbacks and animations finish. open
 * must come first, since drawView is null until then, and close destroys the activity at the end.
 */
package com.teltedor.measure.view.draw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.widget.DrawViewNew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * 草图页的测试操作: 打开户型, 在画布上按模型坐标点按/拖动, 按对话框里的键.
 * 样板户型 data2.json 是一个 4000x3000 的客厅, 画布坐标 (0,0)-(400,300), 北墙在 y=0.
 */
final class SketchScreen {
    /**
     * Indexed by the digit character minus '0'; any non-digit character gives an index outside the
     * array.
     */
    private static final int[] DIGITS = {R.id.tv_zero, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four,
            R.id.tv_five, R.id.tv_six, R.id.tv_seven, R.id.tv_eight, R.id.tv_nine};

    final ActivityController<SketchActivity> controller;
    final SketchActivity activity;
    /**
     * Set only by open; screen, tap and the other model-coordinate methods need it.
     */
    DrawViewNew drawView;
    /**
     * The ACTION_DOWN time of the current gesture, reused by its MOVE and UP events.
     */
    private long downTime;

    private SketchScreen(ActivityController<SketchActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** 应用导入样板户型的做法, 户型号为 "sample" + userId */
    static String sampleHouse(String userId) {
        // Resets process state before loading, so no earlier house or model carries over.
        Screens.freshProcess();
        return HouseLayout.loadFromAssets(RuntimeEnvironment.getApplication(), "data2.json", userId).getNo();
    }

    /** 户型管理页的"草图"入口: SketchActivity(no), 等草图载入, 再点居中 */
    static SketchScreen open(String no) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class).putExtra("no", no);
        // setup drives the activity through its start-up lifecycle before the view lookups below.
        SketchScreen s = new SketchScreen(Robolectric.buildActivity(SketchActivity.class, intent).setup());
        s.drawView = s.activity.findViewById(R.id.sketch_draw_view);
        // Waits until the loaded model has more than one corner, taken as the drawing being ready.
        Screens.waitFor("the sketch", () -> s.drawView.getDrawModel() != null && s.drawView.getDrawModel().getCorners().size() > 1);
        s.click(R.id.iv_sketch_centered);
        return s;
    }

    DrawModel model() {
        return FWApplication.getInstance().getDrawModel();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so the work it posts runs before the caller's next step.
        idle();
    }

    /** 模型坐标 -> 窗口坐标 */
    float[] screen(float x, float y) {
        float[] p = {x, y};
        // The touch matrix maps model to view coordinates; adding the view's window offset gives
        // window coordinates, e.g. model (200, 0) with an identity matrix and the view at (0, 100)
        // gives (200, 100).
        drawView.getTouchListener().getMatrix().mapPoints(p);
        int[] loc = new int[2];
        drawView.getLocationInWindow(loc);
        return new float[]{p[0] + loc[0], p[1] + loc[1]};
    }

    /** 从工具栏拖一个工具到模型点 (x, y): 模型画在手指左上方 20 处, 所以手指落在 (x+20, y+20) */
    void drag(int toolId, float x, float y) {
        // Clicks the tools button only while the panel is not visible.
        if (activity.findViewById(R.id.sketch_tools).getVisibility() != View.VISIBLE) {
            click(R.id.iv_sketch_tools);
        }
        View tool = activity.findViewById(toolId);
        int[] loc = new int[2];
        tool.getLocationInWindow(loc);
        float[] from = {loc[0] + tool.getWidth() / 2f, loc[1] + tool.getHeight() / 2f};
        float[] to = screen(x + 20, y + 20);
        touch(MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 5; i++) {
            // Five evenly spaced moves; at i = 5 the finger reaches exactly `to`.
            touch(MotionEvent.ACTION_MOVE, new float[]{from[0] + (to[0] - from[0]) * i / 5, from[1] + (to[1] - from[1]) * i / 5});
        }
        touch(MotionEvent.ACTION_UP, to);
        wait(1200); // 键盘弹出时草图以动画聚焦到放下的模型
    }

    /** 在画布上拖动: 从窗口坐标 from 到 to */
    void pan(float[] from, float[] to) {
        touch(MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, new float[]{from[0] + (to[0] - from[0]) * i / 5, from[1] + (to[1] - from[1]) * i / 5});
        }
        // Unlike drag, no time passes after the UP beyond what touch idles.
        touch(MotionEvent.ACTION_UP, to);
    }

    void tap(float x, float y) {
        float[] p = screen(x, y);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        // Advances the looper 400 ms so callbacks delayed after the tap run before the next
        // gesture.
        wait(400);
    }

    void doubleTap(float x, float y) {
        float[] p = screen(x, y);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        // The two taps are 100 ms of looper time apart.
        wait(100);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        wait(400);
    }

    void longPress(float x, float y) {
        float[] p = screen(x, y);
        touch(MotionEvent.ACTION_DOWN, p);
        // Holds the finger 1000 ms of looper time before lifting.
        wait(1000);
        touch(MotionEvent.ACTION_UP, p);
    }

    void touch(int action, float[] p) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a DOWN starts a new gesture time; other actions keep the last DOWN's time.
            downTime = now;
        }
        MotionEvent e = MotionEvent.obtain(downTime, now, action, p[0], p[1], 0);
        // Dispatching to the decor view lets the window's hierarchy route the event, as a real
        // touch would be.
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        // The event is returned to the pool only after dispatch has finished with it.
        e.recycle();
        idle();
    }

    /** 框架 FragmentManager 上按 tag 找到的对话框 */
    Dialog dialog(String tag) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has the tag.
        return f == null ? null : f.getDialog();
    }

    /** 在键盘上按键: 数字串里的每位数字按对应的键, 其余参数是键的 id */
    void keys(Object... keys) {
        // The keyboard must be showing; otherwise keyboard is null and the first key throws.
        Dialog keyboard = dialog("keyboardfragment");
        for (Object key : keys) {
            if (key instanceof String) {
                for (char c : ((String) key).toCharArray()) {
                    keyboard.findViewById(DIGITS[c - '0']).performClick();
                }
            } else {
                keyboard.findViewById((Integer) key).performClick();
            }
            // Idles after each argument, so a field switch settles before the next digits.
            idle();
        }
    }

    void close() {
        wait(1200); // 聚焦动画走完, 不留到下一个测试
        // Pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy();
    }

    static void idle() {
        // Runs tasks already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int ms) {
        // Moves the looper clock forward by ms, running every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
