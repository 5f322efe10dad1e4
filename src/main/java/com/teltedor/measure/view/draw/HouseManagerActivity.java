/*
 * Shows one saved house layout, looked up in the local database by the houseNo intent extra, as a
 * 2D preview in a WebView, with a grid of actions that open the sketch, 3D, flat, facade, area,
 * flat-display, quotation, photo, info and design screens, plus cloud sync and sharing. Each
 * onResume registers for event 46, refreshes the permission flags and reloads the record on a
 * worker thread. That thread fills houseRecord, houseShowData and drawModel, posts UI work through
 * handler, and writes a converted model back to the database. Screens that need the whole model
 * get it through FWApplication.setDrawModel instead of an intent extra, and releaseAndFinish
 * clears it again. Several actions are blocked unless isUserLoggedIn or isVipUser is true, and
 * some also require named rooms.
 */
package com.teltedor.measure.view.draw;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.DataConvert;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.FLDrawModel;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.WallModel;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.service.member.ModelSyncManager;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.service.quotation.QuotationCache;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.view.design.DesignActivity;
import com.teltedor.measure.view.flat.FLDisplayActivity;
import com.teltedor.measure.view.flat.ModelDownloadManager;
import com.teltedor.measure.view.quotation.QuotationActivity;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.NotActiveDialogFragment;
import com.teltedor.measure.widget.WaitingDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HouseManagerActivity extends BaseActivity implements View.OnClickListener, EventBus.EventListener {
    /**
     * Key of the record being managed. It is used in every database query here and is passed on as
     * the "no" extra to child screens.
     */
    private String houseNo;
    /**
     * First row whose "no" column equals houseNo. The worker thread in loadHouseData sets it, so
     * it is null until the first load finishes; createStatusBarView and the share texts check for
     * null.
     */
    private HouseLayout houseRecord;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from worker
     * threads run on the UI looper.
     */
    private Handler handler = new Handler();
    private ImageView backIcon;
    private TextView titleView;
    private TextView userView;
    private TextView dateView;
    private WebView drawWebView;
    /**
     * Raw layout JSON from the record. onPageFinished hands it to the page's showHouse function;
     * while it is null, nothing is drawn.
     */
    private String houseShowData;
    /**
     * Holds the current user id, not a template id. isGpsEnabled skips syncing any record whose no
     * ends with this value.
     */
    private String templateNo;
    private String show3dConfig = "1";
    /**
     * Parsed layout model. It stays null until loadHouseData finds a record, and it is an empty
     * DrawModel when the stored data is empty. Room checks before navigation read it.
     */
    private DrawModel drawModel;
    /**
     * Together with isVipUser, this gates the member-only actions: an action is refused only when
     * both flags are false.
     */
    private boolean isUserLoggedIn;
    /**
     * Written by the worker thread in refreshPermissions and only ever set to true there, so once
     * true it stays true for this activity instance.
     */
    private boolean hasQuotationData;
    /**
     * Preference key that openFlatDisplay sets to 1 the first time the flat display is opened.
     */
    private static final String FLAT_VIEW_TOAST_KEY = "show_flatview_toast";
    private ImageView syncIcon;
    /**
     * Filled from UserManager.isUserExpired(); the gates treat it as a second way to pass the
     * member check.
     */
    private boolean isVipUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_manager);
        houseNo = getIntent().getStringExtra("houseNo");
        // The user id is stored as templateNo, which isGpsEnabled compares against the end of the
        // house number.
        templateNo = new UserManager(this).getUserId();
        initView();
    }

    @Override
    protected boolean usesStatusBar() {
        return false;
    }

    private void initView() {
        setStatusBarColorLegacy(Color.parseColor("#2e3033"));
        backIcon = (ImageView) findViewById(R.id.iv_back);
        View titleBar = findViewById(R.id.titlebar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        TextView tx_title = (TextView) findViewById(R.id.tv_title);
        backIcon.setColorFilter(Color.WHITE);
        tx_title.setTextColor(Color.WHITE);
        backIcon.setOnClickListener(this);

        // The title text is set but hidden; the house name, owner and date are shown in separate
        // views filled by showHouseInfo.
        tx_title.setText("户型管理");
        tx_title.setVisibility(View.INVISIBLE);

        titleView = (TextView) findViewById(R.id.manager_house_title);
        userView = (TextView) findViewById(R.id.manager_house_user);
        dateView = (TextView) findViewById(R.id.manager_house_date);

        findViewById(R.id.ll_sketch_house).setOnClickListener(this);
        findViewById(R.id.ll_flat_house).setOnClickListener(this);
        findViewById(R.id.ll_facade_house).setOnClickListener(this);
        findViewById(R.id.ll_3d_house).setOnClickListener(this);
        findViewById(R.id.ll_area_house).setOnClickListener(this);
        findViewById(R.id.ll_flat_layout).setOnClickListener(this);
        findViewById(R.id.ll_quotation_house).setOnClickListener(this);
        findViewById(R.id.ll_record_house).setOnClickListener(this);
        findViewById(R.id.ll_info_house).setOnClickListener(this);
        findViewById(R.id.ll_design_house).setOnClickListener(this);

        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        // Sets the permission flags before the first click is possible; onResume refreshes them
        // again.
        refreshPermissions();

        drawWebView = (WebView) findViewById(R.id.draw_webview);
        drawWebView.setBackgroundColor(Color.parseColor("#2e3033"));
        WebSettings settings = drawWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 56 / 120f is float division, about 0.467; without the f suffix, integer division would
        // give 0.
        IdGenerator.setViewWidth(drawWebView, 56 / 120f);

        drawWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // Each time 2d.html finishes loading, the current layout JSON is pushed into the page so
        // showHouse runs against the loaded document.
        drawWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (houseShowData != null) {
                    // JSONObject.quote wraps the JSON in double quotes and escapes quotes,
                    // backslashes and control characters, so the page receives the layout as one
                    // string argument.
                    String showHouse = "javascript:showHouse(" + JSONObject.quote(houseShowData) + ")";
                    drawWebView.loadUrl(showHouse);
                }
            }
        });


        int flatViewToastShown = PreferenceHelper.getInstance().getInt(FLAT_VIEW_TOAST_KEY, 0);
        if (flatViewToastShown == 1) {
        }

        syncIcon = (ImageView) findViewById(R.id.iv_right);
        syncIcon.setOnClickListener(this);
        // The right title-bar icon doubles as the sync button; showHouseInfo swaps its image to
        // show the sync state.
        syncIcon.setVisibility(View.VISIBLE);
    }

    private void adjustItemWidths() {
        int screenWidth = NetworkUtils.getScreenWidth(this);

        // Integer division gives three columns, for example a 1080 px screen gives 360 px and a
        // 1081 px screen still gives 360 px.
        int itemWidth = screenWidth / 3;

        View item1 = findViewById(R.id.ll_sketch_house);
        View container1 = (View) item1.getParent();
        IdGenerator.setViewWidth(container1, 1f, itemWidth);

        View item2 = findViewById(R.id.ll_flat_house);
        View container2 = (View) item2.getParent();
        IdGenerator.setViewWidth(container2, 1f, itemWidth);

        View item3 = findViewById(R.id.ll_facade_house);
        View container3 = (View) item3.getParent();
        IdGenerator.setViewWidth(container3, 1f, itemWidth);

        View item4 = findViewById(R.id.ll_3d_house);
        View container4 = (View) item4.getParent();
        IdGenerator.setViewWidth(container4, 1f, itemWidth);

        View item5 = findViewById(R.id.ll_area_house);
        View container5 = (View) item5.getParent();
        IdGenerator.setViewWidth(container5, 1f, itemWidth);

        View item6 = findViewById(R.id.ll_flat_layout);
        // Items 6 to 8 sit one level deeper in the layout, so their grandparent is resized instead
        // of their parent.
        View container6 = (View) item6.getParent().getParent();
        IdGenerator.setViewWidth(container6, 1f, itemWidth);

        View item7 = findViewById(R.id.ll_quotation_house);
        View container7 = (View) item7.getParent().getParent();
        IdGenerator.setViewWidth(container7, 1f, itemWidth);

        View item8 = findViewById(R.id.ll_record_house);
        View container8 = (View) item8.getParent().getParent();
        IdGenerator.setViewWidth(container8, 1f, itemWidth);

        View item9 = findViewById(R.id.ll_info_house);
        View container9 = (View) item9.getParent();
        IdGenerator.setViewWidth(container9, 1f, itemWidth);

    }

    private void refreshPermissions() {
        // Fast reads stay on the caller's thread; only the quotation cache lookup runs on the
        // worker thread below.
        show3dConfig = PreferenceHelper.getInstance().getString("show_3d", "1");
        UserManager userManager = new UserManager(this);
        isUserLoggedIn = userManager.isMemberUser();
        isVipUser = userManager.isUserExpired();
        // Runs asynchronously, so a click right after onResume can still see the previous
        // hasQuotationData value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserManager userManager = new UserManager(FWApplication.getInstance());
                String userId = userManager.getUserId();
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                String quotationBaseData = preferenceHelper.getString(QuotationCache.serviceKey(userId));
                // Either a non-empty service cache or a non-empty suite cache for this user is
                // enough to allow quotations.
                if (!TextUtils.isEmpty(quotationBaseData)) {
                    hasQuotationData = true;
                }

                String suiteBaseData = preferenceHelper.getString(QuotationCache.suitKey(userId));
                if (!TextUtils.isEmpty(suiteBaseData)) {
                    hasQuotationData = true;
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for event 46 so that a sync finished on another screen updates this screen's
        // sync icon.
        EventBus.register(46, this);
        refreshPermissions();
        // Reloads on every resume so that edits made in child screens show up when the user
        // returns.
        loadHouseData();
    }

    private void loadHouseData() {
        // The database read and model conversion run off the UI thread; every view update is
        // posted back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // sql查询
                GenericDao<HouseLayout> layoutDao = new GenericDao<>();
                ArrayList<HouseLayout> houseLayouts = (ArrayList<HouseLayout>) layoutDao
                        .queryByEq(HouseLayout.class, "no", houseNo);

                // No row for houseNo leaves all fields unchanged and only shows a toast on the UI
                // thread.
                if (houseLayouts.size() > 0) {

                    houseRecord = houseLayouts.get(0);
                    String data = houseRecord.getData();
                    // Set before the page load is posted, so onPageFinished already sees the new
                    // data when 2d.html finishes.
                    houseShowData = data;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // WebView methods must be called on the UI thread, which is why this
                            // call is posted instead of made directly.
                            drawWebView.loadUrl("file:///android_asset/drawFlatView/2d.html");
                        }
                    });

                    showHouseInfo(data);

                    String flatData = houseRecord.getFlatData();
                    FLDrawModel flModel = null;
                    if (!TextUtils.isEmpty(flatData)) {
                        // Flat data is optional; when it is empty, flModel stays null and
                        // DataConvert gets no flat model.
                        flModel = FLDrawModel.parseFromJson(houseNo, flatData);
                    }

                    // Empty layout data gives a blank model and returns early, so nothing is
                    // converted or written back.
                    if (data == null || "".equals(data)) {
                        drawModel = new DrawModel();
                        return;
                    }
                    drawModel = new DrawModel(data);
                    convertAndSave(flModel);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("当前户型不存在");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * This shouldn't be called on the UI thread
     */
    private void convertAndSave(FLDrawModel flModel) {
        // DataConvert works on the current drawModel plus the optional flat model and returns
        // converted copies of both.
        DataConvert dataConvert = new DataConvert(drawModel);
        dataConvert.setFLDrawModel(flModel);
        DrawModel convertedModel = dataConvert.convert();
        FLDrawModel convertedFlModel = dataConvert.convertFlModelData();

        // A null conversion result keeps the parsed model and skips the database write entirely.
        if (convertedModel != null) {
            drawModel = convertedModel;
            // A null flat result becomes null JSON, which saveDrawModel treats as "leave the
            // flatData column unchanged".
            String flatDataJson = convertedFlModel != null ? convertedFlModel.toJson() : null;
            saveDrawModel(drawModel, houseNo, flatDataJson);
        }
    }

    /**
     * Currently unused.
     */
    private void removeUnusedWalls() {
        // Removes every wall whose name does not appear in the first room's realityWalls, together
        // with its corners, then saves without flat data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RoomModel baseRoom = drawModel.getRooms().get(0);
                ArrayList<WallModel> realityWalls = baseRoom.realityWalls;
                if (realityWalls != null) {
                    StringBuilder walls = new StringBuilder();
                    for (WallModel w : realityWalls)
                        walls.append(w.name).append(",");
                    String wallsStr = walls.toString();
                    ArrayList<WallModel> toRemove = new ArrayList<>();
                    for (WallModel w : drawModel.getWalls()) {
                        if (!wallsStr.contains(w.name))
                            toRemove.add(w);
                    }
                    for (WallModel w : toRemove) {
                        drawModel.getWalls().remove(w);
                        drawModel.removeCornerFromWall(w);
                    }

                    saveDrawModel(drawModel, houseNo, null);
                }
            }
        }).start();
    }

    /**
     * Serializes the model and updates the row matched on "no". It always writes data, origin "1"
     * and a version string made of "v" plus the app's version name.
     */
    private void saveDrawModel(DrawModel drawModel, String houseNo, String flatData) {
        String model = drawModel.modelToJson(true).toString();

        GenericDao<HouseLayout> dao = new GenericDao<>();
        ContentValues cv = new ContentValues();
        cv.put("data", model);
        cv.put("origin", "1");
        cv.put("version", "v" + AppUtil.getVersionName(FWApplication.getInstance()));
        // The flatData column is written only when there is something to write, so an empty value
        // never overwrites stored flat data.
        if (!TextUtils.isEmpty(flatData))
            cv.put("flatData", flatData);
        // The result is the number of rows updated; it is only logged, so an update that matches
        // zero rows goes unnoticed by callers.
        int result = dao.updateByField(HouseLayout.class, cv, "no", houseNo);
        Logger.e("newdata", "" + result);
    }

    private void showHouseInfo(String data) {
        // Posts to the UI thread because it is called from the loadHouseData worker and from the
        // sync callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                userView.setText("业主:" + houseRecord.getName());
                // The conditional covers the whole right-hand side: a null building name shows
                // only the placeholder, otherwise the name, two spaces and the house type are
                // shown.
                titleView.setText(houseRecord.getLouName() == null ? "未知" : houseRecord.getLouName() + "  " + houseRecord.getHouseType());
                // A yunFlag of 1 selects the synced icon; any other value selects the alternate
                // icon.
                if (houseRecord.getYunFlag() == 1) {
                    syncIcon.setImageResource(R.drawable.icon_tongbu);
                } else {
                    syncIcon.setImageResource(R.drawable.icon_tongbu_pre);
                }
                try {

                    // createTime is a 14-digit year-month-day-hour-minute-second stamp; only the
                    // year-month-day part is shown, with dashes.
                    SimpleDateFormat sdfFrom = new SimpleDateFormat(
                            "yyyyMMddHHmmss");
                    Date dateFrom = sdfFrom.parse(houseRecord.getCreateTime());

                    SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd");
                    String dateShow = sdfTo.format(dateFrom);
                    dateView.setText("日期:" + dateShow);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The sync path passes null to refresh the labels and icon without calling into
                // the page.
                if (data != null) {
                    drawWebView.loadUrl("javascript:showHouse()");
                    Logger.e("webView", "javascript:showHouse()");
                }

            }
        });
    }

    @JavascriptInterface
    public void showToat() {
        // Methods marked @JavascriptInterface run on a WebView background thread, so the toast is
        // moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HouseManagerActivity.this,
                        "hello world!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                releaseAndFinish();
                break;
            case R.id.iv_right_2:
                shareHouse();
                break;

            // Types passed to createStatusBarView: 0 sketch, 1 3D, 2 flat, 3 facade, 4 area. All
            // of them open SketchActivity.
            case R.id.ll_sketch_house:
                createStatusBarView(0);
                break;
            case R.id.ll_3d_house:
                createStatusBarView(1);
                break;
            case R.id.ll_flat_house:
                createStatusBarView(2);
                break;
            case R.id.ll_facade_house:
                // Refused only when both the member flag and the second flag are false; the return
                // skips the navigation.
                if (!isUserLoggedIn && !isVipUser) {
                    showActivateDialog();
                    return;
                }
                createStatusBarView(3);
                break;
            case R.id.ll_area_house:
                if (!isUserLoggedIn && !isVipUser) {
                    showActivateDialog();
                    return;
                }
                createStatusBarView(4);
                break;
            case R.id.ll_info_house:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_hxxq");
                Intent houseIntent = new Intent(this, SaveDrawActivity.class);
                houseIntent.putExtra("no", houseNo);
                startActivity(houseIntent);
                break;
            case R.id.ll_flat_layout:
                if (!isUserLoggedIn  && !isVipUser) {
                    showActivateDialog();
                    return;
                }
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_pmbj");
                openFlatDisplay();
                break;
            case R.id.ll_quotation_house:
                // The analytics event is logged before the gate, so it is counted even when the
                // activation dialog blocks the action.
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_yjbj");

                if (!isUserLoggedIn && !isVipUser) {
                    showActivateDialog();
                    return;
                }
                openQuotation();
                break;
            case R.id.ll_record_house:
                // As with quotation, the event is recorded even when access is then refused.
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_acjl");
                if (!isUserLoggedIn && !isVipUser) {
                    showActivateDialog();
                    return;
                }
                openPicManager();
                break;
            case R.id.ll_design_house:
                requestDesignOrder();
                break;
            case R.id.iv_right:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_tb");
                isGpsEnabled();
                break;
            default:
                break;
        }
    }

    private void openFlatDisplay() {
        // The flat display needs at least one formed room; a model that has not loaded yet counts
        // as none.
        if (drawModel == null || drawModel.getRooms().size() == 0) {
            Toast.makeText(this, "没有成型的房间", Toast.LENGTH_LONG).show();
            return;
        }
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.edit().putInt(FLAT_VIEW_TOAST_KEY, 1).apply();

        final ModelDownloadManager manager = new ModelDownloadManager(this);
        // When the model resources are ready, or the download status is 2, the display opens
        // without asking.
        if (manager.ensureModelReady()) {
            startFlatDisplay();
        } else if (manager.queryDownloadStatus() == 2) {
            startFlatDisplay();
        } else {
            // Network state is captured when the dialog is built, not when the user answers it.
            final boolean available = NetworkUtils.isNetworkAvailable((Context) this);
            final boolean wifiConn = NetworkUtils.isWifiConnected((Context) this);
            final ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                    "是否下载3d模型资源？取消后,3d模型不可以查看",
                    "提示", "确定", "取消");
            confirmDialog.show(getFragmentManager(), "confirmFragment");
            confirmDialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Every branch of this listener ends up opening the flat display: with no
                    // network it opens anyway, on mobile data it asks again first, and on Wi-Fi it
                    // opens and starts the download.
                    if (!available) {
                        showToast("当前网络不可用,请检查网络");
                        startFlatDisplay();
                    } else if (available && !wifiConn) {
                        promptMobileDownload();
                    } else {
                        startFlatDisplay();
                        String url = getResources().getString(R.string.download_3dmodel_url);
                        manager.startDownload(url);
                    }
                }

                @Override
                public void onCancel() {
                    startFlatDisplay();
                }
            });
        }
    }

    private void promptMobileDownload() {
        // Uses a fresh ModelDownloadManager. Both answers open the display; only confirming starts
        // the download.
        final ModelDownloadManager manager = new ModelDownloadManager(this);
        final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("当前非Wifi网络,继续下载3d模型?",
                "提示", "确定", "取消");
        dialog.show(getFragmentManager(), "fragment");
        dialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                String url = getResources().getString(R.string.download_3dmodel_url);
                manager.startDownload(url);
                startFlatDisplay();
            }

            @Override
            public void onCancel() {
                startFlatDisplay();
            }
        });
    }

    private void startFlatDisplay() {
        Intent intent = new Intent(this, FLDisplayActivity.class);
        intent.putExtra("no", houseNo);
        startActivity(intent);
    }

    private void showActivateDialog() {
        NotActiveDialogFragment layoutDialog = new NotActiveDialogFragment();
        layoutDialog.show(getDialogFragmentManager(), "UserActiveFragment");
    }

    private void openPicManager() {
        Intent picIntent = new Intent(this, HousePicManagerActivity.class);
        picIntent.putExtra("houseNo", houseNo);
        startActivity(picIntent);
    }

    private void releaseAndFinish() {
        // Clears the model shared through FWApplication so it is not kept after this screen
        // closes.
        FWApplication.getInstance().setDrawModel((DrawModel) null);
        this.finish();
    }

    private void requestDesignOrder() {
        // showGpsDialog enforces the room checks and shows its own toast, so a false result
        // returns silently.
        if (!showGpsDialog()) {
            return;
        } else {
            if (!NetworkUtils.isNetworkAvailable(FWApplication.getInstance())) {
                showToast("当前网络不可用，请稍后重试！");
            } else {
                openDesign();
            }
        }
    }

    private void openDesign() {
        // This query runs on the UI thread. A design order needs the record to exist and to be
        // synced, meaning its yunFlag is not 0.
        GenericDao<HouseLayout> layoutDao = new GenericDao<>();
        ArrayList<HouseLayout> houseLayouts = (ArrayList<HouseLayout>) layoutDao
                .queryByEq(HouseLayout.class, "no", houseNo);
        if (houseLayouts == null || houseLayouts.size() == 0) {

            Toast.makeText(this, "户型未同步", Toast.LENGTH_SHORT).show();
            return;
        } else {
            HouseLayout houseLayout = houseLayouts.get(0);
            if (houseLayout.getYunFlag() == 0) {

                Toast.makeText(this, "户型未同步", Toast.LENGTH_SHORT).show();

                return;
            }
        }

        final WaitingDialog dialog = new WaitingDialog(this);
        dialog.show("加载中...");
        DesignService designService = new DesignService();
        // The order-number request is asynchronous; the waiting dialog stays up until one of the
        // callbacks dismisses it.
        designService.getOrderNumber(houseNo, new DesignService.Callback() {
            @Override
            public void onFailure(Object data) {
                String errMsg = (String) data;
                this.handleError(errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                DesignModel.DesignOrderNoResp orderNoResp = (DesignModel.DesignOrderNoResp) data;
                this.handleOrderResp(orderNoResp);
            }

            /**
             * 单号：
             *      1. 订单号 2. 需求单号 3. 空单号
             * */
            private void handleOrderResp(DesignModel.DesignOrderNoResp orderNoResp) {
                Bundle bundle = new Bundle();
                bundle.putString("no", houseNo);

                // design_state encoding: an order number gives 100002, else a demand number gives
                // 100003, else 100001 with no design_value. A null response adds only "no".
                if (orderNoResp != null) {

                    if (!TextUtils.isEmpty(orderNoResp.order_no)) {

                        bundle.putInt("design_state", 100002);
                        bundle.putString("design_value", orderNoResp.order_no);
                        bundle.putString("no", houseNo);
                    } else if (!TextUtils.isEmpty(orderNoResp.demand_no)) {

                        bundle.putInt("design_state", 100003);
                        bundle.putString("design_value", orderNoResp.demand_no);
                        bundle.putString("no", houseNo);

                    } else {

                        bundle.putInt("design_state", 100001);
                        bundle.putString("no", houseNo);

                    }
                }

                dialog.dismiss();
                // 传递大对象
                FWApplication.getInstance().setDrawModel(drawModel);
                Intent intent = new Intent(HouseManagerActivity.this, DesignActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            private void handleError(String data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showToast(data);
            }
        });
    }

    private void openQuotation() {
        // Checks run in this order: quotation base data, then rooms, so a user without base data
        // sees only the base-data toast.
        if (!hasQuotationData) {
            showToast(getResources().getString(R.string.no_quo_base_data_toast));
            return;
        }
        if (!showGpsDialog()) {
            return;
        }
        FWApplication.getInstance().setDrawModel(drawModel);
        Intent intent = new Intent(this, QuotationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("no", houseNo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void createStatusBarView(int type) {
        // 3D support is checked only for type 1; other types go ahead on devices without it.
        if (!IdGenerator.isSupport3d(getApplicationContext()) && type == 1) {
            showToast(getResources().getString(R.string.not_support3d));
            return;
        }

        if (TextUtils.isEmpty(houseNo)) {
            showToast("户型编号丢失,请退出重进");
        } else {
            if (type == 1) {
                // 3D also needs at least one room; the other types open the sketch even with an
                // empty or unloaded model.
                if (drawModel == null || drawModel.getRooms().size() <= 0) {
                    Toast.makeText(this, "没有成型的房间", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            Intent intent = new Intent(this, SketchActivity.class);
            intent.putExtra("no", houseNo);
            intent.putExtra("type", type);
            intent.putExtra("isBack", true);
            // The building name is passed when the record has loaded, otherwise null.
            intent.putExtra("community", houseRecord == null ? null : houseRecord.getLouName());
            startActivity(intent);
        }
    }

    public boolean showGpsDialog() {
        // Returns true only when the model exists, has rooms and every room is named. A null model
        // returns false without a toast.
        if (drawModel != null) {
            if (drawModel.getRooms().size() == 0) {
                Toast.makeText(this, "没有成型的房间", Toast.LENGTH_LONG).show();
                return false;
            } else if (!allRoomsNamed()) {
                Toast.makeText(this, "有未命名房间", Toast.LENGTH_LONG).show();
                return false;
            } else
                return true;
        }
        return false;
    }

    private boolean allRoomsNamed() {
        if (drawModel != null) {
            ArrayList<RoomModel> rooms = drawModel.getRooms();
            if (rooms.size() > 0) {
                for (int i = 0; i < rooms.size(); i++) {
                    // A room still carrying the default function name counts as unnamed. An empty
                    // room list counts as all named.
                    if (rooms.get(i).funcName.equals("房间"))
                        return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the back icon, so the shared model is
        // cleared either way.
        releaseAndFinish();
    }

    @Override
    protected boolean isOverlayAllowed() {
        return false;
    }

    private void shareHouse() {
        if (!isUserLoggedIn && !isVipUser) {
            showToast(getResources().getString(R.string.user_notactive_toast));
            return;
        }

        final String no = houseNo;
        // This library flag is set to true for every share and turned off only on the QQ branch
        // below.
        Config.isloadUrl = true;
        final UMShareAPI shareApi = UMShareAPI.get(this);
        SHARE_MEDIA[] shareMedias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE};
        final String shareUrl = "http://3d.example/measure/open/share?no=" + no;
        ShareAction shareAction = new ShareAction(this)
                .setDisplayList(shareMedias)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Each platform branch checks that its app is installed before sharing and
                        // shows a toast otherwise. WEIXIN_CIRCLE is the only branch that logs no
                        // analytics event.
                        UMImage image = new UMImage(HouseManagerActivity.this, R.mipmap.ic_launcher);//资源文件
                        switch (share_media) {
                            case WEIXIN:
                                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_fx_wx");
                                if (shareApi.isInstall(HouseManagerActivity.this, SHARE_MEDIA.WEIXIN)) {
                                    new ShareAction(HouseManagerActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(shareListener).withMedia(image).withText((houseRecord == null ? null : houseRecord.getLouName()) + ",量房档案").withTitle(getString(R.string.shareTitleStr))
                                            .withTargetUrl(shareUrl).share();
                                } else
                                    Toast.makeText(FWApplication.getInstance(), "当前手机未安装微信", Toast.LENGTH_SHORT).show();
                                break;
                            case WEIXIN_CIRCLE:
                                if (shareApi.isInstall(HouseManagerActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                    new ShareAction(HouseManagerActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(shareListener).withMedia(image).withText((houseRecord == null ? null : houseRecord.getLouName()) + ",量房档案").withTitle(getString(R.string.shareTitleStr))
                                            .withTargetUrl(shareUrl).share();
                                } else
                                    Toast.makeText(FWApplication.getInstance(), "当前手机未安装微信", Toast.LENGTH_SHORT).show();
                                break;
                            case QQ:
                                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_fx_qq");
                                Config.isloadUrl = false;
                                if (shareApi.isInstall(HouseManagerActivity.this, SHARE_MEDIA.QQ)) {
                                    new ShareAction(HouseManagerActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                            .setCallback(shareListener).withMedia(image).withText((houseRecord == null ? null : houseRecord.getLouName()) + ",量房档案").withTitle(getString(R.string.shareTitleStr))
                                            .withTargetUrl(shareUrl).share();
                                } else
                                    Toast.makeText(FWApplication.getInstance(), "当前手机未安装QQ", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
        shareAction.open();
    }

    /**
     * Shared by all three share targets. Success shows a toast and passes 8 to onNavigationItem;
     * cancel does nothing.
     */
    final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(HouseManagerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            onNavigationItem(8);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HouseManagerActivity.this, "分享失败,请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    public void isGpsEnabled() {
        // The sync path queries on the UI thread and uploads the single matching record.
        GenericDao<HouseLayout> layoutDao = new GenericDao<>();
        ArrayList<HouseLayout> houseLayouts = (ArrayList<HouseLayout>) layoutDao
                .queryByEq(HouseLayout.class, "no", houseNo);
        if (houseLayouts.size() > 0) {
            final HouseLayout houseLayout = houseLayouts.get(0);
            // This check reads the application-wide model, not the drawModel field. A null shared
            // model passes, and only a non-null, empty room list blocks the sync.
            DrawModel drawModel = FWApplication.getInstance().getDrawModel();

            if (drawModel != null && drawModel.getRooms() != null && drawModel.getRooms().size() <= 0) {
                showToast("未形成房间,暂不能同步");
                return;
            }

            // Records whose number ends with the user id are treated as template data and are not
            // uploaded.
            if (houseLayout.getNo() != null && houseLayout.getNo().endsWith(templateNo)) {

                showToast("样板间数据 不需要同步");
                return;
            }

            final WaitingDialog dialog = new WaitingDialog(this);
            dialog.show("同步中");
            final ArrayList<HouseLayout> houseLayouts_new = new ArrayList<>();
            houseLayouts_new.add(houseLayout);
            ModelSyncManager syncManager = new ModelSyncManager(this);
            syncManager.uploadRecords(houseLayouts_new, new DesignService.Callback() {
                @Override
                public void onFailure(Object data) {
                    String errMsg = (String) data;
                    this.handleSyncFailure(errMsg);
                }

                @Override
                public void onSuccess(Object data) {
                    String msg = (String) data;
                    this.handleSyncSuccess(msg);
                }

                private void handleSyncSuccess(String msg) {
                    dialog.dismiss();
                    // Marks the in-memory record as synced so that showHouseInfo(null) shows the
                    // synced icon without reloading the page.
                    houseRecord.setYunFlag(1);
                    showHouseInfo(null);
                    showToast(msg);

                    EventBus.SaveRequest event = new EventBus.SaveRequest();
                    // 通知其他界面
                    event.houseNo = houseRecord.getNo();
                    event.state = 1;
                    // Broadcasts event 46 with state 1 so other screens listing this house can
                    // update; this activity's own onEvent receives it too.
                    EventBus.post(46, event);
                    onNavigationItem(10);
                }

                private void handleSyncFailure(String msg) {
                    dialog.dismiss();
                    // One specific failure message routes to checkSingleLogin instead of being
                    // shown as a toast.
                    if ("11111".equals(msg))
                        FWApplication.getInstance().checkSingleLogin(HouseManagerActivity.this);
                    else
                        showToast(msg);
                }
            });
        } else {
            showToast("同步异常");
        }
    }

    @Override
    public void onEvent(int eventId, EventBus.EventData data) {
        // Only state 1 for this activity's own house changes the icon; events for other houses and
        // other states are ignored.
        if (eventId == 46) {
            EventBus.SaveRequest event = (EventBus.SaveRequest) data;
            // 当前户型档案 已经同步完毕
            if (houseNo.equals(event.houseNo)) {
                if (event.state == 1)
                    syncIcon.setImageResource(R.drawable.icon_tongbu);
            }
        }
    }
}
