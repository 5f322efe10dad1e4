/*
 * Tests of the rangefinder link that drive BleManager from outside: one feeds byte chunks straight
 * into its notify callback and checks the millimetre strings posted under event id 17, the other
 * scans with Bluetooth off and checks that only event 57 is posted. Each test registers a Recorder
 * on the bus and unregisters it at the end.
 */
package com.teltedor.measure.ble;

import com.clj.fastble.callback.BleNotifyCallback;
import com.teltedor.measure.Screens;
import com.teltedor.measure.util.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 测距仪连接: 读数换算成毫米发出 (17), 蓝牙关闭时扫描报告没有设备 (57)
 */
@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    /**
     * Keeps every event id it hears and, for string events only, the payload, so values lines up
     * with the readings posted rather than with all events.
     */
    static class Recorder implements EventBus.EventListener {
        final List<Integer> ids = new ArrayList<>();
        final List<String> values = new ArrayList<>();

        @Override
        public void onEvent(int id, EventBus.EventData data) {
            ids.add(id);
            if (data instanceof EventBus.StringEvent) {
                values.add(((EventBus.StringEvent) data).value);
            }
        }
    }

    /**
     * Runs before every test, ahead of the getInstance calls in the tests.
     */
    @Before
    public void freshProcess() {
        Screens.freshProcess();
    }

    /**
     * notifyCallback is private, so reflection reads the callback the manager holds, letting the
     * test push raw notification bytes without a device.
     */
    private static BleNotifyCallback readings(BleManager manager) throws Exception {
        Field f = BleManager.class.getDeclaredField("notifyCallback");
        f.setAccessible(true);
        return (BleNotifyCallback) f.get(manager);
    }

    @Test
    public void readingLinesArePostedInMillimetres() throws Exception {
        BleManager manager = BleManager.getInstance(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        EventBus.register(17, recorder);
        BleNotifyCallback callback = readings(manager);

        // "1.2" has no line end, so nothing is posted yet; the next chunk completes the line
        // "1.234m", posted as 1234.
        callback.onCharacteristicChanged("1.2".getBytes());
        assertTrue(recorder.values.isEmpty());
        callback.onCharacteristicChanged("34m\n356.5cm\r\n2800mm\n".getBytes());
        // A line that is not a reading posts nothing, and "99" without a line end waits for more
        // bytes.
        callback.onCharacteristicChanged("ERR 204\n".getBytes());
        callback.onCharacteristicChanged("99".getBytes());
        // reset drops the pending "99"; without it the next line would read "9980mm" instead of
        // 80.
        manager.reset();
        callback.onCharacteristicChanged("80mm\n".getBytes());

        assertEquals(Arrays.asList("1234", "3565", "2800", "80"), recorder.values);
        EventBus.unregister(17, recorder);
    }

    @Test
    public void scanWithBluetoothOffFindsNothing() {
        BleManager manager = BleManager.getInstance(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        EventBus.register(57, recorder);
        // 58 is registered only so the recorded ids can show it was never posted.
        EventBus.register(58, recorder);

        manager.setListening(true);
        manager.scan(null);

        assertFalse(manager.isScanning());
        assertEquals(Arrays.asList(57), recorder.ids);
        assertFalse(manager.isConnected());
        assertFalse(manager.isMeasureEnabled());
        EventBus.unregister(57, recorder);
        EventBus.unregister(58, recorder);
    }
}
