/*
 * Opens the sketch of a sample house with Bluetooth enabled and one meter reported by the LE scan.
 * It then checks what each kind of user gets. A member (type 2) sees the meter in the chooser,
 * connects to it, and sees the Bluetooth icon follow the link up and down. A non-member (type 1)
 * gets no chooser, only a dialog pointing to the member code.
 */
package com.teltedor.measure.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.Screens;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.draw.SketchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

/** Job 27: inside the sketch, the meters found are offered in BleDeviceChooseFragment (members) and one is connected. */
@RunWith(RobolectricTestRunner.class)
public class MeterChooserJobTest {
    private BluetoothDevice meter;
    private ActivityController<SketchActivity> sketch;

    /** The sketch is closed as the system would (it lives on the event bus, which outlives the test). */
    @After
    public void closeSketch() {
        sketch.pause().stop().destroy();
    }

    /** The sketch of the sample house opened with Bluetooth on, the location permission given and a meter nearby. */
    private SketchActivity sketchFindingAMeter(int userType) {
        Screens.freshProcess();
        FWApplication app = FWApplication.getInstance();
        // Set before the sketch is built, so that the sketch starts with this user id and user
        // type.
        new UserManager(app).setUserId("1");
        new UserManager(app).setUserType(userType);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The sketch is opened by the house number passed as the "no" extra.
        HouseLayout house = HouseLayout.loadFromAssets(app, "data2.json", "1");
        sketch = Robolectric.buildActivity(SketchActivity.class,
                new Intent(app, SketchActivity.class).putExtra("no", house.getNo())).setup();
        meter = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        // The name ends in a space; the chooser row below shows "LDM-70" without it.
        shadowOf(meter).setName("LDM-70 ");
        // The meter is reported to the app's single registered LE scan callback, with an RSSI of
        // -50 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -50, new byte[0]);
        // Advances the main looper ten seconds, so that posted and delayed work runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return sketch.get();
    }

    @Test
    public void memberPicksTheMeterFoundAndItConnects() {
        SketchActivity sketch = sketchFindingAMeter(2);
        BleDeviceChooseFragment chooser = (BleDeviceChooseFragment)
                sketch.getSupportFragmentManager().findFragmentByTag("bleChooseFragment");
        LinearLayout found = chooser.getDialog().findViewById(R.id.ll_ble_list_layout);
        assertEquals(1, found.getChildCount());
        // Each row shows the device name, then its address in parentheses.
        assertEquals("LDM-70(00:11:22:33:44:66)", ((TextView) ((LinearLayout) found.getChildAt(0)).getChildAt(0)).getText().toString());

        chooser.getDialog().findViewById(R.id.tv_connected).performClick();
        assertEquals("正在连接蓝牙设备...", ShadowToast.getTextOfLatestToast());
        // Tapping connect made the device open a GATT client, and the test drives that GATT from
        // here on.
        BluetoothGatt gatt = shadowOf(meter).getBluetoothGatts().get(0);
        BluetoothGattService readings = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The service and its notify characteristic are made discoverable before the connection is
        // reported, so that discovery finds them.
        readings.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        shadowOf(gatt).addDiscoverableService(readings);
        shadowOf(gatt).notifyConnection(meter.getAddress());
        ImageView bleIcon = sketch.findViewById(R.id.iv_right_3);
        Screens.waitFor("the meter connected", () -> BleManager.getInstance(sketch).isConnected());
        // While connected, the sketch shows the icon_lanya_pre drawable; after disconnection it
        // goes back to icon_lanya.
        assertEquals(R.drawable.icon_lanya_pre, shadowOf(bleIcon.getDrawable()).getCreatedFromResId());

        shadowOf(gatt).notifyDisconnection(meter.getAddress()); // the meter is switched off
        Screens.waitFor("the link lost", () -> !BleManager.getInstance(sketch).isConnected());
        assertEquals(R.drawable.icon_lanya, shadowOf(bleIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nonMemberIsAskedForAMemberCodeInstead() {
        SketchActivity sketch = sketchFindingAMeter(1);
        // With user type 1, no chooser fragment is added.
        assertTrue(sketch.getSupportFragmentManager().findFragmentByTag("bleChooseFragment") == null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("蓝牙测距仪连接仅对会员开放(设置会员码后即可连接测距仪)，是否前往设置？", shadowOf(ask).getMessage().toString());
        // Declines going to the settings, which closes the dialog.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }
}
