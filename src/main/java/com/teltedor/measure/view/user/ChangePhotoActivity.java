/*
 * Shows the user's current avatar and lets them replace it on screen with a gallery pick or a
 * camera shot. onCreate binds the views, then loads the avatar from a cached file in app storage,
 * downloading it first when the file is missing. Tapping the change icon opens a bottom popup with
 * three rows. The gallery and camera rows start activities with request codes 1 and 2, and
 * onActivityResult decodes the returned image into avatarBitmap, shows it and dismisses the popup.
 * The popup dims the window while open, and onDestroy recycles the last bitmap held.
 */
package com.teltedor.measure.view.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.FileUtils;

import java.io.File;

// 修改头像
public class ChangePhotoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private ImageView ivChange;
    private ImageView ivPic;
    /**
     * Last image chosen in onActivityResult. This activity owns it and recycles it in onDestroy,
     * so it should not be handed to anything that outlives this screen.
     */
    private Bitmap avatarBitmap;
    /**
     * Kept as a field so onActivityResult and the cancel row can dismiss the popup opened by
     * showGpsDialog. It stays null until the change icon has been tapped once.
     */
    private PopupWindow pickPopupWindow;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephoto);
        // initViews must run first because the avatar loader writes into ivPic, which is null
        // until bound.
        initViews();
        isGpsEnabled();
    }

    private void isGpsEnabled() {
        // The cache path is the app storage dir plus "/img/user_photo.jpg", the same file name the
        // download below saves under.
        File imgFile = new File(FileUtils.getStorageDir(this) + "/img/" + "user_photo.jpg");
        if (!imgFile.exists()) {
            // The avatar URL is read from the "avatar" config entry.
            ImageLoader2.downloadAndSave(CommonUtils.getConfigString(getApplicationContext(), "avatar", ""), "user_photo.jpg", getApplicationContext());
            // 等待头像下载完成后再显示
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    File imgFile = new File(FileUtils.getStorageDir(getApplicationContext()) + "/img/" + "user_photo.jpg");
                    if (imgFile != null && imgFile.exists()) {
                        Bitmap bitmap = CommonUtils.loadBitmapFile(imgFile, FWApplication.getInstance());
                        ivPic.setImageBitmap(bitmap);
                    }
                }
            }, 1500);
        } else {
            // Cache hit: decode and show at once, with no network call.
            Bitmap bitmap = CommonUtils.loadBitmapFile(imgFile, FWApplication.getInstance());
            ivPic.setImageBitmap(bitmap);
        }
    }

    // 初始化
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivChange = (ImageView) findViewById(R.id.iv_change);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivBack.setOnClickListener(this);
        ivChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_change:
                showGpsDialog();
            default:
                break;
        }
    }

    // 选择上传图片pop
    public void showGpsDialog() {
        //设置contentView
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View pickPhotoView = mLayoutInflater.inflate(R.layout.phone_type, null);
        // The popup spans the full width and is 290 dp tall. The children below are placed by
        // absolute top margins within that height.
        pickPopupWindow = new PopupWindow(pickPhotoView, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(290, this));
        final View fence1 = pickPhotoView.findViewById(R.id.fence1);
        View fence2 = pickPhotoView.findViewById(R.id.fence2);
        TextView systemPic = (TextView) pickPhotoView.findViewById(R.id.system_pic);
        TextView camera = (TextView) pickPhotoView.findViewById(R.id.camera);
        TextView cancel = (TextView) pickPhotoView.findViewById(R.id.cancel);
        // Rows stack by top margin inside the 290 dp popup: gallery text at 35 dp, a 1 dp divider
        // at 96, camera text at 131, a second divider at 192 and cancel at 227. This gives three
        // bands of roughly 96 dp each.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1, this));
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.topMargin = CommonUtils.dpToPx(96, this);
        fence1.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.topMargin = CommonUtils.dpToPx(35, this);
        systemPic.setLayoutParams(params2);
        systemPic.setGravity(Gravity.CENTER);
        CommonUtils.scaleTextSize(systemPic, this);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1, this));
        params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params3.topMargin = CommonUtils.dpToPx(192, this);
        fence2.setLayoutParams(params3);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params4.topMargin = CommonUtils.dpToPx(131, this);
        camera.setLayoutParams(params4);
        camera.setGravity(Gravity.CENTER);
        CommonUtils.scaleTextSize(camera, this);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params5.topMargin = CommonUtils.dpToPx(227, this);
        cancel.setLayoutParams(params5);
        cancel.setGravity(Gravity.CENTER);
        CommonUtils.scaleTextSize(cancel, this);

        //设置SelectPicPopupWindow弹出窗体可点击
        pickPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xff000000);
        pickPopupWindow.setBackgroundDrawable(dw);
        pickPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored at the bottom of the window. ivPic only supplies the window token.
        pickPopupWindow.showAtLocation(ivPic, Gravity.BOTTOM, 0, 0);
        // Dims the activity to half opacity. The dismiss listener below is the only place it
        // returns to 1, so every way of closing the popup restores it.
        setWindowAlpha(0.5f);

        pickPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        systemPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 marks gallery results in onActivityResult.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ChangePhotoActivity.this.startActivityForResult(photoPickerIntent, 1);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2. With no output URI extra, the camera returns only a small
                // thumbnail in the "data" extra, which is what onActivityResult reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ChangePhotoActivity.this.startActivityForResult(intent, 2);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPopupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap originBitmap = null;
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        Uri uri = data.getData();
                        if (uri != null) {
                            ContentResolver cr = this.getContentResolver();
                            // Resolves the picked content URI to a file path through the
                            // MediaStore DATA column, then decodes that file directly.
                            Cursor cursor = cr.query(uri, null, null, null, null, null);
                            cursor.moveToFirst();
                            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            cursor.close();
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            // RGB_565 stores 2 bytes per pixel with no alpha instead of 4. For a
                            // 3000x4000 photo at sample size 1 that is about 24 MB instead of 48
                            // MB.
                            option.inPreferredConfig = Bitmap.Config.RGB_565;
                            // 表示长宽像素无变化
                            option.inSampleSize = 1;
                            originBitmap = BitmapFactory.decodeFile(filePath, option);
                            avatarBitmap = originBitmap;
                            ivPic.setImageBitmap(avatarBitmap);
                            pickPopupWindow.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "图片不存在,请重新选择", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RESULT_CANCELED:
                        break;
                    default:
                        break;
                }

                break;
            case 2:
                switch (resultCode) {
                    case RESULT_OK:
                        // The camera result is used only while external storage is mounted;
                        // otherwise the popup stays open and nothing changes.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Bundle extras = data.getExtras();
                            originBitmap = (Bitmap) extras.get("data");
                            avatarBitmap = originBitmap;
                            ivPic.setImageBitmap(avatarBitmap);
                            pickPopupWindow.dismiss();
                        }
                        break;
                    case RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    //动画播放时设置背景的透明度
    public void setWindowAlpha(float alpha) {
        // Alpha applies to the whole activity window, which is what produces the dim behind the
        // popup.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Scales by separate x and y factors, so the aspect ratio is not kept. For example, a 200x100
     * bitmap scaled to 100x100 uses factors 0.5 and 1.0. The filter flag smooths the resampled
     * pixels.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix martix = new Matrix();
        martix.postScale((float) newWidth / (float) width, (float) newHeight / (float) height);

        return Bitmap.createBitmap(origin, 0, 0, width, height, martix, true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the last chosen image once the screen is gone.
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
    }
}
