/*
 * Runs the home screen: a drawer menu, a banner carousel, a membership label, a coin balance and a
 * list of saved house layouts. onCreate builds the views, asks for missing permissions, loads
 * remote home config, starts an update check and, after 600 ms, asks the server whether the user's
 * trial has expired. The house list fills from two ModelSyncManager callbacks: onStatusChanged
 * sets localLoaded and onDataLoaded sets remoteLoaded, and tryShowHouseList acts only once both
 * are set. onResume refreshes the user header, the balance and the list, and DownloadReceiver
 * installs a finished APK whose download id matches downloadId.
 */
package com.teltedor.measure.view.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.crypto.UpdateChecker;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.Banner;
import com.teltedor.measure.model.CustomServiceInfo;
import com.teltedor.measure.model.ExpireInfo;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.model.fuwomoney.FcoinModel;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.fcoin.FcoinService;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.service.member.ModelSyncManager;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.bluetooth.BluetoothActivity;
import com.teltedor.measure.view.cad.CADActivity;
import com.teltedor.measure.view.draw.HouseManagerActivity;
import com.teltedor.measure.view.draw.SaveDrawActivity;
import com.teltedor.measure.view.draw.SketchActivity;
import com.teltedor.measure.view.fuwomoney.FWMoneyActivity;
import com.teltedor.measure.view.quotation.QuotationSettingActivity;
import com.teltedor.measure.view.schedule.ScheduleActivity;
import com.teltedor.measure.view.setting.InvitationActivity;
import com.teltedor.measure.view.setting.SettingActivity;
import com.teltedor.measure.view.setting.UserActiveCodeSetActivity;
import com.teltedor.measure.view.user.AboutMeActivity;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.DividerItemDecoration;
import com.teltedor.measure.widget.OnItemActionListener;
import com.teltedor.measure.widget.WaitingDialog;
import com.teltedor.measure.widget.convenientbanner.ConvenientBanner;
import com.teltedor.measure.widget.convenientbanner.holder.HolderCreator;
import com.teltedor.measure.widget.convenientbanner.holder.Holder;
import com.teltedor.measure.widget.pull.XRecyclerView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltedor.volley.ext.HttpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页 New Version
 */
