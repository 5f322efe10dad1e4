/*
 * Lists a house's site photos in a two-column grid and lets the user add, sync and delete them,
 * handing storage and network work to a HousePicPresenter. The house number from the launching
 * intent is passed to the presenter's load and delete calls, and loading starts one second after
 * the views are built. New photos come from the gallery or the camera through ImagePickPopup
 * callbacks and onActivityResult. Each one becomes a HousePicModel that is added to the adapter
 * and saved on its own. Public methods such as setPics, refreshPics, showMessage and
 * onDeleteSuccess update the adapter and hide the progress indicator, and bus event 45 refreshes a
 * single item.
 */
package com.teltedor.measure.view.draw;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.model.HousePicModel;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.service.housepic.HousePicPresenter;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.widget.GridSpacingDecoration;
import com.teltedor.measure.widget.ImagePickPopup;

import java.io.File;
import java.util.ArrayList;

public class HousePicManagerActivity extends BaseActivity implements View.OnClickListener, EventBus.EventListener, ImagePickPopup.ImagePickListener {
    private static final String TAG = "HousePicManagerActivity";

    private RecyclerView picRecycler;
    private HousePicAdapter picAdapter;

    /**
     * 标题
     */
    private ImageView backView;
    private TextView syncText;
    private TextView deleteText;

    private LinearLayout getLayout;
    private LinearLayout deleteLayout;

    private boolean editing;

    private HousePicPresenter presenter;


    private String houseNo;

    /**
     * Request codes tell gallery and camera results apart in onActivityResult and match the camera
     * permission answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK = 221;
    private static final int REQUEST_CAMERA = 222;
    private static final int REQUEST_PERMISSION = 17;

    /**
     * Id of the photo being captured. takePhoto sets it before launching the camera, and the
     * camera result rebuilds the same file path from it, so it must not change in between.
     */
    private String currentPhotoNo = null;

