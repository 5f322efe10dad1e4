/*
 * Runs a Bluetooth device screen. It lists the devices held by the shared BluetoothManager, lets
 * the user scan, connect or disconnect, and swaps between a static state icon and a frame-animated
 * one to show progress. Scanning and connecting are not done here. User actions go out on EventBus
 * as integer codes: 11 and 12 around a scan, 13 with a ConnectRequest, 16 to disconnect. Results
 * come back through onEvent on the five codes subscribed in onCreate. The isScanning and
 * isConnected flags, set by clicks and by those events, decide whether a connect must first stop a
 * scan or first drop an existing connection.
 */
package com.teltedor.measure.view.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.LayoutUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.model.BluetoothMode;
import com.teltedor.measure.view.main.NoticeActivity;
import com.teltedor.measure.widget.ConfirmDialogFragment;

/**
 * One instance serves both as the click listener for the help icon and as the bus listener
 * registered in registerEventCallbacks.
 */
public class BluetoothActivity extends BaseActivity implements View.OnClickListener, EventBus.EventListener {

    private ListView deviceList;
    private Handler handler;
    private BluetoothManager bluetoothManager;
    private BluetoothDeviceAdapter deviceAdapter;
    private ImageView stateIcon;
    private ImageView stateIconAnimated;
    private ImageView scanIcon;
    private ImageView backButton;
    private TextView statusText;
    private AnimationDrawable animationDrawable;
    private Animation rotateAnimation;
    /**
     * Screen scale factor from CommonUtils, applied once to the whole view tree in initViews.
     */
    private float density;
    private RelativeLayout rootLayout = null;

    //是否在进行搜索
    private boolean isScanning = false;
    //是否连接蓝牙
    private boolean isConnected = false;

    private boolean isBusy = false;
    /**
     * Must be assigned before registerBluetoothReceiver runs, because that method registers
     * whatever this field holds.
     */
    private BluetoothStateReceiver stateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        // ARGB colour string: black at alpha 0x40, a translucent status bar.
        setStatusBarColorLegacy(Color.parseColor("#40000000"));

        // Views and the adapter are built before the bus subscriptions, since every onEvent branch
        // touches deviceAdapter or the state icons.
        initViews();
        registerEventCallbacks();

        stateReceiver = new BluetoothStateReceiver();
        registerBluetoothReceiver();

