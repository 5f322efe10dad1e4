/*
 * Presents an update prompt built from arguments that newInstance packs, and reports the choice
 * through UpgradeCallback. onCreate copies the arguments into fields, and onCreateDialog builds an
 * alert with an update button plus, only when forceUpgrade is 0, a later button. The confirmed
 * flag records that a button has already reported, so onDestroy sends onLater only for a dialog
 * closed without one. Two helpers also queue a file download with DownloadManager and post a
 * download notification.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;

public class UpgradeDialogFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private UpgradeCallback callback;
    private String description = null;
    private String version;
    private int forceUpgrade;
    private String url;
    /**
     * True once a button has delivered onUpdate or onLater; onDestroy checks it.
     */
    private boolean confirmed = false;
    private static final String TAG = "UpgradeFragment";


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The argument keys here must match those read in onCreate, including update_des for the
     * description. forceUpgrade 0 lets the user postpone.
     */
    public static UpgradeDialogFragment newInstance(String url, String description, String version,
                                                    int forceUpgrade) {
        UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("update_des", description);
        args.putString("version", version);
        args.putInt("forceUpgrade", forceUpgrade);
        upgradeDialogFragment.setArguments(args);
        return upgradeDialogFragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            description = args.getString("update_des");
            url = args.getString("url");
            version = args.getString("version");
            // getInt yields 0 when the key is absent, which onCreateDialog treats as an optional
            // update.
            forceUpgrade = args.getInt("forceUpgrade");
        }
    }

    private long downloadId;
    /**
     * Created together with the fragment, so it is bound to the Looper of the thread that
     * constructs it.
     */
    private Handler handler = new Handler();

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onUpdate();
                        }
                        // Set after onUpdate so that onDestroy does not also report onLater.
                        confirmed = true;
                        dismiss();
                    }
                })
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(description) ? "发现最新版本" + (version == null ? "" : version) + ",是否下载安装?" : description
                );
        // Any non-zero forceUpgrade, such as 1, leaves only the update button, and outside touches
        // are ignored below.
        if (forceUpgrade == 0) {
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    if (callback != null) {
                        // confirmed is set only when a callback exists, matching onDestroy, which
                        // also skips a null callback, so onLater reaches the callback once.
                        confirmed = true;
                        callback.onLater();
                    }

                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private DownloadManager downloadManager;
    private Context context;

    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://gdown.baidu.com" +
                "/data/wisegame/55dc62995fe9ba82/jinritoutiao_448.apk"));
        // The request is limited to Wi-Fi and barred while roaming. It keeps its system
        // notification visible while running and after finishing, and saves to a fixed file name
        // in the public Downloads directory.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //设置下载的时候和下载后在通知栏显示样式
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("量房宝");
        request.setDescription("量房宝正在更新");
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "lfb.apk");

        //获取系统下载管理器
        downloadManager = (DownloadManager)
                getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        //将这个任务添加到下载管理器队列中，并返回当前的下载ID
        downloadId = downloadManager.enqueue(request);
        // Filter for the completion and notification-click broadcasts that DownloadManager sends.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
    }

    private void showNotification() {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(FWApplication.getInstance())
                .setContentTitle((CharSequence) "版本更新下载")
                .setContentText((CharSequence) "正在下载最新版本,下载成功后安装即可")
                .setAutoCancel(true)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.mipmap.ic_launcher);
        final NotificationManager notificationManager = (NotificationManager) FWApplication
                .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is fixed at 0, so each call replaces the previous notification;
        // setAutoCancel removes it once tapped.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A close without a button, such as the back key on a cancelable dialog, still reports
        // onLater once.
        if (callback != null) {
            if (!confirmed) {
                callback.onLater();
            }
        }
    }

    public interface UpgradeCallback {
        void onUpdate();

        void onLater();
    }
}