    /**
     * Created with the activity, so runnables posted to it run on the main thread; the delayed
     * load and showToastOnUi both rely on this.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_pics_manager);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; houseNo is null when the key is missing.
        houseNo = bundle.getString("houseNo", null);
        initViews();
    }

    private boolean enabled = true;

    private void initViews() {
        setStatusBarColorLegacy(Color.parseColor("#40000000"));

        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("现场照片");

        syncText = (TextView) findViewById(R.id.tv_right_2);
        deleteText = (TextView) findViewById(R.id.tv_right);
        syncText.setVisibility(View.VISIBLE);
        deleteText.setVisibility(View.VISIBLE);
        syncText.setText("同步");
        deleteText.setText("删除");
        deleteText.setTextColor(getResources().getColor(R.color.area_light_green));
        syncText.setTextColor(getResources().getColor(R.color.area_light_green));
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        syncText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        syncText.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        getLayout = (LinearLayout) findViewById(R.id.ll_house_pic_get);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_house_pic_delete);
        deleteLayout.setOnClickListener(this);
        getLayout.setOnClickListener(this);

        picRecycler = (RecyclerView) findViewById(R.id.house_pic_recycle);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        picRecycler.setLayoutManager(layoutManager);

        int spacing = KeyboardUtil.dp2px(this, 5f);
        // 5dp converted to pixels, spread over 2 columns to match the grid's span.
        picRecycler.addItemDecoration(new GridSpacingDecoration(2, spacing, false));

        picAdapter = new HousePicAdapter(picRecycler);
        picRecycler.setAdapter(picAdapter);

        presenter = HousePicPresenter.create(this);

        // Paired with the unregister call in onDestroy; onEvent handles only this id.
        EventBus.register(45, this);

        // The first load is posted one second after setup, showing the progress message before the
        // presenter is asked for this house's photos.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgress("数据加载中...");
                presenter.loadPics(houseNo);
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeActivity();
                break;
            case R.id.tv_right:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_acjl_del");
                toggleDeleteMode();
                break;
            case R.id.tv_right_2:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_acjl_sync");
                syncPics();
                break;
            case R.id.ll_house_pic_get:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("hxgl_acjl_pz");
                showPicChooser();
                break;
            case R.id.ll_house_pic_delete:
                deletePics(houseNo);
                break;
        }
    }

    private void syncPics() {
        // Only models with isModify == 1 are uploaded: of three photos with one flagged, a list of
        // one goes to uploadScene. An empty grid and a grid with nothing flagged get different
        // toasts.
        if (picAdapter.getData() != null && picAdapter.getData().size() > 0) {
            ArrayList<HousePicModel> ups = new ArrayList<>();
            for (HousePicModel mm : picAdapter.getData()) {
                if (mm.isModify == 1) {
                    ups.add(mm);
                }
            }
            if (ups != null && ups.size() > 0) {
                showProgress("正在同步...");
                presenter.uploadScene(ups);
            } else {
                showToast("图片已同步！");
            }
        } else {
            showToast("没有图片可以同步");
        }
    }

    private void deletePics(String houseNo) {
        // The selected numbers go to the presenter and the bottom bar switches back right away.
        // The adapter leaves selection mode in onDeleteSuccess or showToastOnUi, not here.
        if (picAdapter.hasSelection()) {
            String[] selected_nos = picAdapter.getSelectedNos();
            presenter.deletePics(selected_nos, false, houseNo, null);
            showProgress("删除中...");
            exitDeleteMode();
        } else {
            showToast("请先选择要删除的图片");
        }
    }

    private void toggleDeleteMode() {
        // The header label doubles as state: the empty-grid check applies only while it reads 删除.
        // The delete bar's visibility decides whether to enter or leave delete mode.
        String status = this.deleteText.getText().toString().trim();
        if (status.equals("删除") && picAdapter.getItemCount() <= 0) {
            showToast("暂无图片可以删除");
        } else {
            if (deleteLayout.getVisibility() == View.VISIBLE) {
                exitDeleteMode();
                picAdapter.setMode(0);
            } else {
                enterDeleteMode();
            }
        }
    }

    /**
     * Slides the add bar out, then hides it and slides the delete bar in; the delete bar stays
     * INVISIBLE until its animation ends. The label and adapter mode 1 change at once, without
     * waiting for either animation.
     */
    private void enterDeleteMode() {
        Animation anim = AnimationUtils.loadAnimation(HousePicManagerActivity.this, R.anim.umeng_socialize_slide_out_from_bottom);
        anim.setAnimationListener(new CollapseAnimator.AnimListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                getLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.INVISIBLE);

                Animation inAnim = AnimationUtils.loadAnimation(HousePicManagerActivity.this, R.anim.umeng_socialize_slide_in_from_bottom);
                deleteLayout.startAnimation(inAnim);
                inAnim.setAnimationListener(new CollapseAnimator.AnimListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        deleteLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        getLayout.startAnimation(anim);
        deleteText.setText("取消");
        picAdapter.setMode(1);
    }

    /**
     * Mirror of enterDeleteMode that brings the add bar back. It does not reset the adapter mode,
     * so each caller handles that separately.
     */
    private void exitDeleteMode() {
        Animation anim = AnimationUtils.loadAnimation(HousePicManagerActivity.this, R.anim.umeng_socialize_slide_out_from_bottom);
        anim.setAnimationListener(new CollapseAnimator.AnimListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                deleteLayout.setVisibility(View.GONE);

                Animation inAnim = AnimationUtils.loadAnimation(HousePicManagerActivity.this, R.anim.umeng_socialize_slide_in_from_bottom);
                getLayout.startAnimation(inAnim);
                inAnim.setAnimationListener(new CollapseAnimator.AnimListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        getLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        deleteLayout.startAnimation(anim);

        deleteText.setText("删除");

    }

    //弹出照片提示
    private void showPicChooser() {
        // The grid holds at most 9 photos: at 9 items the popup is not shown and a limit toast
        // appears instead.
        if (picAdapter.getItemCount() < 9) {
            ImagePickPopup popup = ImagePickPopup.create((Context) this);
            popup.show(findViewById(R.id.ll_house_pics));
            popup.setListener((ImagePickPopup.ImagePickListener) this);
        } else {
            showToast(getString(R.string.pic_number_toast));
        }

    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onSystemPic() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUEST_PICK);
    }

    @Override
    public void onCamera() {
        // Without camera permission a request goes out, and takePhoto runs only from
        // onRequestPermissionsResult once the first result is granted. A denial does nothing
        // further.
        int permissionCheck = ActivityCompat.checkSelfPermission(HousePicManagerActivity.this,
                Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HousePicManagerActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh id names the output file in the app directory, and that path is given to the
        // camera as EXTRA_OUTPUT.
        currentPhotoNo = IdGenerator.generate();
        String im_path = ImageLoader2.getAppDir() + "/" + currentPhotoNo + ".jpg";
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(im_path)));
        startActivityForResult(i, REQUEST_CAMERA);
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including a cancelled camera, and leave
        // currentPhotoNo as takePhoto set it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK) {
            Uri imgUri = data.getData();
            if (imgUri != null) {
                try {
                    // Turns the gallery URI into a file path through the DATA column. A null
                    // cursor or a missing column throws and lands in the catch, which shows a
                    // failure toast.
                    Cursor cursor = getContentResolver().query(imgUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null, null);
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    cursor.close();

                    // A gallery pick gets its own new id, and currentPhotoNo is cleared right
                    // after use because no capture is pending.
                    currentPhotoNo = IdGenerator.generate();
                    HousePicModel model = HousePicModel.newInstance(currentPhotoNo,houseNo);
                    model.localUrl = imagePath;
                    Logger.e(TAG, "local image path:" + imagePath);
                    currentPhotoNo = null;
                    picAdapter.addItem(model);
                    addPic(model);
                } catch (Exception e) {
                    Toast.makeText(FWApplication.getInstance(), "获取图片失败！", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "图片不存在,请重新选择", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            try {
                // Must be built exactly as in takePhoto so it points to the file the camera wrote.
                String im_path = ImageLoader2.getAppDir() + "/" + currentPhotoNo + ".jpg";
                // The photo is added only when saveImage returns true. Otherwise, or on any
                // exception, the user is asked to retry and no model is created.
                boolean b = saveImage(im_path, currentPhotoNo);
                if (b) {
                    HousePicModel model = HousePicModel.newInstance(currentPhotoNo,houseNo);
                    model.localUrl = im_path;
                    picAdapter.addItem(model);
                    addPic(model);
                    currentPhotoNo = null;
                } else {
                    showToast("获取图片失败,请重试!");
                }
            } catch (Exception e) {
                showToast("获取图片失败,请重试!");
            }
        }
    }

    private boolean saveImage(String path, String imageUrl) {
        // Passes 480, 800 and a file name of the photo id plus .jpg to
        // ImageLoader2.scaleAndSaveBitmap; its boolean is the camera branch's only success signal.
        return ImageLoader2.scaleAndSaveBitmap(path, 480.0F, 800.0F, imageUrl + ".jpg");
    }

    private void addPic(HousePicModel model){
        // The presenter's saveAll takes a list, so the single model is wrapped in one.
        ArrayList<HousePicModel> dd = new ArrayList<>();
        dd.add(model);
        presenter.saveAll(dd);
    }

    public void showMessage(String msg) {
        // Progress is hidden first, so an empty message still ends the spinner. The exact text
        // "11111" goes to the single-login check instead of a toast.
        hideProgress();
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("11111")) {
                FWApplication.getInstance().checkSingleLogin(this);
            } else {
                showToast(msg);
            }
        }
    }

    public void setPics(ArrayList<HousePicModel> data) {
        picAdapter.setData(data);
    }

    public void refreshPics(ArrayList<HousePicModel> models) {
        picAdapter.setData(models);
        hideProgress();
    }

    /**
     * Posts through the main-thread handler so callers on other threads can use it. Unlike
     * refreshPics, it also drops selection mode and clears the selection.
     */
    public void showToastOnUi(final String stats) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(stats);
                picAdapter.setMode(0);
                picAdapter.clearSelection();
                hideProgress();
            }
        });
    }

    public void onDeleteSuccess() {
        showToast("删除成功");
        picAdapter.setMode(0);
        // Runs on the calling thread, unlike showToastOnUi. The selected items are removed from
        // the adapter before the selection is cleared.
        picAdapter.deleteSelected();
        picAdapter.clearSelection();
        hideProgress();
    }

    @Override
    public void onEvent(int event, EventBus.EventData data) {
        if (event == 45 && data != null) {
            // Data for event 45 must be an EventData2, or this cast throws. An empty picNo skips
            // the refresh.
            EventBus.EventData2 ed = (EventBus.EventData2) data;
            String url = ed.picNo;
            if (!TextUtils.isEmpty(url)) {
                HousePicManagerActivity.this.picAdapter.refreshItem(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(45, this);
    }

    public void logout() {
        FWApplication.getInstance().checkSingleLogin(this);
    }

    @Override
    protected boolean isOverlayAllowed() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked because only the camera permission is requested.
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
    }
}
