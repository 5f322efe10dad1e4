/*
 * Shows one stored house picture, found by its number, with measurement markings drawn over it,
 * lets the user rename it, and shows the rangefinder connection state in a toolbar icon.
 * loadPicData queries the database on a worker thread. Then, on the UI thread, it loads the image
 * with Glide and attaches the parsed measurement model once the image is ready. Events 15 and 14
 * switch the icon between linked and unlinked. On destroy, if the image view reports changes, the
 * drawn bitmap and the model JSON are saved before the event listeners are removed.
 */
package com.teltedor.measure.view.draw;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.teltedor.measure.R;
import com.teltedor.measure.ble.BleManager;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.model.HousePicModel;
import com.teltedor.measure.model.ImgMeasureModel;
import com.teltedor.measure.service.housepic.HousePicEditPresenter;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.view.bluetooth.BluetoothActivity;
import com.teltedor.measure.widget.imgview.MeasureImageView;

import java.util.ArrayList;

public class HousePicEditActivity extends BaseActivity implements View.OnClickListener,
        EventBus.EventListener {

    /**
     * Stays null until loadPicData finds a matching row; if none matches it remains null, which
     * the rename callback checks for.
     */
    HousePicModel picModel;
    MeasureImageView measureImageView;
    String picNo;

    private BleManager bleManager;

    private ImageView ivBack;
    private ImageView ivBluetooth;
    TextView tvTitle;
    private TextView tvRight;
    private LinearLayout llMarkLength;
    private LinearLayout llMarkText;
    private MarkController markPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_house_pic_edit);

        Bundle extra = getIntent().getExtras();
        // The picture number under "no" is the key for both the database lookup and the later row
        // update.
        picNo = extra.getString("no");
        initViews();
    }

    @Override
    protected boolean usesStatusBar() { return false; }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setColorFilter(Color.WHITE);

        View topbar = (View) ivBack.getParent();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topbar.getLayoutParams();
        // The status bar height comes from the platform dimension resource; half of it becomes the
        // top bar's top margin in this full-screen layout.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        lp.setMargins(0, getResources().getDimensionPixelSize(id)/2, 0, 0);
        topbar.setLayoutParams(lp);

        topbar.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        topbar.setBackgroundColor(Color.BLACK);
        ivBack.setOnClickListener(this);


        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTextColor(Color.WHITE);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("编辑");
        tvRight.setTextColor(getResources().getColor(R.color.area_light_green));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);

        llMarkLength = (LinearLayout) findViewById(R.id.ll_mark_length);
        llMarkText = (LinearLayout) findViewById(R.id.ll_mark_text);
        ivBluetooth = (ImageView) findViewById(R.id.iv_bluetooth);
        ivBluetooth.setOnClickListener(this);

        markPanel = new MarkController(llMarkLength, llMarkText,
                (LinearLayout) findViewById(R.id.ll_pic_text_edit),
                (LinearLayout) findViewById(R.id.ll_pic_line_edit));
        markPanel.setPicImage(ivBluetooth);

        measureImageView = (MeasureImageView) findViewById(R.id.img_edit);

        initBluetooth();

        loadPicData();
    }

    private void initBluetooth() {
        bleManager = BleManager.getInstance(FWApplication.getInstance());
        bleManager.setAutoConnect(true);
        if (bleManager.isConnected()) {
            ivBluetooth.setImageResource(R.drawable.icon_bluetooth_linked);
        } else {
            ivBluetooth.setImageResource(R.drawable.icon_bluetooth_unlink);
        }
        // This replaces the listener set in initViews, so tapping the icon calls connect rather
        // than reaching onClick.
        ivBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bleManager.connect(HousePicEditActivity.this);
            }
        });

        // Registered here and unregistered in onDestroy; onEvent maps code 15 to the linked icon
        // and 14 to the unlinked one.
        EventBus.register(15, this);
        EventBus.register(14, this);
    }

    private void loadPicData() {
        // The query runs off the UI thread, and every view update is posted back with
        // runOnUiThread; with no matching row nothing is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GenericDao<HousePicModel> dao = new GenericDao<>();
                final ArrayList<HousePicModel> list =
                        (ArrayList<HousePicModel>) dao.queryByEq(HousePicModel.class, "no", picNo);
                if (list != null && list.size() > 0) {
                    picModel = list.get(0);
                    ImgMeasureModel dataModel = ImgMeasureModel.fromJson(picModel.descFile);
                    // A description that yields no model falls back to an empty one, so the image
                    // view always receives a model.
                    if (dataModel == null) {
                        dataModel = new ImgMeasureModel();
                    }
                    final ImgMeasureModel finalDataModel = dataModel;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            tvTitle.setText(picModel.picName);
                            String imgPath = picModel.localUrl;
                            // The local file path is preferred; the remote URL is used when it is
                            // null or empty.
                            if (TextUtils.isEmpty(imgPath)) {
                                imgPath = picModel.picUrl;
                            }
                            showProgress("图片加载中");
                            Glide.with(HousePicEditActivity.this)
                                    .load(imgPath)
                                    .override(480, 800)
                                    .into(new GlideDrawableImageViewTarget(measureImageView) {
                                        @Override
                                        public void onResourceReady(GlideDrawable glideDrawable,
                                                                    GlideAnimation<? super GlideDrawable>
                                                                            animation) {
                                            super.onResourceReady(glideDrawable, animation);
                                            hideProgress();
                                            // The model is attached only after the drawable is
                                            // set; on failure only the progress indicator is
                                            // hidden and no model is set.
                                            measureImageView.setImgMeasureModel(finalDataModel);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            hideProgress();
                                        }

                                    });
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                closeActivity();
                break;
            case R.id.tv_right:
                showEditNameDialog();
                break;
            case R.id.iv_bluetooth:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_acjl_ly");
                Intent intent = new Intent(this, BluetoothActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showEditNameDialog() {
        EditPicDialog dialog = new EditPicDialog();
        Bundle args = new Bundle();
        String name = tvTitle.getText().toString();
        // The placeholder name is passed as an empty string, so the dialog opens blank for an
        // unnamed picture.
        args.putString("picName", "未命名".equals(name) ? "" : name);
        dialog.setArguments(args);
        dialog.setListener(new EditPicDialog.PicNameListener() {
            @Override
            public void onNameConfirmed(String name) {
                if (picModel == null) {
                    return;
                }
                // The name is saved at once through the presenter, and marking the image view
                // changed makes onDestroy save it again with the description JSON.
                picModel.setPicName(name);
                new HousePicEditPresenter().updatePicName(picModel);

                tvTitle.setText(name);
                EventBus.EventData2 eventData = new EventBus.EventData2();
                eventData.picNo = picModel.no;
                measureImageView.setIsChange(true);

            }
        });
        dialog.show(getFragmentManager(), "EDIT_PIC_DIALOG_FRAGMENT");
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The mark panel listeners are active only while the window is attached.
        markPanel.registerListeners();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        markPanel.unregisterListeners();
    }

    @Override
    protected void onDestroy() {
        // Nothing is saved unless the image view reports a change; the bitmap is written before
        // the database row.
        if (measureImageView.isChanged()) {
            saveDrawnImage();
            saveHousePic();
        }
        EventBus.unregister(15, this);
        EventBus.unregister(14, this);
        super.onDestroy();
    }

    private void saveDrawnImage() {
        // A bitmap is written only when the model has at least one text sign or line, named after
        // the picture number with a "-drawn.jpg" suffix.
        if (measureImageView != null && measureImageView.getDataModel() != null &&
                (measureImageView.getDataModel().textSignArray.size() > 0
                || measureImageView.getDataModel().lineArray.size() > 0)) {
            AppUtil.saveBitmap(measureImageView, picModel.no + "-drawn.jpg");
        }
    }

    public void saveHousePic() {
        ImgMeasureModel model = measureImageView.getDataModel();
        if (model != null) {
            // The ratio is taken from the image view into the model before it is serialized to
            // JSON.
            model.saveDataRatio(measureImageView);
            String json = model.toJson();
            picModel.descFile = json;
            GenericDao<HousePicModel> dao = new GenericDao<>();

            ContentValues values = new ContentValues();
            values.put("descFile", json);
            // Modification time is stored as whole seconds in a string, and isModify is set to 1
            // for the edited row.
            values.put("modifyTime", String.valueOf(System.currentTimeMillis() / 1000));
            values.put("isModify", 1);
            values.put("picName", picModel.picName);
            dao.updateByField(HousePicModel.class, values, "no", picModel.no);

            EventBus.EventData2 eventData = new EventBus.EventData2();
            eventData.picNo = picModel.no;
            // Event 45 carries the number of the picture row just updated.
            EventBus.post(45, eventData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onNavigationItem(11);
        // Each return to the screen starts a scan when no device is connected.
        if (!bleManager.isConnected()) {
            bleManager.scan(this);
        }
    }

    @Override
    public void onEvent(int code, EventBus.EventData data) {
        if (code == 15) {
            ivBluetooth.setImageResource(R.drawable.icon_bluetooth_linked);
        } else if (code == 14) {
            ivBluetooth.setImageResource(R.drawable.icon_bluetooth_unlink);
        }
    }

    @Override
    protected boolean isOverlayAllowed() {
        return false;
    }

    @Override
    protected boolean usesBluetooth() {
        // Bluetooth handling in the base class is requested only from API level M on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onGpsEnabled() {
        // bleManager is set in initViews, so the null check covers this callback arriving before
        // that.
        if (bleManager != null && !bleManager.isConnected()) {
            bleManager.connect(this);
        }
    }

}
