/*
 * Runs the settings screen: it restores and saves preference toggles, opens related screens,
 * clears a cache after confirmation, shares the app through the Umeng share board, logs the user
 * out, and shows the Bluetooth device connection state. The connection label follows events 14 and
 * 15 from EventBus, registered in onResume and removed in onPause. A private update flow fetches
 * version info over Volley and compares version digits. It then either resumes a DownloadManager
 * download recorded in preferences or offers an upgrade dialog that enqueues one. DownloadReceiver
 * installs the finished APK only when its signatures match the installed app's, and onDestroy
 * unregisters the receiver.
 */
package com.teltedor.measure.view.setting;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.crypto.UpdateChecker;
import com.teltedor.measure.model.ApkInfo;
import com.teltedor.measure.model.Shortcut;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.bluetooth.BluetoothActivity;
import com.teltedor.measure.view.user.LoginActivity;
import com.teltedor.measure.view.user.PwdModifyActivity;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.UpgradeDialogFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;



/**
 * Listens to clicks on its own rows and toggles, and to EventBus events that drive the connection
 * label.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, EventBus.EventListener {
    private static final String TAG = "SettingActivity";
    /**
     * Preference keys for the toggles; the wall-optimize key gets "_" plus the user id appended,
     * while the other two are shared by all users.
     */
    public static String AUTO_SYNC_KEY = "auto_sync";
    public static String WALL_OPTIMIZE_KEY = "wall_optimize";
    public static String WALL_CORRECT_KEY = "wall_correct";

    private ToggleButton wifiToggle, wallOptimizeToggle, wallCorrectToggle;
    private TextView connectStateText;
    private TextView memoryCacheText;
    /**
     * Created with the activity on the main thread, so runnables posted from onEvent update views
     * on the UI thread whatever thread delivered the event.
     */
    private Handler handler = new Handler();
    private ConfirmDialogFragment confirmDialog;
    /**
     * Captured once in initViews and used both to read and to save the per-user wall-optimize
     * flag, so both use the same key.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        initViews();
        bindVrEntry();
    }

    private void bindVrEntry() {
        findViewById(R.id.rl_vr).setOnClickListener(this);
    }

    private void initViews() {
        RelativeLayout suggestionLayout = (RelativeLayout) findViewById(R.id.rl_suggestion);
        RelativeLayout aboutFuwoLayout = (RelativeLayout) findViewById(R.id.rl_about);
        RelativeLayout exitLayout = (RelativeLayout) findViewById(R.id.rl_exit);
        RelativeLayout cacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        findViewById(R.id.rl_share).setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("设置");

        suggestionLayout.setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(this);
        aboutFuwoLayout.setOnClickListener(this);
        back.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        TextView version = (TextView) findViewById(R.id.tv_version);
        String versionName = AppUtil.getVersionName(FWApplication.getInstance());
        version.setText("v" + versionName);

        connectStateText = (TextView) findViewById(R.id.tv_connect_state);

        wifiToggle = (ToggleButton) findViewById(R.id.wifi_toggle);
        wifiToggle.setOnClickListener(this);
        // Each toggle starts checked when nothing has been saved for its key yet.
        wifiToggle.setChecked(CommonUtils.getAdsFlag(this, AUTO_SYNC_KEY, true));

        wallOptimizeToggle = (ToggleButton) findViewById(R.id.wall_optimize_toggle);
        wallOptimizeToggle.setOnClickListener(this);
        UserManager userManager = new UserManager(this);
        userId = userManager.getUserId();
        // For a user id of 42 the flag lives under wall_optimize_42, so each account on the device
        // keeps its own setting.
        wallOptimizeToggle.setChecked(CommonUtils.getAdsFlag(this, WALL_OPTIMIZE_KEY+"_"+userId, true));

        wallCorrectToggle = (ToggleButton) findViewById(R.id.wall_correct_toggle);
        wallCorrectToggle.setOnClickListener(this);
        wallCorrectToggle.setChecked(CommonUtils.getAdsFlag(this, WALL_CORRECT_KEY, true));


        // Shows the size string from IdGenerator; clearCache later decides from this text whether
        // there is anything to clear.
        memoryCacheText = (TextView) findView(R.id.tv_memeory_cache);
        memoryCacheText.setText(IdGenerator.getCacheSize());
        findViewById(R.id.rl_change_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                SettingActivity.this.finish();
                break;

            case R.id.rl_vr:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("my_vr");

                Intent intent = new Intent(this, DShowActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_bluetooth:
                // The Bluetooth screen opens only on API 18 (JELLY_BEAN_MR2) or later, the level
                // that added Bluetooth Low Energy; older systems get a toast instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                    Intent blueIntent = new Intent(this, BluetoothActivity.class);
                    startActivity(blueIntent);
                }else {
                    Toast.makeText(this, "手机系统版本低于4.3,蓝牙功能不可用", Toast.LENGTH_SHORT).show();
                }
                break;

            // A ToggleButton flips its checked state before the click listener runs, so isChecked
            // here is the new value that gets saved.
            case R.id.wifi_toggle:
                CommonUtils.saveAdsFlag(this, AUTO_SYNC_KEY, wifiToggle.isChecked());
                break;

            case R.id.wall_optimize_toggle:
                CommonUtils.saveAdsFlag(this, WALL_OPTIMIZE_KEY+"_"+userId, wallOptimizeToggle.isChecked());
                break;

            case R.id.wall_correct_toggle:
                CommonUtils.saveAdsFlag(this, WALL_CORRECT_KEY, wallCorrectToggle.isChecked());
                break;

            case R.id.rl_clear_cache:
                clearCache();
                break;

            case R.id.rl_change_pwd:
                PwdModifyActivity.start(this);
                break;

            case R.id.rl_share:
                share3();
                break;


            case R.id.rl_suggestion:
                Intent suggestIntent = new Intent(this, FeedbackActivity.class);
                startActivity(suggestIntent);
                break;
            case R.id.rl_update:
                UpdateChecker.checkForUpdate(this, SettingActivity.class.getName());
                break;

            case R.id.rl_about:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("my_gywm");

                Intent aboutIntent = new Intent(this, AboutFuwoActivity.class);
                startActivity(aboutIntent);
                break;

            // Logout runs first, then the login screen opens and this one finishes; events 16 and
            // 27 are posted last for other listeners.
            case R.id.rl_exit:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("my_tc");

                UserManager manager = new UserManager(FWApplication.getInstance());
                manager.logout();

                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
                EventBus.post(16);
                EventBus.post(27);
                break;

            default:
                break;
        }
    }

    /**
     * Skips the dialog when nothing is cached; otherwise asks for confirmation and clears only on
     * confirm.
     */
    private void clearCache(){
        // The check compares the displayed label, so it only recognizes the exact text 0M, which
        // is what onConfirm writes after a clear.
        if(memoryCacheText.getText().equals("0M")){
            showToast(getString(R.string.no_cache));
        }else {
            confirmDialog = ConfirmDialogFragment.newInstance(getString(R.string.confirm_clear_cache));
            confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The label is reset before clearing, so a second tap right after sees 0M and
                    // only shows the no-cache toast.
                    memoryCacheText.setText("0M");
                    IdGenerator.clearCache();
                    showToast(getString(R.string.clear_cache_success));
                }

                @Override
                public void onCancel() {
                }
            });
            confirmDialog.show(getFragmentManager(), "confirmFragment");
        }
    }


    private float getCacheSize(){
        return 0f;
    }

    /**
     * Requires a member user; others get a toast and no share board. The board offers WeChat and
     * QQ, and each tap checks that the app is installed before sharing fixed text and the launcher
     * icon, reporting through shareListener.
     */
    private void share3(){
        UserManager manager = new UserManager(FWApplication.getInstance());
        if (!manager.isMemberUser()) {
            showToast(getResources().getString(R.string.user_notactive_toast));
            return;
        }
        // Config.isloadUrl is a static SDK switch set true before opening the board; the QQ branch
        // sets it false before sharing, and the WeChat branch leaves it true.
        Config.isloadUrl = true;
        final UMShareAPI shareApi = UMShareAPI.get(SettingActivity.this);
        final SHARE_MEDIA list[] = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ};

        new ShareAction(this).setDisplayList(list).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                UMImage umImage = new UMImage(SettingActivity.this, R.mipmap.ic_launcher);
                switch (share_media) {
                    case WEIXIN:
                        if (shareApi.isInstall(SettingActivity.this, SHARE_MEDIA.WEIXIN)) {
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .withMedia(umImage)
                                    .withText("量房就用“量房宝”，提供专业的房屋测量服务，让量房更简单，开启智能量房新时代。")
                                    .withTitle("Hi~我用“量房宝”量房，方便更便捷，推荐你试试")
                                    .withTargetUrl("")
                                    .share();
                        } else {
                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装微信", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case QQ:
                        Config.isloadUrl = false;
                        if (shareApi.isInstall(SettingActivity.this, SHARE_MEDIA.QQ)) {
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(shareListener)
                                    .withMedia(umImage)
                                    .withText("量房就用“量房宝”，提供专业的房屋测量服务，让量房更简单，开启智能量房新时代。")
                                    .withTitle("Hi~我用“量房宝”量房，方便更便捷，推荐你试试")
                                    .withTargetUrl("")
                                    .share();
                        } else {
                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装QQ", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }).open();
    }

    /**
     * Shared by both share paths; success and failure show a toast, while cancel stays silent.
     */
    final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(SettingActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SettingActivity.this, "分享失败,请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected boolean isOverlayAllowed(){
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 测距仪连接状态
        EventBus.register(14, this);
        EventBus.register(15, this);
        onEvent(BleManager.getInstance(this).isConnected() ? 15 : 14, null);
    }

    @Override
    protected void onPause() {
        // Unregistering here mirrors onResume, so no label updates are posted while the screen is
        // paused, and a later resume does not register twice.
        super.onPause();
        EventBus.unregister(14, this);
        EventBus.unregister(15, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // dismissAllowingStateLoss is used because onStop can come after the state is saved, when
        // a plain dismiss would throw IllegalStateException.
        if(confirmDialog!=null && confirmDialog.isVisible()){
            confirmDialog.dismissAllowingStateLoss();
        }
    }



    @Override
    public void onEvent(int what, EventBus.EventData data) {
        if(what == 14){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectStateText.setText("未连接");
                    connectStateText.setTextColor(getResources().getColor(R.color.gray_bluetooth));
                }
            });
        }else if(what == 15){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectStateText.setText("已连接");
                    connectStateText.setTextColor(getResources().getColor(R.color.blue_bluetooth));
                }
            });
        }
    }


    /**
     * State for the update flow: updateChecking keeps a second request from starting while one is
     * pending, and latestVersionName also names the APK file for downloads and installs.
     */
    private boolean updateChecking;
    private int latestVersionCode;
    private String latestVersionName;
    private DownloadManager downloadManager;
    /**
     * Tracked together with receiverRegistered, so onDestroy unregisters it only when
     * registerReceiver actually ran.
     */
    private SettingActivity.DownloadReceiver downloadReceiver;
    /**
     * Id of the download this screen follows; DownloadReceiver ignores completions with any other
     * id.
     */
    private long downloadId;
    private boolean receiverRegistered = false;


    /**
     * Asks the server for update info one request at a time. A response with code 11111 goes to
     * the application's single-login check; otherwise the flag is cleared. For code 10000 with a
     * newer version and an update URL, a running download is resumed or the upgrade dialog is
     * shown. An equal version shows an up-to-date toast, and any parsing failure is printed and
     * dropped.
     */
    private void checkForUpdate() {
        if (!updateChecking) {
            updateChecking = true;
            ApiRequests.getUpdateInfo(new Response.Listener() {
                @Override
                @SuppressLint("NewApi")
                public void onResponse(Object response) {
                    handleShortcut((Shortcut) response);
                }

            @SuppressLint("NewApi")
            public void handleShortcut(Shortcut response) {
                if (response != null && "11111".equals(response.code)) {
                    FWApplication.getInstance().checkSingleLogin(SettingActivity.this);
                } else {
                    updateChecking = false;
                    if (response != null) {
                        try {
                            final ApkInfo info = response.data;
                            // version strings are compared as their digits only
                            latestVersionCode = Integer.parseInt(info.last_version.replaceAll("[^(0-9)]", ""));
                            String versionName = AppUtil.getVersionName(SettingActivity.this.getApplicationContext());
                            // The current version loses its dots, so 2.0.5 becomes 205; a latest
                            // of v2.1.0 reduced to 210 then compares greater and takes the update
                            // path.
                            int currentVersionCode = Integer.parseInt(versionName.replace(".", ""));
                            // Set before resumeDownload runs, since that method and
                            // DownloadReceiver build the file name lfb-<version>.apk from it.
                            latestVersionName = info.last_version;
                            if (response.code.equals("10000")) {
                                if (info.update_URL != null && latestVersionCode > currentVersionCode) {

                                    // The dialog is offered only while the activity is alive and
                                    // AppUtil.shouldShowUpdate allows it for this screen.
                                    if (!isDestroyed() && AppUtil.shouldShowUpdate(SettingActivity.class.getName(), FWApplication.getInstance())) {
                                        // A download already running or finished counts as resumed
                                        // and only shows a toast; otherwise the user is asked
                                        // through the dialog.
                                        boolean resume = resumeDownload();
                                        if (resume) {
                                            showToast("正在下载最新版本...");
                                        } else {

                                            UpgradeDialogFragment dialog = UpgradeDialogFragment.newInstance(info.update_URL, info.update_instruction, info.last_version, info.if_update);
                                            dialog.setContext(SettingActivity.this);
                                            dialog.show(getFragmentManager(), "upgrade");
                                            dialog.setCallback(new UpgradeDialogFragment.UpgradeCallback() {
                                                @Override
                                                public void onUpdate() {
                                                    // Choosing update starts the download with the URL
                                                    // from the server response.
                                                    downloadApk(info.update_URL);
                                                }

                                                @Override
                                                public void onLater() {

                                                }
                                            });
                                        }
                                    }

                                } else if (latestVersionCode == currentVersionCode) {
                                    showToast("当前已是最新版本");
                                }
                            } else {
                                showToast("网络请求异常,稍后再试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }}
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, error != null ? error.getMessage() : "");
                }
            });
        }

    }

    /**
     * Looks up the download id saved by downloadApk and reports whether it took over: a running
     * download gets a fresh receiver, and a finished one whose file exists is installed. Paused,
     * failed, missing or unreadable downloads return false, and any exception is swallowed to the
     * same result.
     */
    private boolean resumeDownload(){
        try {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // Without a saved id the default -1 is queried; when the query yields no row the
            // method returns false.
            long id = PreferenceHelper.getInstance().getLong("download_apk_id", -1);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            if(cursor!=null && cursor.moveToFirst()){
                int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                // Reattaches to a running download by adopting its id and registering a new
                // receiver, so completion still triggers installation on this screen.
                if (state == DownloadManager.STATUS_RUNNING) {
                    downloadId = id;
                    downloadReceiver = new DownloadReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                    registerReceiver(downloadReceiver, filter);
                    receiverRegistered = true;
                    return true;
                }else if(state == DownloadManager.STATUS_PAUSED){
                    return false;
                }else if(state == DownloadManager.STATUS_SUCCESSFUL){
                    // A finished download is installed only if the expected file, named from
                    // latestVersionName, still exists; otherwise control falls through to false.
                    File dest = new File(
                            getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lfb-" + latestVersionName + ".apk");
                    if (dest.exists()) {
                        installApk(dest);
                        return true;
                    }
                }
            }
        }catch (Exception e){
            // any failure means there is no download to resume
        }

        return false;
    }

    /**
     * Inner, non-static receiver so it can reach downloadId, downloadManager and installApk of
     * this activity.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completions for other downloads are ignored by matching the id enqueued or
                // resumed here.
                if (id == downloadId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    Cursor cursor = downloadManager.query(query);
                    if ((cursor != null) && (cursor.moveToFirst())) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // A successful download is handed to installApk; any other final status
                        // deletes the file so a later check does not pick it up.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            File dest = new File(
                                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lfb-" + latestVersionName + ".apk");
                            if (dest.exists()) {
                                installApk(dest);
                            }
                        } else {
                            File dest = new File(
                                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lfb-" + latestVersionName + ".apk");
                            if (dest.exists()) {
                                dest.delete();
                            }
                        }
                        cursor.close();
                    }
                }
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                Logger.e(TAG, "ACTION_NOTIFICATION_CLICKED");
            }
        }
    }

    /**
     * Enqueues the APK download with a visible notification and no roaming, saves its id for
     * resumeDownload, and registers the receiver that installs it. An empty URL only shows a
     * toast; if enqueuing throws, the URL is opened with ACTION_VIEW instead, leaving it to
     * whatever app handles it.
     */
    private void downloadApk(String url) {
        if (TextUtils.isEmpty(url)) {
            showToast("更新异常,稍后再试");
            return;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("量房宝");
            request.setDescription("量房宝正在更新");
            request.setAllowedOverRoaming(false);
            // For a latestVersionName of 2.1.0 the file is lfb-2.1.0.apk in this app's external
            // Download directory, the same path resumeDownload and DownloadReceiver look for.
            request.setDestinationInExternalFilesDir(getApplication(), Environment.DIRECTORY_DOWNLOADS, "lfb-" + latestVersionName + ".apk");

            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            downloadId = downloadManager.enqueue(request);
            // Persisting the id lets a later update check, even from a new activity instance, find
            // and resume this download.
            PreferenceHelper.getInstance().putLong("download_apk_id", downloadId);
            downloadReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            registerReceiver(downloadReceiver, filter);
            receiverRegistered = true;
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * True only when the archive parses, declares this app's package name and carries exactly the
     * same set of signing certificates as the installed app; empty signature arrays and any
     * exception give false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            if (archiveSigs == null || archiveSigs.length == 0 || installedSigs == null || installedSigs.length == 0) {
                return false;
            }
            // HashSet comparison ignores order and duplicates: the archive must have every
            // installed signature and no other.
            return new HashSet<Signature>(Arrays.asList(archiveSigs)).equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Refuses and deletes an archive that fails the signature check, so neither the receiver nor
     * resumeDownload installs it later; otherwise opens the system installer.
     */
    private void installApk(File apkFile) {
        if (!isSignedLikeThisApp(apkFile)) {
            apkFile.delete();
            showToast("更新异常,稍后再试");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.teltedor.measure.fileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
        }

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was registered, since unregistering one that is not
        // registered throws IllegalArgumentException.
        if(receiverRegistered){
            unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }


}
