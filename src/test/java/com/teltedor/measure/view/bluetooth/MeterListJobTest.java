/*
 * Drives BluetoothActivity against Robolectric's Bluetooth shadows. In the first test a scan
 * reports a device, then the list row moves through its states as the test taps connect, completes
 * the GATT connection and taps disconnect. rowState and tapRow both act on the first row of the
 * list; tapRow also runs the row's dialog and lets posted work on the main looper run. The second
 * test checks that a destroyed screen does not react to an event-bus post.
 */
package com.teltedor.measure.view.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.UUID;

/** Job 26: the meter list screen scans, connects and disconnects a meter (the meter: Android's BLE shadows). */
@RunWith(RobolectricTestRunner.class)
public class MeterListJobTest {

    private static String rowState(ListView list) {
        // A new row view is built from the adapter for position 0 on each call, so the text
        // reflects the adapter's current state, for example "LDM-60 未连接".
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.bluetooth_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.bluetooth_state)).getText();
    }

    private static void tapRow(ListView list, int buttonId) {
        // Clicking the row opens an alert dialog; buttonId chooses which of its buttons is
        // pressed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(buttonId).performClick();
        // Idling 300 ms lets anything the button posted to the main looper run before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void scanFindsTheMeterWhichIsConnectedAndDisconnected() {
        Screens.freshProcess();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.device_list);

        // imageView2 starts the scan, and the status view reads 扫描中... straight away.
        screen.findViewById(R.id.imageView2).performClick();
        assertEquals("扫描中...", ((TextView) screen.findViewById(R.id.scann)).getText().toString());
        BluetoothDevice meter = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(meter).setName("LDM-60");
        // Delivers the advertisement through the single LE scan callback the activity registered,
        // with RSSI −50 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -50, new byte[0]);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("LDM-60 未连接", rowState(list));

        tapRow(list, R.id.connect_dialog); // while still scanning: the scan stops, its 10 s end changes nothing
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("连接中...", ((TextView) screen.findViewById(R.id.scann)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scann).getVisibility());
        assertEquals("LDM-60 连接中", rowState(list));
        // The connection the activity opened shows up as the device's first GATT.
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        // The fake meter offers one primary service with one characteristic that can notify and be
        // written. It is registered on the GATT so service discovery finds it.
        BluetoothGattService readings = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        readings.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt).addDiscoverableService(readings);
        // Reporting the connection for the meter's address should end the connecting phase;
        // waitFor polls until the status view is hidden.
        shadowOf(gatt).notifyConnection(meter.getAddress());
        Screens.waitFor("the connection", () -> screen.findViewById(R.id.scann).getVisibility() == View.GONE);
        assertEquals("LDM-60 已连接", rowState(list));

        tapRow(list, R.id.break_dialog);
        Screens.waitFor("the disconnection", () -> rowState(list).equals("LDM-60 未连接"));
        // Once the row is back to 未连接, the manager's state must also read 0.
        assertEquals(0, BluetoothManager.getInstance(screen).getState());
    }

    @Test
    public void aClosedMeterScreenNoLongerHearsTheMeter() {
        Screens.freshProcess();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        org.robolectric.android.controller.ActivityController<BluetoothActivity> closed =
                Robolectric.buildActivity(BluetoothActivity.class).setup();
        closed.pause().stop().destroy();
        // Posts event 47 after the screen is destroyed. The status must not then read 扫描中...,
        // which shows the destroyed screen did not act on the post.
        com.teltedor.measure.util.EventBus.post(47);
        assertNotEquals("扫描中...", ((TextView) closed.get().findViewById(R.id.scann)).getText().toString());
    }
}
