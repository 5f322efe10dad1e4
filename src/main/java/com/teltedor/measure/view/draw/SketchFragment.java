/*
 * Runs the sketch drawing screen. It inflates the layout, routes the toolbar buttons through one
 * click handler, and reacts to integer-keyed EventBus posts that update the BLE state indicator,
 * the compass, the tools panel and the wall being drawn. Drawing itself is handed to DrawViewNew
 * and its touch listener, while the shared DrawModel from FWApplication sets the floor height
 * default, the compass angle and whether sharing is allowed. Sharing and screenshots need the host
 * to be a SketchActivity that reports the sketch as saved. A share also uploads this sketch's
 * unsynced HouseLayout rows. ToolsStateListener lets a guide lock the toolbar and later restore
 * it.
 */
package com.teltedor.measure.view.draw;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.app.BaseFragment;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.view.bluetooth.BluetoothActivity;
import com.teltedor.measure.widget.DrawViewNew;
import com.teltedor.measure.widget.SketchBottomView;
import com.teltedor.measure.widget.SketchCoverRL;
import com.teltedor.measure.widget.SketchModelPropertyView;
import com.teltedor.measure.widget.SketchToolsView;
import com.teltedor.volley.ext.HttpCallback;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SketchFragment extends BaseFragment implements View.OnClickListener,
                                                            EventBus.EventListener {

    private static final String TAG = "SketchFragment";
    private View rootView;
    private DrawViewNew drawView;

    private boolean wallsVisible = true;
    private boolean numberVisible = true;

    private SketchToolsView toolsView;
    private SketchBottomView bottomView;

    private ImageButton quickMeasureButton;
    private ImageButton measureEndButton;

    /**
     * Comes from the "no" argument and is null when there are no arguments; syncToCloud then fills
     * it from the activity's house number, and showSaveSuccess uses it as it stands.
     */
    private String sketchNo;

    private ImageView toolsIcon;

    private Handler handler;
    /**
     * Flipped by toggleTools and cleared by event key 7; the guide callbacks change the panel's
     * visibility without touching it.
     */
    private boolean toolsShown;

    private ImageView shareView;

    /**
     * Read once in initViews and not refreshed afterwards; share only opens the share board when
     * it is true.
     */
    private boolean loggedIn;

    private ImageView bluetoothView;

    private ImageView rotateView;

    private ImageView rotateLeftView;

    private ImageView rotateRightView;

    private ImageView numSwitch;

    /**
     * Starts true, is replaced in initViews by the stored "num_switch" preference, and is written
     * back on every toggle.
     */
    private boolean numberSwitchOn =true;

    private ImageView lineSwitch;

    private ImageView screenSaveView;

    private BleConnectStateView bleStateView;
    private ImageView floorHeightView;


    private ImageView biheSwitch;

    private HouseCompassView compassView;

    private RelativeLayout drawRootLayout;

    private DrawGuideHelper toolsPanelController;
    public SketchModelPropertyView modelPropertyView;
    private ImageView youhuaView;
    private SketchCoverRL coverView;
    private boolean guideShown;

    /**
     * Every platform share made from share() uses this one callback. A successful result shows a
     * toast and then calls onRefreshRequested with 8; a cancel does nothing.
     */
    final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
            onRefreshRequested(8);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), "分享失败,请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * Read from the "newFlag" argument; it stays false when the fragment has no arguments.
     */
    private boolean newSketchFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_sketch, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        drawView = (DrawViewNew) rootView.findViewById(R.id.sketch_draw_view);
        // Gives the draw view a reference back to this fragment, so it must run before anything
        // that lets the view call back.
        drawView.setFragment(this);
        handler = new Handler();
        // Arguments are optional; without them sketchNo stays null until syncToCloud needs it.
        Bundle args = getArguments();
        if(args==null) {
            sketchNo = null;
        } else {
            sketchNo = args.getString("no");
            newSketchFlag = args.getBoolean("newFlag");
        }

        bottomView = (SketchBottomView) rootView.findViewById(R.id.sketch_bottom);
        toolsView = (SketchToolsView) rootView.findViewById(R.id.sketch_tools);

        quickMeasureButton = (ImageButton) rootView.findViewById(R.id.btn_quick_measure);
        measureEndButton = (ImageButton) rootView.findViewById(R.id.btn_measure_end);

        quickMeasureButton.setOnClickListener(this);
        measureEndButton.setOnClickListener(this);

        toolsView.setFragment(this);

        numSwitch = (ImageView) rootView.findViewById(R.id.img_num_switch);
        bluetoothView = (ImageView) rootView.findViewById(R.id.img_blutooth);
        bluetoothView.setOnClickListener(this);

        youhuaView = (ImageView) rootView.findViewById(R.id.img_youhua);
        youhuaView.setSelected(false);

        shareView = (ImageView) rootView.findViewById(R.id.img_share);
        shareView.setOnClickListener(this);


        lineSwitch = (ImageView) rootView.findViewById(R.id.img_line_switch);

        screenSaveView = (ImageView) rootView.findViewById(R.id.img_screen_save);
        screenSaveView.setOnClickListener(this);

        compassView = (HouseCompassView) rootView.findViewById(R.id.compass_view);
        floorHeightView = (ImageView) rootView.findViewById(R.id.img_floor_height);

        bleStateView = (BleConnectStateView) rootView.findViewById(R.id.bleStateView);

        rotateView = (ImageView) rootView.findViewById(R.id.img_rorate);
        rotateLeftView = (ImageView) rootView.findViewById(R.id.img_rorate_left);
        rotateRightView = (ImageView) rootView.findViewById(R.id.img_rorate_right);

        modelPropertyView = (SketchModelPropertyView) rootView.findViewById(R.id.sketch_model_property_v);

        // Connects the property panel to the draw view, so selections made while drawing can show
        // their properties.
        drawView.setModelPropertyView(modelPropertyView);

        // Each key registered here or further down is unregistered in onDestroyView, so the two
        // lists must change together or the bus keeps a reference to a destroyed view.
        EventBus.register(7, this);
        EventBus.register(14, this);
        EventBus.register(15, this);
        EventBus.register(26, this);
        EventBus.register(48, this);
        EventBus.register(17, this);
        EventBus.register(56, this);
        EventBus.register(57, this);
        EventBus.register(11, this);


        toolsIcon = (ImageView) rootView.findViewById(R.id.iv_sketch_tools);
        toolsIcon.setOnClickListener(this);
        // The saved preference wins over the field's default, and the switch icon is set to match
        // before its listener is attached.
        numberSwitchOn = PreferenceHelper.getInstance().getBoolean("num_switch", numberSwitchOn);
        numSwitch.setSelected(numberSwitchOn);
        numSwitch.setOnClickListener(this);

        lineSwitch.setOnClickListener(this);
        lineSwitch.setSelected(false);

        EventBus.register(22, this);

        biheSwitch = (ImageView) rootView.findViewById(R.id.img_bihe_switch);
        // The bihe switch starts selected, so its first click deselects it and posts key 25 (see
        // toggleBiheSwitch).
        biheSwitch.setSelected(true);
        biheSwitch.setOnClickListener(this);

        EventBus.register(25, this);

        drawRootLayout = (RelativeLayout) rootView.findViewById(R.id.draw_root_rl);

        // Only member users may share; the result is cached in loggedIn.
        loggedIn = new UserManager(getContext()).isMemberUser();

        bindFloorHeightClick();
    }

    /**
     * Showing the panel makes the three rotate buttons unclickable and hiding it makes them
     * clickable again, so only one of the two controls takes taps at a time. toolsShown is flipped
     * last, after the branch that read it.
     */
    private void toggleTools() {
        if (!toolsShown) {
            toolsView.setVisibility(View.VISIBLE);
            toolsIcon.setSelected(true);
            setToolsClickable(false);
        } else {
            toolsView.setVisibility(View.INVISIBLE);
            toolsIcon.setSelected(false);
            setToolsClickable(true);
        }
        toolsShown = !toolsShown;
    }

    public boolean hasCoverShowing() {
        // Returns false while coverView is still null, so callers can check it before any cover
        // exists.
        return coverView != null && coverView.getVisibility() == View.VISIBLE;
    }

    private void bindFloorHeightClick() {
        floorHeightView.setOnClickListener(this);
    }

    /**
     * Called when a guide starts, so taps cannot change the sketch during the guide. The
     * quick-measure, measure-end and line switch buttons keep their listeners. onGuideCancel gives
     * listeners back only to the floor height view and the tools icon.
     */
    private void unbindClicks() {
        rotateView.setOnClickListener(null);
        rotateLeftView.setOnClickListener(null);

        rotateRightView.setOnClickListener(null);

        toolsIcon.setOnClickListener(null);

        shareView.setOnClickListener(null);

        numSwitch.setOnClickListener(null);

        screenSaveView.setOnClickListener(null);

        rootView.findViewById(R.id.img_blutooth).setOnClickListener(null);
        biheSwitch.setOnClickListener(null);

        floorHeightView.setOnClickListener(null);
    }

    /**
     * Only the three rotate views are affected; the panel's other controls keep their state.
     */
    public void setToolsClickable(boolean clickable) {
        rotateView.setClickable(clickable);
        rotateLeftView.setClickable(clickable);
        rotateRightView.setClickable(clickable);
    }

    @Override
    public void onEvent(int key, EventBus.EventData event) {
        if (key == 7) {
            toolsView.setVisibility(View.INVISIBLE);
            toolsShown = false;
            if (!toolsShown) {
                toolsIcon.setSelected(false);
            }
        } else if(key == 14) {
            // Key 14 sets the BLE indicator to state 3 and also discards any wall in progress;
            // keys 15, 57 and 11 only change the indicator state.
            bleStateView.setState(3);
            drawView.getTouchListener().resetDrawing();
        } else if(key == 15) {
            bleStateView.setState(1);
        } else if(key == 57) {
            bleStateView.setState(2);
        } else if(key == 11) {
            bleStateView.setState(4);
        } else if(key == 22) {
            // The payload is cast to IntEventData, which matches what onClick posts for key 22.
            // Only a value of 0 changes anything, and it deselects the line switch.
            if(event != null) {
                if(((EventBus.IntEventData)event).value == 0) {
                    lineSwitch.setSelected(false);
                }
            }
        } else if(key == 26) {
            DrawModel model = FWApplication.getInstance().getDrawModel();
            if(model != null) {
                // The angle is copied into a final local before posting, so the runnable uses the
                // value from when the event arrived. The post runs the update on the UI thread
                // queue.
                final int angle = model.compassAngle;
                compassView.post(new Runnable() {
                    @Override
                    public void run() {
                        compassView.setAngle(angle);
                    }
                });
            }
        } else if(key == 48) {
            compassView.hideButtons();
        } else if(key == 17) {
            if(event != null) {
                // A reading becomes a wall only when BLE is connected and the quick-measure button
                // is visible, which is the measuring mode set by setBottomVisible(true).
                if(BleManager.getInstance(FWApplication.getInstance()).isConnected() && quickMeasureButton.getVisibility() == View.VISIBLE) {
                    String value = ((EventBus.StringEvent) event).value;
                    if(value != null && !"".equals(value)) {
                        // For example, "3250.7" parses to 3250.7 and the int cast truncates it to
                        // 3250. Null and empty strings are skipped, but any other text that does
                        // not parse throws NumberFormatException out of onEvent.
                        float l = Float.parseFloat(value);
                        drawView.getTouchListener().drawWallWithLength((int) l);
                    }
                }
            }
        } else if(key == 56) {
            // Leaves measuring mode: the bottom bar returns and the two measure buttons are
            // hidden.
            setBottomVisible(false);
            modelPropertyView.hideProperties();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(7, this);
        EventBus.unregister(14, this);
        EventBus.unregister(15, this);
        EventBus.unregister(22, this);
        EventBus.unregister(25, this);
        EventBus.unregister(26, this);
        EventBus.unregister(48, this);
        EventBus.unregister(17, this);
        EventBus.unregister(56, this);
        EventBus.unregister(57, this);
        EventBus.unregister(11, this);
    }


    @Override
    public void onClick(View v) {
        // Every clickable view in this fragment registers this one handler, and the view id picks
        // the action.
        switch (v.getId()) {
            case R.id.btn_quick_measure:
                startQuickMeasure();
                break;
            case R.id.btn_measure_end:
                finishMeasure();
                break;
            case R.id.iv_sketch_tools:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_gj");
                toggleTools();
                break;
            case R.id.img_blutooth:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_ly");
                Intent intent = new Intent(getActivity(), BluetoothActivity.class);
                startActivity(intent);
                break;
            case R.id.img_floor_height:
                onFloorHeightClick();
                break;
            case R.id.img_screen_save:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_jp");
                if(canShare()) {
                    showSaveSuccess();
                } else {
                    Toast.makeText(getContext(), "保存后再截图哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_share:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_fx");
                share();
                break;
            case R.id.img_num_switch:
                // The new value is stored first, then pushed to the draw view, which is redrawn at
                // once.
                numberSwitchOn = !numberSwitchOn;
                PreferenceHelper.getInstance().putBoolean("num_switch", numberSwitchOn);
                numSwitch.setSelected(numberSwitchOn);
                drawView.setShowNumber(numberSwitchOn);
                drawView.refresh();
                break;
            case R.id.img_line_switch:
                // Toggles the line switch and posts key 22 with 1 when selected and 0 when not.
                // This fragment is also registered for key 22, so if the bus delivers the post
                // back here, a 0 only confirms the deselected state.
                lineSwitch.setSelected(!lineSwitch.isSelected());
                EventBus.IntEventData eventData = new EventBus.IntEventData();
                eventData.value = lineSwitch.isSelected() ? 1 : 0;
                EventBus.post(22, eventData);
                break;
            case R.id.img_bihe_switch:
                toggleBiheSwitch();
                break;
            default:
                break;
        }
    }

    private void finishMeasure() {
        // Finishes the current drawing, then hides the measure buttons and shows the bottom bar.
        drawView.getTouchListener().finishDrawing();
        setBottomVisible(false);
    }

    private void startQuickMeasure() {
        // Only asks the touch listener to undo a wall; no other state in the fragment changes.
        drawView.getTouchListener().undoWall();
    }

    private void onFloorHeightClick() {
        DrawModel model = FWApplication.getInstance().getDrawModel();
        // 2800 is used only when there is no DrawModel; otherwise the model's floorHeight is
        // shown. The dialog belongs to SketchActivity, so this cast needs that activity as host.
        float height = 2800;
        if(model!=null) {
            height = model.floorHeight;
        }
        ((SketchActivity)getActivity()).showFloorHeightDialog(height, false);
    }

    private void toggleBiheSwitch() {
        // The selection state works as the toggle. Deselecting posts key 25 and selecting posts
        // key 24, so listeners learn the new state from the key alone.
        if (biheSwitch.isSelected()) {
            biheSwitch.setSelected(false);
            EventBus.post(25);
        } else {
            biheSwitch.setSelected(true);
            EventBus.post(24);
        }

    }



    private void share() {
        // There are two gates in order. Non-members get a string-resource toast, and members whose
        // sketch fails canShare get a toast telling them to save first; only after both checks
        // does the share board open.
        if(!loggedIn) {
            showToast(getResources().getString(R.string.user_notactive_toast));
        } else {
            if(!canShare()) {
                Toast.makeText(getContext(), "保存后再分享哦", Toast.LENGTH_SHORT).show();
            } else {
                final String hid = ((SketchActivity)getActivity()).getHouseNo();
                // Set to true for the share board. The QQ branch sets it to false before sharing,
                // and the two WeChat branches leave it true.
                Config.isloadUrl = true;
                final UMShareAPI shareApi = UMShareAPI.get(getActivity());
                SHARE_MEDIA[] mediaArray = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE};
                // The target URL carries the house number as its "no" query parameter, so each
                // shared link points at this house's record.
                final String shareUrlStr = "http://measure.example/measure/open/share?no=" + hid;
                new ShareAction(getActivity()).setDisplayList(mediaArray)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // Each board click captures the root view before a platform is
                                // chosen, so a capture happens even when the chosen app is not
                                // installed.
                                AppUtil.captureScreen(rootView, "screenShot");
                                UMImage umImage = new UMImage(getActivity(), R.mipmap.ic_launcher);
                                switch (share_media) {
                                    case WEIXIN:
                                        Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_fx_wx");
                                        if (shareApi.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                                            // Shares the launcher icon with text built from the
                                            // activity's community, the share title resource and
                                            // the house URL. The screenshot save and cloud sync
                                            // start right after share() is called, without waiting
                                            // for shareListener.
                                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(umImage).withText(((SketchActivity)getActivity()).community+",量房档案").withTitle(getString(R.string.shareTitleStr)).withTargetUrl(shareUrlStr).share();
                                            saveScreenshot(FileUtils.getStorageDir(getActivity()) + "/img/screenShot", hid);
                                            syncToCloud();
                                        } else {
                                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装微信", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case WEIXIN_CIRCLE:
                                        if (shareApi.isInstall(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(umImage).withText(((SketchActivity)getActivity()).community+",量房档案").withTitle(getString(R.string.shareTitleStr)).withTargetUrl(shareUrlStr).share();
                                            saveScreenshot(FileUtils.getStorageDir(getActivity()) + "/img/screenShot", hid);
                                            syncToCloud();
                                        } else {
                                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装微信", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case QQ:
                                        Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_ct_fx_qq");
                                        // Only the QQ path clears the flag, and it does so before
                                        // checking whether QQ is installed.
                                        Config.isloadUrl = false;
                                        if (shareApi.isInstall(getActivity(), SHARE_MEDIA.QQ)) {
                                            new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(umImage).withText(((SketchActivity)getActivity()).community+",量房档案").withTitle(getString(R.string.shareTitleStr)).withTargetUrl(shareUrlStr).share();
                                            saveScreenshot(FileUtils.getStorageDir(getActivity()) + "/img/screenShot", hid);
                                            syncToCloud();
                                        } else {
                                            Toast.makeText(FWApplication.getInstance(), "当前手机未安装QQ", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).open();
            }
        }
    }

    @Override
    public void onActivityResult(int reqestCode, int resultCode, Intent data) {
        super.onActivityResult(reqestCode, resultCode, data);
        try {
            UMShareAPI.get(getActivity()).onActivityResult(reqestCode, resultCode, data);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncToCloud() {
        // Uploads only the rows for this sketch number whose yunFlag is 0, each turned into a map
        // with the stored uuid. For example, with three rows of which two have yunFlag 0, the
        // upload list holds 2 maps. If none are unsynced, an empty list is still sent.
        final GenericDao<HouseLayout> dao = new GenericDao<>();
        if(sketchNo == null) {
            sketchNo = ((SketchActivity)getActivity()).getHouseNo();
        }
        List<HouseLayout> entities = dao.queryByEq(HouseLayout.class, "no", sketchNo);
        final List<Map<String, Object>> uploadList = new ArrayList<Map<String, Object>>();
        String uuid = CommonUtils.getConfigString(FWApplication.getInstance(), "uuid", "");
        for(int i=0; i<entities.size(); i++) {
            HouseLayout houseLayout = entities.get(i);
            if(houseLayout.getYunFlag() == 0) {
                Map<String, Object> houseInfoMap = houseLayout.toMap(uuid);
                uploadList.add(houseInfoMap);
            }
        }
        ApiRequests.uploadHousesInfo(uploadList, new HttpCallback() {
            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                // Success is judged by whether the reply contains "10000". The update then sets
                // yun_flag to "1" on every row with this number, including rows already synced,
                // and is skipped when the list was empty.
                if(!TextUtils.isEmpty(result) && result.contains("10000")) {
                    if(uploadList.size() > 0) {
                        ContentValues values = new ContentValues();
                        values.put("yun_flag", "1");
                        dao.updateByField(HouseLayout.class, values, "no", sketchNo);
                    }
                } else if(TextUtils.isEmpty(result) || !result.contains("11111")) {
                    // a "11111" reply shows no failure message
                    Toast.makeText(getContext(), "同步失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(Exception e) {
                // Network errors show their own toast, separate from the reply-based failure toast
                // above.
                showToast("数据同步失败,稍后再试");
            }
        });
    }

    private void saveScreenshot(String path, String name) {

    }

    private boolean canShare() {
        // Sharing needs a DrawModel with at least one corner and a SketchActivity that reports the
        // sketch as saved; this cast uses getContext rather than getActivity.
        DrawModel model = FWApplication.getInstance().getDrawModel();
        boolean canShare = model != null && model.getCorners().size() > 0;
        return ((SketchActivity)getContext()).isSaved() && canShare;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void saveScreenShot() {
        // A missing DrawModel makes getRooms throw, and that is caught here to return quietly
        // without saving.
        int size;
        try {
            size = FWApplication.getInstance().getDrawModel().getRooms().size();
        } catch(Exception exp) {
            return;
        }
        // Needs at least one room, a draw view and an attached activity. The house number and the
        // view capture are taken on the calling thread before the background save starts.
        if(drawView!=null && size > 0 && getActivity() != null) {
            final String houseNo = ((SketchActivity) getActivity()).getHouseNo();
            AppUtil.captureScreen(rootView, "screenShot");
            // The save runs on a plain background thread; exceptions are printed there and never
            // reach the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        saveScreenshot(FileUtils.getStorageDir(FWApplication.getInstance()) +
                                "/img/screenShot", houseNo);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * An inner class so the guide helper can reach this fragment's views. It locks the toolbar
     * when a guide starts and restores it when the guide is cancelled.
     */
    public class ToolsStateListener implements DrawGuideHelper.GuideCallback {


        @Override
        public void onGuideStart() {
            ((SketchActivity)getActivity()).isGpsEnabled();
            // Detaches the toolbar listeners so taps during the guide cannot change the sketch.
            unbindClicks();
        }

        /**
         * Shows the tools panel with touch disabled and cuts a hole in the cover over its first
         * child. The top comes from the panel and the left, width and height from the child, so
         * layout must already be done or these values are zero.
         */
        @Override
        public void onGuideReady() {
            toolsView.setVisibility(View.VISIBLE);
            toolsView.setTouchEnabled(false);
            toolsIcon.setSelected(true);
            int linearTop = toolsView.getTop();
            int linearLeft = toolsView.getChildAt(0).getLeft();
            int linearWidth = toolsView.getChildAt(0).getWidth();
            int linearHeight = toolsView.getChildAt(0).getHeight();
            coverView.addMendArea(linearLeft, linearTop, linearWidth, linearHeight);
        }

        @Override
        public void onGuideChanged() {
            // Acts only if the panel is still showing. It hides the panel, re-enables its touch
            // and removes the cover's top view.
            if(toolsView.getVisibility()==View.VISIBLE) {
                toolsView.setVisibility(View.INVISIBLE);
                toolsView.setTouchEnabled(true);
                toolsIcon.setSelected(false);
                coverView.removeTopView();
            }
        }

        @Override
        public void onGuideCancel() {
            ((SketchActivity)getActivity()).showGpsDialog();

            bindFloorHeightClick();
            toolsView.setTouchEnabled(true);
            ((SketchActivity)getActivity()).persistModel(false);
            bottomView.setUseable(true);
            toolsView.setVisibility(View.INVISIBLE);
            toolsIcon.setOnClickListener(SketchFragment.this);
            toolsIcon.setSelected(false);
            new UserManager(FWApplication.getInstance()).setSketchGuideShown();

        }
    }

    public void showSaveSuccess() {
        // Uses sketchNo as both name arguments for the capture, so it is null when no "no"
        // argument was given and the sketch was never synced.
        AppUtil.captureScreen(rootView, sketchNo, sketchNo);
        Toast.makeText(getContext(), "图片已生成,请到相册进行查看", Toast.LENGTH_SHORT).show();
    }



    /**
     * The flag refers to the measuring controls, not the bottom bar: true hides the bottom bar and
     * shows the quick-measure and measure-end buttons, and false does the reverse.
     */
    public void setBottomVisible(boolean visible) {
        if(visible) {
            bottomView.setVisibility(View.GONE);
            quickMeasureButton.setVisibility(View.VISIBLE);
            measureEndButton.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            quickMeasureButton.setVisibility(View.GONE);
            measureEndButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