public class HomeActivityN extends BaseActivity implements
        View.OnClickListener, EventBus.EventListener, ModelSyncManager.SyncCallback, OnItemActionListener {
    /**
     * Log tag shared by the error logs in this class.
     */
    private static final String TAG = "HomeActivity";
    /**
     * Request codes must stay distinct: 222 is matched in onRequestPermissionsResult and 221 in
     * onActivityResult, where it marks a return from the activation screen.
     */
    private static final int PERMISSION_REQUEST_CODE = 222;
    private static final int ACTIVATE_REQUEST_CODE = 221;

    private RadioButton messageButton;
    private XRecyclerView recyclerView;
    private HouseListAdapter houseAdapter;
    /**
     * Created in onCreate after initViews; onEvent and showSavedHouses post through it, so they
     * depend on onCreate having run.
     */
    private Handler mainHandler;
    /**
     * Source of house data; its SyncCallback calls land in onLoadStart, onStatusChanged and
     * onDataLoaded.
     */
    private ModelSyncManager houseListPresenter;
    /**
     * Together with remoteLoaded, a two-flag gate: each callback sets its own flag, and
     * tryShowHouseList proceeds only when both are true, then clears both for the next round.
     */
    private boolean localLoaded;
    private boolean remoteLoaded;
    private boolean hasCheckedBase;
    private DrawerLayout drawerLayout;
    /**
     * Update-download state: downloadManager answers status queries, downloadId is compared with
     * the id in each completion broadcast, and receiverRegistered tells onDestroy whether there is
     * a receiver to unregister.
     */
    private DownloadManager downloadManager;
    private DownloadReceiver downloadReceiver;
    private boolean receiverRegistered = false;
    private long downloadId;
    /**
     * Part of the APK file name "lfb-<apkVersion>.apk"; downloadApk, resumeDownload and
     * DownloadReceiver all build the same name, so they must see the same value.
     */
    private String apkVersion;
    private int unusedDownloadState;
    private ConvenientBanner bannerView;
    /**
     * Filled from home config in the same order as the URLs handed to bannerView, so the
     * carousel's current page index also indexes this list.
     */
    private List<Banner> banners;

    /**
     * Created fresh in each syncHouse call and cleared to null by dismissSyncDialog.
     */
    private WaitingDialog syncDialog;
    /**
     * Built before the expiry request is sent, so both the success and the error listener can show
     * the same dialog.
     */
    private ConfirmDialogFragment confirmDialog;

    private UserManager userInfoService;
    private View membershipView;
    private TextView fcoinText;

    /**
     * Set from home config, with a default title and URL when the config URL is empty; both stay
     * null until config loads and are passed as extras on the VR menu click.
     */
    private String vrTitle;
    private String vrUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews looks up views, and
        // userInfoService must exist first because initViews ends by calling
        // refreshMembershipLabel.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_n);
        // Stores true under the ads flag "main_flag" each time the screen is created.
        CommonUtils.saveAdsFlag(this, "main_flag",true);
        userInfoService = new UserManager(this);
        initViews();
        requestStoragePermissions();
        loadHomeConfig();
        checkBaseVersion(); //查询基础版本，更新用
        // The expiry check waits 600 ms on the main thread before it sends its request and may
        // show a dialog.
        mainHandler = new Handler();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showExpireDialog();
            }
        }, 600);
    }

    /**
     * Sends the user id to the expiry endpoint. On result code 10000 with data, it shows the
     * dialog only when is_expire and is_popups are both "YES". It also saves register_date, then
     * copies the user type, expiry and active state into UserManager and redraws the label. On a
     * network error it shows the dialog when the saved registration time is at least 30 days in
     * the past.
     */
    private void showExpireDialog() {
        confirmDialog = ConfirmDialogFragment.newInstance("尊敬的用户您好，您的体验版已到期，为了不影响您的正常使用，请立即设置会员码！", "温馨提示", "立即设置", "取消");
        confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Opened for a result so onActivityResult can relabel the membership view after a
                // successful activation.
                startActivityForResult(new Intent(HomeActivityN.this, UserActiveCodeSetActivity.class), ACTIVATE_REQUEST_CODE);
            }

            @Override
            public void onCancel() {

            }
        });

        ApiRequests.getExpirePopups(userInfoService.getUserId(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onExpireInfoLoaded((ResultMsg) response);
            }

            public void onExpireInfoLoaded(ResultMsg<ExpireInfo> result) {
                ExpireInfo expireInfo = result.getdata();
                // The payload is used only with code 10000; any other code skips the user-state
                // update.
                if ("10000".equals(result.getcode()) && expireInfo != null) {
                    //用户状态
                    if ("YES".equals(expireInfo.is_expire) && "YES".equals(expireInfo.is_popups)) {
                        confirmDialog.show(getFragmentManager(), "SetInviteCode");
                        // Saved as text; the error listener reads it back with Long.parseLong and
                        // compares it with seconds, so it has to be a whole number of seconds.
                        CommonUtils.saveConfigString(HomeActivityN.this, "code_expire", expireInfo.register_date + "");
                    }
                    UserManager service = userInfoService;
                    service.setUserType(expireInfo.usertype);
                    // UserManager gets -1 when the server says expired and 1 otherwise.
                    service.setUserExpire("YES".equals(expireInfo.is_expire) ? -1 : 1);
                    service.setUserActive(expireInfo.is_user_active);
                    refreshMembershipLabel();
                } else if (expireInfo != null) {
                    boolean isProbationRemind = PreferenceHelper.getInstance().getBoolean("probation_remind", false);
                    if (!isProbationRemind) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If nothing was saved, the default is the current time in seconds, so the 30-day
                // test below fails and no dialog appears.
                long registe_time = Long.parseLong(CommonUtils.getConfigString(HomeActivityN.this, "code_expire", System.currentTimeMillis() / 1000 + ""));
                // 30 * 24 * 3600 = 2,592,000 seconds. Example: registration at 1,000,000 and now
                // at 3,592,000 gives 3,592,000 <= 3,592,000, so the dialog shows.
                if (registe_time + 30 * 24 * 3600 <= System.currentTimeMillis() / 1000) {
                    confirmDialog.show(getFragmentManager(), "SetInviteCode");
                }
            }
        });
    }

    /**
     * Shows the remaining-trial reminder. remainDays is 30 minus the whole days elapsed since
     * registerTime. For example, 10.5 days elapsed truncates to 10 and leaves 20 days. Nothing is
     * shown when the activity is finishing or when 0 or fewer days remain.
     */
    private void showProbationRemind(long registerTime) {
        if (isFinishing()) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        int remainDays = 30 - (int) ((now - registerTime) / (24 * 60 * 60));
        if (remainDays <= 0) {
            return;
        }
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("尊敬的" + AppFlavor.getAppTitle() + "用户您好，现在未设置会员码的用户可以免费试用体验本产品，试用到期后可能无法使用部分功能！\n\n您的试用期还有" + remainDays + "天到期，为不影响使用，请尽快设置会员码", "温馨提示", "去设置", "再用用看");
        dialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivityForResult(new Intent(HomeActivityN.this, UserActiveCodeSetActivity.class), ACTIVATE_REQUEST_CODE);
                // Both buttons store probation_remind as true, whichever one the user picks.
                PreferenceHelper.getInstance().putBoolean("probation_remind", true);
            }

            @Override
            public void onCancel() {
                PreferenceHelper.getInstance().putBoolean("probation_remind", true);
            }
        });
        dialog.show(getFragmentManager(), "remindDialog");
    }

    /**
     * Looks up the views and wires their click listeners to onClick. It then sets up the house
     * list and its presenter and draws the membership label from the stored user type.
     */
    private void initViews() {
        ((TextView)findViewById(R.id.tv_title)).setText(AppFlavor.getAppTitle());
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        findViewById(R.id.drawer_switch).setOnClickListener(this);
        messageButton = (RadioButton) findViewById(R.id.iv_message);
        // The message button stays hidden, but onEvent still toggles its checked state.
        messageButton.setVisibility(View.GONE);

        membershipView = findViewById(R.id.set_invite_code);
        fcoinText = (TextView) findViewById(R.id.fwmoney);
        membershipView.setOnClickListener(this);
        // Passing null leaves this row without a listener, so taps on it do not reach onClick.
        findViewById(R.id.fuwo_money).setOnClickListener(null);   // 余额
        findViewById(R.id.ll_my_schdule).setOnClickListener(this);
        findViewById(R.id.problem).setOnClickListener(this);
        findViewById(R.id.invite).setOnClickListener(this);
        findViewById(R.id.custom_service).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);

        findViewById(R.id.house_structure_all).setOnClickListener(this);
        findViewById(R.id.ll_draw).setOnClickListener(this);
        findViewById(R.id.ll_video).setOnClickListener(this);
        findViewById(R.id.ll_quo).setOnClickListener(this);
        findViewById(R.id.ll_user_info).setOnClickListener(this);

        findViewById(R.id.ll_cad).setOnClickListener(this);
        findViewById(R.id.menu_left_vr).setOnClickListener(this);
        bannerView = (ConvenientBanner) findViewById(R.id.convenientBanner);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_content);

        // 10 dp of left and right padding, converted to pixels for the current screen.
        recyclerView.setPadding(CommonUtils.dpToPx(10.0F,this),0,CommonUtils.dpToPx(10.0F,this),0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A divider drawn in the app's gray background color, with its size computed by
        // NetworkUtils.applyDimension.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,1,NetworkUtils.applyDimension(getApplicationContext(),1,7.0F),getResources().getColor(R.color.app_gray_bg)));
        recyclerView.setRefresh(false);
        // The adapter starts with null data; tryShowHouseList checks for both null and empty
        // before filling it.
        houseAdapter = new HouseListAdapter(this, null);
        houseAdapter.setOnItemActionListener(this);
        recyclerView.setAdapter(houseAdapter);
        // Must run after the adapter is attached, because the presenter's callbacks write into
        // houseAdapter.
        initHouseListPresenter();

        refreshMembershipLabel();
    }

    /**
     * Creates the sync manager, registers this activity as its callback and starts a reload with
     * argument 5; progress comes back through the SyncCallback methods.
     */
    private void initHouseListPresenter() {
        houseListPresenter = new ModelSyncManager(this);
        houseListPresenter.setCallback(this);
        houseListPresenter.reload(5);
    }

    /**
     * Maps the stored user type to the label. Types 0 and 1 keep the view visible with a prompt or
     * trial label, while types 2 and 3 hide it. Any other value leaves the view unchanged. It
     * assumes membershipView is a LinearLayout whose first child is a TextView.
     */
    private void refreshMembershipLabel() {
        if (userInfoService.getUserType() == 0) {
            membershipView.setVisibility(View.VISIBLE);
            ((TextView) ((LinearLayout) membershipView).getChildAt(0)).setText("基础版(请设置会员码)");
        } else if (userInfoService.getUserType() == 1) {
            membershipView.setVisibility(View.VISIBLE);
            ((TextView) ((LinearLayout) membershipView).getChildAt(0)).setText("体验版");
        } else if (userInfoService.getUserType() == 2) {
            membershipView.setVisibility(View.GONE);
            ((TextView) ((LinearLayout) membershipView).getChildAt(0)).setText("会员版");
        } else if (userInfoService.getUserType() == 3) {
            membershipView.setVisibility(View.GONE);
            ((TextView) ((LinearLayout) membershipView).getChildAt(0)).setText("尊享版");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Most cases log an analytics event and then start
        // the matching screen.
        switch (v.getId()) {
            case R.id.iv_message:
                // API level 18 is the lowest level that opens the Bluetooth screen; older systems
                // get a toast instead.
                if( Build.VERSION.SDK_INT >= 18) {
                    startActivity(new Intent(this, BluetoothActivity.class));
                } else{
                    Toast.makeText(this,"手机系统版本低于4.3,蓝牙功能不可用",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_draw:// 画户型
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hzhx");
                Intent intent = new Intent(this, SaveDrawActivity.class);
                // The extra "flag" = "new" is passed to the draw screen.
                intent.putExtra("flag", "new");
                startActivity(intent);
                break;

            case R.id.ll_cad: // CAD导入
                startActivity(new Intent(this, CADActivity.class));
                break;
            case R.id.ll_quo:// 报价
                Analytics.getInstance(FWApplication.getInstance()).onEvent("bjsz");
                startActivity(new Intent(FWApplication.getInstance(), QuotationSettingActivity.class));
                break;

            case R.id.ll_video: // 量房教学
                Analytics.getInstance(FWApplication.getInstance()).onEvent("sidebar_lfjc");
                startActivity(new Intent(this, LiangFangTutorialActivity.class));
                break;

            case R.id.drawer_switch:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("home_sidebar");
                drawerLayout.openDrawer(Gravity.START);
                // The first drawer open hides the "new" badge and stores false, so onResume stops
                // showing it again.
                if(CommonUtils.getAdsFlag(this,"key_drawer_new_index",true)){
                    findViewById(R.id.drawer_new_index).setVisibility(View.GONE);
                    CommonUtils.saveAdsFlag(this, "key_drawer_new_index",false);
                }
                break;

            case R.id.house_structure_all: // 户型库
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxlb");
                startActivity(new Intent(this, HouseListActivity.class));
                break;

            case R.id.ll_user_info: // 个人信息
                Analytics.getInstance(FWApplication.getInstance()).onEvent("my_grxx");
                startActivity(new Intent(FWApplication.getInstance(),AboutMeActivity.class));
                break;
            case R.id.set_invite_code:
                startActivityForResult(new Intent(this, UserActiveCodeSetActivity.class), ACTIVATE_REQUEST_CODE);
                break;
            case R.id.fuwo_money: // 我的财富
                startActivity(new Intent(this, FWMoneyActivity.class));
                break;

            case R.id.ll_my_schdule: // 联房预约
                Analytics.getInstance(FWApplication.getInstance()).onEvent("lfxc");
                startActivity(new Intent(this, ScheduleActivity.class));
                break;
            case R.id.problem: //量房常见问题
                Analytics.getInstance(FWApplication.getInstance()).onEvent("sidebar_cjwt");
                startActivity(new Intent(this, LiangFangProblemActivity.class));
                break;
            case R.id.custom_service: // 客户服务
                Analytics.getInstance(FWApplication.getInstance()).onEvent("sidebar_kefu");
                startActivity(new Intent(this, CustomServiceActivity.class));
                break;
            case R.id.invite:
                startActivity(new Intent(this, InvitationActivity.class));
                break;
            case R.id.setting: // 应用设置
                Analytics.getInstance(FWApplication.getInstance()).onEvent("sidebar_setting");
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.menu_left_vr:
                // The VR title and URL may still be null here if home config has not loaded yet.
                Intent vrIntent = new Intent(this, NoticeActivity.class);
                vrIntent.putExtra("title", vrTitle);
                vrIntent.putExtra("url", vrUrl);
                vrIntent.putExtra("from","vr");
                startActivity(vrIntent);
                break;
            default:
                break;
        }
    }

    /**
     * On Android M and later, checks five permissions (storage write and read, fine and coarse
     * location, phone state). It gathers only the ones not yet granted and requests them in one
     * call. With nothing missing, no request is made; below M, nothing runs.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean WriteTO_EX = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean ReadTO_EX = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean fineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean coarseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean phoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            List<String> needPermissions = new ArrayList<>();
            if (!WriteTO_EX) {
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!ReadTO_EX) {
                needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!fineLocation) {
                needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!coarseLocation) {
                needPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!phoneState) {
                needPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!needPermissions.isEmpty()) {
                String[] permissions = new String[needPermissions.size()];
                needPermissions.toArray(permissions);
                requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                Logger.e("HomeActivity", "request permission....");
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first entry of grantResults is checked, so a denial of a later
                // permission alone shows no toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast("应用权限未授权,会影响个别功能使用！");
                }
                break;
        }
    }


    /**
     * Fetches home config. On code 10000 with data it stores the contact values, the
     * allowed-device list, the VR link and the 3D flag, then rebuilds the banner. On a network
     * error it only makes sure device_factory holds a default list when nothing is stored.
     */
    private void loadHomeConfig() {

        ApiRequests.getConfig(new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                onHomeConfigLoaded((ResultMsg) response);
            }

            public void onHomeConfigLoaded(ResultMsg<CustomServiceInfo> result) {
                if ("10000".equals(result.getcode())) {
                    CustomServiceInfo customServiceInfo = result.getdata();
                    if (customServiceInfo != null) {
                        CommonUtils.saveConfigString(HomeActivityN.this, "key_WeChat_official_account", customServiceInfo.wechat_id);
                        CommonUtils.saveConfigString(HomeActivityN.this, "key_QQ_group_id", customServiceInfo.qq_group_id);
                        CommonUtils.saveConfigString(HomeActivityN.this, "key_QQ_group_key", customServiceInfo.qq_group_key);
                        CommonUtils.saveConfigString(HomeActivityN.this, "key_kefu_number", customServiceInfo.phone);

                        // The list is stored in its List.toString text form under
                        // "device_factory".
                        List<String> device_limit = customServiceInfo.instrument_limit;
                        if (device_limit != null) {
                            CommonUtils.saveConfigString(HomeActivityN.this, "device_factory", device_limit.toString());
                        } else {
                            // With no list from the server, an existing stored value is kept; the
                            // default is written only when none is stored yet.
                            String device_str = CommonUtils.getConfigString(HomeActivityN.this, "device_factory", "");
                            if (TextUtils.isEmpty(device_str)) {
                                device_str = "[ifuwo,tairui,xingruida,weichuang,maice]";
                                CommonUtils.saveConfigString(HomeActivityN.this, "device_factory", device_str);
                            }
                        }

                        vrTitle = result.getdata().vr_title;
                        vrUrl = result.getdata().vr_url;
                        // An empty URL replaces both the title and the URL with defaults, so the
                        // VR menu always gets a target once config has loaded.
                        if (TextUtils.isEmpty(vrUrl)) {
                            vrTitle = "VR设计体验";
                            vrUrl = "http://m.vendor.example/vr/";
                        }
                        PreferenceHelper.getInstance().putString("show_3d", customServiceInfo.android_show_3d);
                        banners = customServiceInfo.banners;
                        // A null banner list becomes empty, so initBanner's loop and the banner
                        // click lookup never see null.
                        if (banners == null) {
                            banners = new ArrayList<>();
                        }
                        initBanner();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "checkHomeConfig onVolleyErrorResponse");
                // The error path writes the same default device names as the success path, built
                // as a List and stored through toString.
                String device_str = CommonUtils.getConfigString(HomeActivityN.this, "device_factory", "");
                if (TextUtils.isEmpty(device_str)) {
                    List<String> device_list = new ArrayList<>();
                    device_list.add("ifuwo");
                    device_list.add("tairui");
                    device_list.add("xingruida");
                    device_list.add("weichuang");
                    device_list.add("maice");
                    CommonUtils.saveConfigString(HomeActivityN.this, "device_factory", device_list.toString());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relabels only after a successful return from the activation screen, and only while the
        // view is visible, which holds for user types 0 and 1.
        if (requestCode == ACTIVATE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (membershipView != null) {
                if (membershipView.getVisibility() == View.VISIBLE) {
                    ((TextView) ((LinearLayout) membershipView).getChildAt(0)).setText("已激活");
                }
            }
        }
    }

    /**
     * Collects the picture URLs in banner order, sizes the view by a fixed ratio through
     * IdGenerator.setViewWidth, and sets the pages with a right-aligned indicator using the two
     * drawables. It runs each time home config loads successfully.
     */
    private void initBanner() {
            List<String> urls = new ArrayList<>();
            for (Banner banner : banners) {
                urls.add(banner.pic_url);
            }
            IdGenerator.setViewWidth(bannerView, 0.4861111f);
            bannerView.setPages(new HolderCreator() {
                @Override
                public Object createHolder() {
                    return new BannerHolder();
                }
            }, urls).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    /**
     * Creates one ImageView per carousel page and binds a URL to it. A tap reads
     * bannerView.getCurrentItem() and uses it as an index into banners, which relies on banners
     * and the page URLs sharing the same order.
     */
    private class BannerHolder implements Holder<String> {

        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            bannerImage = new ImageView(context);
            // The gray background stays visible until Glide loads the image, or for good when the
            // URL is null.
            bannerImage.setBackgroundColor(Color.parseColor("#cccccc"));
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = bannerView.getCurrentItem();
                    String url = banners.get(position).link;
                    // The analytics event name carries the page position, for example "banner_2"
                    // for the third page.
                    Analytics.getInstance(FWApplication.getInstance()).onEvent("banner_" + position);
                    // A null or empty link makes the tap only log the analytics event.
                    if (url != null && !url.equals("")) {
                        Intent intent = new Intent(HomeActivityN.this, NoticeActivity.class);
                        intent.putExtra("title", banners.get(position).title);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            });
            return bannerImage;
        }

        @Override
        public void updateUI(Context context, int position, String url) {
            //数据绑定
            if (url != null) {
                Glide.with(HomeActivityN.this).load(url).into(bannerImage);
            }
        }
    }

    @Override
    public void onEvent(int id, EventBus.EventData data) {
        if (id == 15) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageButton.setChecked(true);
                }
            });
        } else if (id == 14) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageButton.setChecked(false);
                }
            });
        } else if (id == 27) {
            finish();
        } else if (id == 46) {
            // The data for event 46 is cast to SaveRequest, so senders of this id must pass that
            // type.
            EventBus.SaveRequest request = (EventBus.SaveRequest) data;
            houseAdapter.updateItem(request.houseNo, request.state);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, HouseManagerActivity.class);
        intent.putExtra("houseNo", houseAdapter.getData().get(position).getNo());
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A negative position is ignored; otherwise the sketch screen opens with the house number
        // under "no".
        if (position >= 0) {
            Intent intent = new Intent();
            intent.putExtra("no", houseAdapter.getData().get(position).getNo());
            intent.setClass(HomeActivityN.this, SketchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Hops to the UI thread and then waits 500 ms before replacing the adapter data. A null or
     * empty list leaves the current rows in place.
     */
    public void showSavedHouses(final ArrayList<HouseLayout> houses, boolean forceReload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (houses != null && houses.size() > 0) {
                            houseAdapter.setData(houses);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Shows a network-failure toast on the UI thread, so it can be called from any thread.
     */
    public void showGpsDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("网络异常,加载失败");
            }
        });
    }

    /**
     * The update check runs only while hasCheckedBase is false.
     */
    private void checkBaseVersion() {
        if (!hasCheckedBase) {
            UpdateChecker.checkForUpdate(this, HomeActivityN.class.getName());
        }
    }

    /**
     * Looks up the download id saved by downloadApk (-1 when none is saved). If that download is
     * still running, it adopts the id, registers a receiver and returns true. If it succeeded and
     * the APK file exists, it installs it and returns true. A paused or missing download, any
     * other status, or any exception returns false.
     */
    private boolean resumeDownload() {
        try {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            long id = PreferenceHelper.getInstance().getLong("download_apk_id", -1L);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_RUNNING) {
                    downloadId = id;
                    downloadReceiver = new DownloadReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);

                    registerReceiver(downloadReceiver, intentFilter);
                    receiverRegistered = true;
                    return true;
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    return false;
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lfb-" + apkVersion + ".apk");
                    if (apk.exists()) {
                        installApk(apk);
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * An empty path only shows a toast. Otherwise the APK is queued with DownloadManager with a
     * visible notification and no roaming. The id is saved so resumeDownload can find it later,
     * and a receiver is registered for completion. If queuing throws, the URL is opened with
     * ACTION_VIEW instead.
     */
    private void downloadApk(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            showToast("更新异常,稍后再试");
        } else {
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkPath));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setTitle("量房宝");
                request.setDescription("量房宝正在更新");
                request.setAllowedOverRoaming(false);
                // The destination name must match the one resumeDownload and DownloadReceiver
                // check for.
                request.setDestinationInExternalFilesDir(getApplication(), Environment.DIRECTORY_DOWNLOADS, "lfb-" + apkVersion + ".apk");
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                downloadId = downloadManager.enqueue(request);
                PreferenceHelper.getInstance().putLong("download_apk_id", downloadId);
                downloadReceiver = new DownloadReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);

                registerReceiver(downloadReceiver, intentFilter);
                receiverRegistered = true;
            } catch (Exception ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(apkPath));
                startActivity(intent);
            }
        }
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, "com.teltedor.measure.fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apk.getAbsolutePath()), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Restarts the carousel at 3000 ms per page and reloads the user header and balance. It
        // registers for events 27 and 46 and reloads a range of saved houses with arguments 0, 5
        // and true. The drawer badge shows again while its flag is still true.
        super.onResume();
        bannerView.startTurning(3000);
        refreshUserInfo();
        EventBus.register(27, this);
        EventBus.register(46, this);
        isGpsEnabled();
        houseListPresenter.loadLocalRange(0, 5, true);
        if(CommonUtils.getAdsFlag(this,"key_drawer_new_index",true)){
            findViewById(R.id.drawer_new_index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the name and the "province  city" line, then loads the avatar from img/<user_id>.jpg
     * in the storage dir. If that file is missing, it starts a download of the saved avatar URL
     * and checks once more after 1500 ms; if the file still does not exist, the avatar is left
     * unchanged.
     */
    private void refreshUserInfo() {
        final UserInfo info = userInfoService.getUserInfo();
        TextView desc = (TextView) findViewById(R.id.user_nickname);
        desc.setText(info.first_name);
        desc = (TextView) findViewById(R.id.user_location);
        desc.setText(info.province_name + "  " + info.city);
        final ImageView avatar = (ImageView) findViewById(R.id.user_avatar);
        File file = new File(FileUtils.getStorageDir(this) + "/img/" + info.user_id + ".jpg");
        if (!file.exists()) {
            ImageLoader2.downloadAndSave(CommonUtils.getConfigString(getApplicationContext(), "avatar", ""), info.user_id + ".jpg", getApplicationContext());
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    File file = new File(FileUtils.getStorageDir(HomeActivityN.this.getApplicationContext()) + "/img/" + info.user_id + ".jpg");
                    if (file.exists()) {
                        Bitmap bitmap = CommonUtils.loadBitmapFile(file, FWApplication.getInstance());
                        avatar.setImageBitmap(bitmap);
                    }
                }
            }, 1500);
        } else {
            Bitmap bitmap = CommonUtils.loadBitmapFile(file, FWApplication.getInstance());
            avatar.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onPause() {
        // Stops the carousel, paired with startTurning in onResume.
        super.onPause();
        bannerView.stopTurning();
    }

    @Override
    protected boolean isOverlayAllowed() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag guards against unregistering a receiver that was never registered; it is set by
        // both downloadApk and resumeDownload.
        if (receiverRegistered) {
            unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press closes every activity through
        // the application.
        if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        FWApplication.getInstance().finishAllActivities();
    }

    /**
     * Handles download broadcasts. On completion it acts only when the id matches downloadId. A
     * successful download is installed if the file exists; any other final status deletes the
     * file. The cursor is closed after either case. A notification click is only logged.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (state == DownloadManager.STATUS_SUCCESSFUL) {
                            File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lfb-" + apkVersion + ".apk");
                            if (apk.exists()) {
                                installApk(apk);
                            }
                        } else {
                            File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lfb-" + apkVersion + ".apk");
                            if (apk.exists()) {
                                apk.delete();
                            }
                        }
                        cursor.close();
                    }
                }
            } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                Logger.e(TAG, "ACTION_NOTIFICATION_CLICKED");
            }
        }
    }

    /**
     * Builds user fields from the stored UserInfo. A missing email becomes an empty string; the
     * other values are copied as returned, and source is a fixed label.
     */
    private HashMap<String, String> buildUserParams() {
        HashMap<String, String> result = new HashMap<>();
        UserInfo info = userInfoService.getUserInfo();
        result.put("name", info.getFirstName());
        result.put("gender", info.getSex());
        result.put("tel", info.getMobile());
        result.put("email", TextUtils.isEmpty(info.getEmail()) ? "" : info.getEmail());
        result.put("avatar", info.getAvatar());
        result.put("source", "来自量房宝Android客户端");
        result.put("address", info.getCity());
        return result;
    }

    /**
     * Loads the coin account. On success the balance text becomes "F:" plus the remaining amount.
     * On failure, code "10003" shows "0" and any other code shows an unknown marker. The failure
     * value is cast to String, so the service must report errors as strings.
     */
    public void isGpsEnabled() {
        FcoinService fcoinService = new FcoinService(this);
        fcoinService.loadAccount(new DesignService.Callback() {
            @Override
            public void onFailure(Object error) {
                showBalanceError((String) error);
            }

            @Override
            public void onSuccess(Object result) {
                showBalance((FcoinModel.Account) result);
            }

            public void showBalance(FcoinModel.Account account) {
                // A null account leaves the previous balance text in place.
                if (account != null) {
                    fcoinText.setText("F:" + account.fcoin_remain);
                }
            }

            public void showBalanceError(String code) {
                if (code.equals("10003")) {
                    fcoinText.setText("0");
                } else {
                    fcoinText.setText("未知");

                }

            }
        });
    }

    @Override
    public void onLoadStart() {
        showProgress();
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onStatusChanged(final int status, final ArrayList<HouseLayout> houses) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                localLoaded = true;
                hideProgress2();
                if (status == 4) {
                    showToast("网络未连接,请连接网络");
                    tryShowHouseList();
                } else if (status == 3) {
                    tryShowHouseList();
                }
            }
        });
    }

    @Override
    public void onDataLoaded(final int status, final ArrayList<HouseLayout> houses, boolean forceReload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remoteLoaded = true;
                if (status == 2) {
                    tryShowHouseList();
                } else if (status == 1) {
                    houseAdapter.setData(houses);
                    ScrollView scrollView = (ScrollView)findViewById(R.id.scrollview);
                    scrollView.scrollTo(0,0);
                    hideProgress2();
                }
            }
        });
    }

    /**
     * Runs its body only once both sides have reported. Example: remote status 2 sets
     * remoteLoaded, then local status 3 sets localLoaded and this call continues. If the adapter
     * is still empty or null, legacy models are imported and appended; then both flags reset.
     */
    private void tryShowHouseList() {
        if (remoteLoaded && localLoaded) {
            if (houseAdapter.getData() == null || houseAdapter.getData().size() == 0) {

                ArrayList<HouseLayout> houses = houseListPresenter.importLegacyModels();
                if (houses != null) {
                    houseAdapter.addData(houses);
                }
            }
            remoteLoaded = false;
            localLoaded = false;
            hideProgress2();
        }
    }

    //同步户型到云端
    public void syncHouse(HouseLayout layout, final int position) {
        // Uploads one layout, preferring the stored row with the same house number over the passed
        // object. A response containing "10000" marks yun_flag as 1 in the database and in the
        // adapter row at position, refreshes the list and uploads the 3D models. A response
        // containing "11111" triggers the single-login check, and anything else shows a failure
        // toast. Every outcome closes the waiting dialog.
        final HouseLayout toSave;
        GenericDao<HouseLayout> dao = new GenericDao<>();
        ArrayList<HouseLayout> houses = (ArrayList<HouseLayout>) dao.queryByEq(HouseLayout.class, "no", layout.getNo());
        if (houses != null && houses.size() > 0) {
            toSave = houses.get(0);
        } else {
            toSave = layout;
        }
        // A null soft data field becomes an empty string before upload.
        if (toSave.getSoftData() == null) {
            toSave.setSoftData("");
        }
        // The number is captured here because the database update in the response handler matches
        // on it.
        final String no = toSave.getNo();
        syncDialog = new WaitingDialog(this);
        syncDialog.show("同步中");
        final ArrayList<HouseLayout> layoutList = new ArrayList<>();
        layoutList.add(toSave);
        ApiRequests.uploadHousesInfo(layoutList, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String response) {
                // The raw response text is searched for the code, not parsed, so "10000" anywhere
                // in the body counts as success.
                if (!TextUtils.isEmpty(response) && response.contains("10000")) {
                    showToast("同步成功！");
                    GenericDao dao = new GenericDao();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("yun_flag", 1);
                    dao.updateByField(HouseLayout.class, contentValues, "no", no);
                    dismissSyncDialog();
                    // Assumes position still points at the same house in the adapter when the
                    // response arrives.
                    houseAdapter.getData().get(position).setYunFlag(1);
                    houseAdapter.notifyDataSetChanged();
                    onNavigationItem(10);
                    if (houseListPresenter != null) {
                        houseListPresenter.upload3DModels(layoutList);
                    }
                } else if (!TextUtils.isEmpty(response) && response.contains("11111")) {
                    FWApplication.getInstance().checkSingleLogin(HomeActivityN.this);
                    dismissSyncDialog();
                } else {
                    showToast("同步失败,稍后再试！");
                    dismissSyncDialog();
                }
            }

            @Override
            public void onError(Exception exception) {
                showToast("数据同步失败,稍后再试");
                dismissSyncDialog();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {
            }
        });
    }

    /**
     * Can be called more than once; after the first call syncDialog is null and later calls do
     * nothing.
     */
    private void dismissSyncDialog() {
        if (syncDialog != null) {
            syncDialog.dismiss();
            syncDialog = null;
        }
    }

    /**
     * Shows the ll_progress row; hideProgress2 sets the same row to GONE.
     */
    private void showProgress() {
        ((LinearLayout) findView(R.id.ll_progress)).setVisibility(View.VISIBLE);
    }

    private void hideProgress2() {
        ((LinearLayout) findView(R.id.ll_progress)).setVisibility(View.GONE);
    }

}
