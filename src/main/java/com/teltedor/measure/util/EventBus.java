/*
 * Process-wide publish/subscribe hub keyed by integer event ids, with listeners kept in one static
 * SparseArray that also serves as the lock. post may be called from any thread, and listeners
 * always run on the main thread. The EventData subclasses carry payloads; which one goes with
 * which id is agreed only between sender and listeners.
 */
package com.teltedor.measure.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.clj.fastble.data.BleDevice;
import com.teltedor.measure.model.CornerModel;
import com.teltedor.measure.model.design.DesignModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 应用内事件总线: 按整数 id 注册监听, 事件总在主线程派发
 */
public class EventBus {
    // 图片标注: 取消文字标注
    public static final int TEXT_MARK_CANCEL = 44;

    /**
     * A list is created on the first register for its id and stays in the array, possibly empty,
     * after its listeners leave.
     */
    private static final SparseArray<List<EventListener>> listeners = new SparseArray<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void register(int id, EventListener listener) {
        // Every read or change of the array and its lists holds this same monitor, because
        // register, unregister and post may come from different threads.
        synchronized (listeners) {
            List<EventListener> list = listeners.get(id);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(id, list);
            }
            // Registering the same listener twice for one id keeps a single entry, so it is called
            // once per event.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static void unregister(int id, EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(id);
            if (list != null) {
                // Removing an unknown listener, or from an unknown id, does nothing.
                list.remove(listener);
            }
        }
    }

    public static void post(int id) {
        // Sends null as data, so listeners for such ids must not read payload fields.
        post(id, null);
    }

    public static void post(final int id, final EventData data) {
        // On the main thread the listeners run before post returns; from another thread they run
        // later, when the main looper reaches the queued task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, data);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(id, data);
                }
            });
        }
    }

    private static void dispatch(int id, EventData data) {
        List<EventListener> targets;
        synchronized (listeners) {
            List<EventListener> list = listeners.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Listeners are called on a copy and outside the lock, so one may register or
            // unregister during dispatch, even for this id, without disturbing the loop or
            // blocking other threads.
            targets = new ArrayList<>(list);
        }
        for (EventListener listener : targets) {
            listener.onEvent(id, data);
        }
    }

    public interface EventListener {
        /**
         * Called on the main thread with the id it was registered under, so one listener can serve
         * several ids.
         */
        void onEvent(int id, EventData data);
    }

    public static class EventData {
    }

    // 户型保存/同步状态变化 (46)
    public static class SaveRequest extends EventData {
        public String houseNo;
        public int state;
    }

    public static class HouseNoEvent extends EventData {
        public String houseNo;
    }

    // 测距仪读数 (17), 毫米
    public static class StringEvent extends EventData {
        public String value;
    }

    public static class IntEventData extends EventData {
        public int value;
    }

    public static class ModeEventData extends EventData {
        public int mode;
    }

    public static class AngleEvent extends EventData {
        public int angle;

        public AngleEvent() {
        }

        public AngleEvent(int angle) {
            this.angle = angle;
        }
    }

    public static class StatusEvent extends EventData {
        public int status;

        public StatusEvent() {
        }

        public StatusEvent(int status) {
            this.status = status;
        }
    }

    public static class PositionEvent extends EventData {
        public int panel;
        public boolean visible;

        public PositionEvent() {
        }

        public PositionEvent(int panel, boolean visible) {
            this.panel = panel;
            this.visible = visible;
        }
    }

    public static class LengthEvent extends EventData {
        public long length;
    }

    // 选中标注线的长度 (34)
    public static class TextEvent extends EventData {
        public long length;
    }

    public static class TextInputEvent extends EventData {
        public String text;
    }

    public static class TextCommitEvent extends EventData {
        public String text;

        public TextCommitEvent() {
        }

        public TextCommitEvent(String text) {
            this.text = text;
        }
    }

    public static class ConfirmMessage extends EventData {
        public String message;

        public ConfirmMessage() {
        }

        public ConfirmMessage(String message) {
            this.message = message;
        }
    }

    public static class ImageEvent extends EventData {
        public DesignModel.ImageUrl imageUrl;
    }

    // 现场图片已修改 (45)
    public static class EventData2 extends EventData {
        public String picNo;
    }

    public static class ConnectRequest extends EventData {
        public int position;
        public String address;
    }

    public static class DisconnectRequest extends EventData {
        public int position;
        public String address;
    }

    public static class ConnectedEvent extends EventData {
        /**
         * The two connection event classes differ only in this preset flag, so a listener can read
         * the state from either one.
         */
        public boolean connected = true;
    }

    public static class DisconnectedEvent extends EventData {
        public boolean connected = false;
    }

    public static class BleDevicesEvent extends EventData {
        public HashSet<BleDevice> devices;
    }

    public static class StartPointEventData extends EventData {
        public CornerModel corner;
    }
}