        // On API 23 and later, location services are checked and, if off, the user is offered the
        // system location settings; older versions skip the check entirely.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isAllow = IdGenerator.isLocationEnabled(this);
            if (!isAllow) {
                isGpsEnabled();
            }
        }
    }

    /**
     * Checks nothing and returns nothing: it only shows a confirm dialog whose confirm button
     * opens the location settings screen and whose cancel button does nothing.
     */
    private void isGpsEnabled() {
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment
                .newInstance(getString(R.string.open_gps), "温馨提示", "立即设置", "取消");
        dialogFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                Intent pIntent = new Intent();
                pIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(pIntent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialogFragment.show(getFragmentManager(), "OpenGpsFragment");
    }

    /**
     * Subscribes to the five codes handled in onEvent; onDestroy unregisters exactly these five,
     * so a code added here needs a matching unregister there.
     */
    private void registerEventCallbacks() {
        EventBus.register(10, this);
        EventBus.register(15, this);
        EventBus.register(14, this);
        EventBus.register(21, this);
        EventBus.register(47, this);
    }

    private void initViews() {
        density = CommonUtils.getScreenScale(this);
        // Scales everything under root_ll by the screen factor; the back button is then sized
        // separately to 96 scaled units square and centred vertically.
        LayoutUtils.scale(findViewById(R.id.root_ll), density, 0);
        backButton = (ImageView) findViewById(R.id.btn_bluetooth_back);
        RelativeLayout.LayoutParams lp = new RelativeLayout
                .LayoutParams(CommonUtils.scaleInt(96, this), CommonUtils.scaleInt(96, this));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(lp);

        // The manager is obtained with the application instance, not this activity; the adapter is
        // built on its device list and redrawn with notifyDataSetChanged whenever bus events
        // report changes.
        this.bluetoothManager = BluetoothManager.getInstance(FWApplication.getInstance());
        // onEvent posts all its view work through this main-looper handler, so UI changes run on
        // the main thread whichever thread delivers an event.
        this.handler = new Handler(Looper.getMainLooper());

        this.deviceList = (ListView) findViewById(R.id.device_list);
        this.deviceAdapter = new BluetoothDeviceAdapter(this.bluetoothManager.getDevices(), this);
        this.deviceList.setAdapter(this.deviceAdapter);

        backButton = (ImageView) findViewById(R.id.btn_bluetooth_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.stateIconAnimated = (ImageView) findViewById(R.id.imageView1);
        this.stateIcon = (ImageView) findViewById(R.id.imageView2);
        this.scanIcon = (ImageView) findViewById(R.id.iv);
        this.statusText = (TextView) findViewById(R.id.scann);
        stateIconAnimated.setBackgroundResource(R.drawable.anim_list_bluetoothstate);
        // The background set just above is a frame animation; casting it lets the start and stop
        // helpers drive it directly.
        animationDrawable = (AnimationDrawable) stateIconAnimated.getBackground();

        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out on each turn.
        this.rotateAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate_bluetoothstate);
        LinearInterpolator lin = new LinearInterpolator();
        this.rotateAnimation.setInterpolator(lin);

        // State 2 is treated as connected throughout: it picks the connected icon here and blocks
        // scanning in the click handler below.
        if (this.bluetoothManager.getState() == 2) {
            showConnectedIcon(stateIconAnimated, stateIcon);
        } else {
            showDisconnectedIcon(stateIconAnimated, stateIcon);
        }
        this.stateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Bluetooth off, only the system enable request is launched and no animation
                // starts, so the user must tap again once Bluetooth is on to begin a scan.
                if (bluetoothManager.getState() != 2) {//此时有蓝牙连接，禁止搜索
                    if (bluetoothManager.isEnabled()) {//打开了蓝牙，可以搜索
                        Logger.debug("a", "开始播放扫描动画了");
                        startScanAnimation();
                        Logger.debug("a", "开始搜索蓝牙设备");
                        // Starts the scan itself: showGpsDialog posts code 11 and schedules the 10
                        // second stop; no dialog is shown.
                        showGpsDialog();
                    } else {//未打开蓝牙，则会显示通知用户现在要开启蓝牙，并不会播放动画也不会执行点击事件
                        Logger.debug("a", "蓝牙未开启，执行打开蓝牙");
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(intent);
                    }
                }
            }
        });
        this.deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter's list directly. Device state 0 opens the
                // connect dialog; any other state opens the disconnect dialog.
                final BluetoothMode device = deviceAdapter.getDevices().get(position);
                if (device.getState() == 0) {
                    showConnectDialog(device, position);
                } else {
                    showDisconnectDialog(device, position);
                }
            }
        });

        initBuyLink();
        findViewById(R.id.iv_ble_right).setOnClickListener(this);
    }

    private void initBuyLink() {
        TextView buyBluDeivece = (TextView) findViewById(R.id.tv_buy_ble_device);
        SpannableStringBuilder style = new SpannableStringBuilder(buyBluDeivece.getText());
        // Colours only the last four characters of the label. For example, a 10-character text
        // gets the span from 6 to 10; a text shorter than four characters would give a negative
        // start.
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.area_light_green)),
                buyBluDeivece.getText().length() - 4,
                buyBluDeivece.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        buyBluDeivece.setText(style);
        buyBluDeivece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NoticeActivity with a title and a url taken from string resources.
                Intent i = new Intent(BluetoothActivity.this, NoticeActivity.class);
                i.putExtra("title", getString(R.string.buy_bluedeivce_title));
                i.putExtra("url", getString(R.string.buy_bluedeivce_url));
                startActivity(i);
            }
        });
    }

    //未连接时的dialog
    private void showConnectDialog(final BluetoothMode device, final int position) {
        // The dialog is shown before its buttons are looked up; they are found inside the inflated
        // view rather than the activity.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(BluetoothActivity.this);
        View view = LayoutInflater.from(BluetoothActivity.this).inflate(R.layout.item_bluetooth_connect, null);
        builder2.setView(view);
        final AlertDialog dialog = builder2.create();
        dialog.show();

        //设置dialog中蓝牙的name
        TextView name = (TextView) view.findViewById(R.id.name_dialog);
        name.setText(device.getName());

        Button cancel = (Button) view.findViewById(R.id.cancel_dialog);
        Button confirm = (Button) view.findViewById(R.id.connect_dialog);

        // Order matters here. A running scan is stopped first with code 12. Then an existing
        // connection is dropped with 16 and the connect (code 13) is delayed 200 ms; with no
        // connection, the request goes out at once.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConnectAnimation();
                dialog.dismiss();
                Logger.debug("a", "点击连接时，若正在扫描，则停止扫描");
                // Clearing the flag here makes the pending 10-second task from showGpsDialog skip
                // stopScanAnimation, so the connect animation started above stays on screen.
                if (isScanning) {
                    Logger.debug("a", "蓝牙正在扫描");
                    EventBus.post(12);
                    isScanning = false;
                }
                if (isConnected) {
                    Logger.debug("a", "点击连接时，已经有蓝牙连接，则通知先断开后200ms后再连接");
                    EventBus.post(16);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Restarted before posting because a code 14 arriving during the 200
                            // ms delay calls showDisconnectedIcon, which hides the animated icon.
                            startConnectAnimation();
                            EventBus.ConnectRequest request = new EventBus.ConnectRequest();
                            request.position = position;
                            request.address = device.getAddress();
                            EventBus.post(13, request);
                        }
                    }, 200);
                } else {
                    Logger.debug("a", "暂无连接的蓝牙");
                    EventBus.ConnectRequest request = new EventBus.ConnectRequest();
                    request.position = position;
                    request.address = device.getAddress();
                    EventBus.post(13, request);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //已连接时的dialog
    private void showDisconnectDialog(final BluetoothMode device, final int position) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(BluetoothActivity.this);
        View view1 = LayoutInflater.from(BluetoothActivity.this).inflate(R.layout.item_bluetooth_break, null);
        builder1.setView(view1);
        final AlertDialog dialog1 = builder1.create();
        dialog1.show();

        //设置dialog中蓝牙的name
        TextView name1 = (TextView) view1.findViewById(R.id.name_dialog);
        name1.setText(device.getName());

        Button cancel1 = (Button) view1.findViewById(R.id.cancel1_dialog);
        Button confirm1 = (Button) view1.findViewById(R.id.break_dialog);

        confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is set to state 0 and redrawn before the request is posted, so the list
                // shows it as unconnected without waiting for code 14.
                EventBus.DisconnectRequest request = new EventBus.DisconnectRequest();
                request.position = position;
                request.address = device.getAddress();
                device.setState(0);
                deviceAdapter.notifyDataSetChanged();
                EventBus.post(16, request);
                dialog1.dismiss();
            }
        });

        cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

    /**
     * Starts a scan session: posts 11 and sets isScanning, then after 10000 ms always posts 12.
     * The UI is reset only if isScanning is still true. For example, scan at 0 s and connect at 4
     * s: the connect clears the flag, and at 10 s code 12 is posted again but the connect
     * animation is left alone.
     */
    public void showGpsDialog() {
        //(10s后)成功连接蓝牙或没有搜索到设备后，则蓝牙不能再进行扫描操作，此时界面停止扫描动画
        EventBus.post(11);
        isScanning = true;
        Logger.debug("a", "开始扫描蓝牙设备isBleScaning:" + isScanning);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.post(12);
                //若是没有搜索到蓝牙或正常搜索10s后结束未连接蓝牙，刷新界面
                Logger.debug("a", "通知停止扫描后是否要执行动画isBleScaning:" + isScanning);
                if (isScanning == true) {
                    stopScanAnimation();
                    isScanning = false;
                    Logger.debug("a", "蓝牙扫描结束");
                }
            }
        }, 10000);
    }

    /**
     * Identical to startConnectAnimation except for the status text, so both states share one
     * animated icon and one rotating overlay.
     */
    private void startScanAnimation() {
        this.stateIcon.setVisibility(View.GONE);
        this.stateIconAnimated.setVisibility(View.VISIBLE);
        animationDrawable.start();//启动动画
        scanIcon.setVisibility(View.VISIBLE);
        scanIcon.startAnimation(rotateAnimation);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("扫描中...");
    }

    private void startConnectAnimation() {
        this.stateIcon.setVisibility(View.GONE);
        Logger.debug("a", "开始播放连接动画");
        this.stateIconAnimated.setVisibility(View.VISIBLE);
        animationDrawable.start();//启动动画
        scanIcon.setVisibility(View.VISIBLE);
        scanIcon.startAnimation(rotateAnimation);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("连接中...");
    }

    /**
     * The idle icon is restored only if the frame animation was running; the rotating overlay and
     * status text are hidden in either case.
     */
    private void stopScanAnimation() {
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();//停止动画
            stateIconAnimated.clearAnimation();
            showIdleIconQuiet(stateIconAnimated, stateIcon);
        }
        scanIcon.clearAnimation();
        scanIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * Unlike stopScanAnimation, this always switches to the connected icon, even if the frame
     * animation had already stopped.
     */
    private void stopConnectAnimation() {
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
            stateIconAnimated.clearAnimation();
        }
        showConnectedIcon(stateIconAnimated, stateIcon);
        scanIcon.clearAnimation();
        scanIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * All four icon helpers hide the animated icon and show the static one. The connected variant
     * uses bluetooth_5; the idle, quiet and disconnected variants use bluetooth_2 and differ only
     * in logging.
     */
    private void showIdleIcon(ImageView stateIconAnimated, ImageView stateIcon) {
        stateIconAnimated.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.bluetooth_2);
    }

    private void showIdleIconQuiet(ImageView stateIconAnimated, ImageView stateIcon) {
        stateIconAnimated.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.bluetooth_2);
    }

    private void showConnectedIcon(ImageView stateIconAnimated, ImageView stateIcon) {
        Logger.debug("a", "连接后的动画图标设置");
        stateIconAnimated.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.bluetooth_5);
    }

    private void showDisconnectedIcon(ImageView stateIconAnimated, ImageView stateIcon) {
        Logger.debug("a", "断开连接后的动画图标设置");
        stateIconAnimated.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.bluetooth_2);
    }

    @Override
    public void onEvent(int event, EventBus.EventData data) {
        switch (event) {

            // Starts a scan the same way as tapping the state icon, but without the state 2 or
            // adapter-enabled checks.
            case 47:
                startScanAnimation();
                showGpsDialog();
                break;
            case 21: {
                // After 50 ms the list is redrawn, and an empty device list also resets the icon
                // to the disconnected image.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deviceAdapter.notifyDataSetChanged();
                        if (bluetoothManager.getDevices().size() <= 0) {
                            showDisconnectedIcon(stateIconAnimated, stateIcon);
                        }
                    }
                }, 50);
            }
            break;

            //蓝牙连接成功
            case 15: {
                // isConnected takes the event's own flag rather than being forced true, so a
                // ConnectedEvent carrying false still stops the connect animation but leaves the
                // flag false.
                isConnected = ((EventBus.ConnectedEvent) data).connected;
                Logger.debug("a", "蓝牙已经连接的标志接收后：" + isConnected);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopConnectAnimation();
                        Logger.debug("a", "连接成功后动画已停止");
                        deviceAdapter.notifyDataSetChanged();
                    }
                }, 50);
            }
            break;

            //蓝牙列表更新
            case 10:
                // Posted with no delay, unlike the 50 ms used for the other list-changing codes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deviceAdapter.notifyDataSetChanged();
                    }
                });
                break;

            //蓝牙断开连接
            case 14: {
                isConnected = ((EventBus.DisconnectedEvent) data).connected;
                Logger.debug("a", "蓝牙已经断开连接的标志：" + isConnected);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDisconnectedIcon(stateIconAnimated, stateIcon);
                        deviceAdapter.notifyDataSetChanged();
                    }
                }, 50);
            }
            break;
        }
    }

    //注册蓝牙管理广播
    @Override
    public void registerBluetoothReceiver() {
        // Only adapter on/off broadcasts are delivered; what happens on them is up to
        // BluetoothStateReceiver.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);
    }

    //销毁蓝牙管理广播
    @Override
    public void unregisterBluetoothReceiver() {
        unregisterReceiver(stateReceiver);
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration and all five bus subscriptions made during onCreate.
        super.onDestroy();
        unregisterBluetoothReceiver();
        EventBus.unregister(10, this);
        EventBus.unregister(15, this);
        EventBus.unregister(14, this);
        EventBus.unregister(21, this);
        EventBus.unregister(47, this);
    }

    @Override
    protected boolean isOverlayAllowed() {
        // Reports false to BaseActivity's overlay check for this screen.
        return false;
    }


    @Override
    public void onClick(View v) {
        // Only the help icon registers this listener; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_ble_right:
                openHelpPage();
                break;
            default:
                break;
        }
    }

    private void openHelpPage() {
        // Shows the Bluetooth connection help page inside NoticeActivity, with a fixed address and
        // title.
        NoticeActivity.start(this, "http://help.example/measure/open/faq/content/?id=28", "蓝牙连接说明");
    }

}
