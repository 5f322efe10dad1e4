/*
 * Runs the screen where the signed-in user edits their profile: name, sex, area, company, job,
 * seniority and avatar, with phone and email shown read-only. initViews reads the stored UserInfo
 * through UserManager and showUserInfo fills the views, loading the avatar from a local
 * /img/<user_id>.jpg cache or downloading it first. Sex, area and seniority are chosen in wheel or
 * popup pickers that write their result back into the row's TextView. The avatar comes from the
 * gallery or camera and is scaled to a third. Saving runs in a fixed chain: submitProfile checks
 * the input, showGpsDialog sends the profile update, and on success uploadAvatar sends the cached
 * image file, then the screen closes.
 */
package com.teltedor.measure.view.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.avatar.FileUploadService;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.widget.PopupSelector;
import com.teltedor.measure.widget.WaitingDialog;
import com.teltedor.measure.widget.wheel.OnWheelChangedListener;
import com.teltedor.measure.widget.wheel.WheelView;
import com.teltedor.measure.widget.wheel.adapters.ArrayWheelAdapter;
import com.teltedor.measure.util.NetworkUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltedor.volley.ext.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row, the Done-key handler for the text fields, and the
 * change listener for the three area wheels, so each of those callbacks dispatches on which view
 * or wheel fired.
 */
public class AboutMeActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, TextView.OnEditorActionListener,
        OnWheelChangedListener {
    private static final String TAG = "AboutMeActivity";
    private View headView;
    private ImageView imageHeadBack;
    private TextView textHeadTitle;
    private TextView textHeadRight;
    private RelativeLayout rlPhoto;
    private RelativeLayout rlSex;
    private RelativeLayout rlArea;
    private RelativeLayout rlName;
    private TextView tvArea;
    private EditText tvName;
    private TextView tvPhone;
    private TextView tvSex;
    private TextView tvEmail;
    private ImageView imageViewDelete;
    private ImageView ivPhoto;
    private WheelView wheelArea;
    private WheelView wheelCity;
    private WheelView wheelDistrict;
    /**
     * Parallel to provinceIdArray: index i of both refers to the same province, in the order the
     * JSON lists them.
     */
    private String[] provinceArray;
    /**
     * Scratch arrays refilled for each province while parsing; once a province's arrays are stored
     * in cityMap and cityIdMap, later provinces get new arrays, so stored values are not
     * overwritten.
     */
    private String[] cityArray;
    private int[] provinceIdArray;
    private int[] cityIdArray;
    private Dialog dialogArea;
    private Dialog dialogSex;
    private String areaResultStr;
    /**
     * The four selection fields below are rewritten by updateCityWheel and updateDistrictWheel
     * whenever a wheel moves, and showGpsDialog reads them at submit time.
     */
    private String selectedProvince;
    private int provinceId;
    private String selectedCity;
    /**
     * Stays 0 until the area picker has been opened; showGpsDialog treats 0 as no new choice and
     * falls back to the stored city id.
     */
    private int cityId;
    /**
     * Holds the raw asset JSON only between loadCityData and parseCityData, which sets it back to
     * null.
     */
    private JSONObject jsonObject;
    private PopupWindow window;
    private Uri mCameraUri;
    /**
     * The scaled avatar picked in this session; it is written to disk when Save is pressed and
     * recycled in onDestroy.
     */
    private Bitmap mBitmap;
    /**
     * The "province-city" text as loaded, for example "-" when both are missing; on success
     * showGpsDialog compares the area row against it to decide whether the area changed.
     */
    private String saveArea;
    private String id;
    private String selectedDistrict = "";
    /**
     * Keyed by province name, giving that province's city names; cityIdMap uses the same keys and
     * index order for the ids.
     */
    private Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Keyed by city name alone, giving that city's district names.
     */
    private Map<String, String[]> areaMap = new HashMap<>();
    private Map<String, int[]> cityIdMap = new HashMap<>();
    /**
     * Wheel order of the sex choices; the index chosen on the wheel selects the label, and
     * showGpsDialog maps the three labels to "M", "F" and "N".
     */
    private String[] wheelChooseStr = {"男", "女", "保密"};
    private String selectedItem;
    private UserInfo user;
    private PopupSelector seniorityPicker;
    private String inputHint;
    private TextView textSeniority;
    private EditText et_company;
    private EditText et_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before the screen height is read because it also fills every view
        // from the stored user.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme);
        initViews();
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // A layout-height change larger than this third of the screen counts as the keyboard
        // opening or closing in onLayoutChange; for example a height of 1920 gives a threshold of
        // 640.
        keyHeight = screenHeight / 3;
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
    }

    // 初始设置姓名时不切换删除按钮
    private boolean ignoreFirstTextChange = true;

    private void initViews() {
        headView = findViewById(R.id.head_view);
        headView.setBackgroundColor(Color.WHITE);
        imageHeadBack = (ImageView) findViewById(R.id.tv_quotation_back);
        textHeadTitle = (TextView) findViewById(R.id.quotation_head_title);
        textHeadRight = (TextView) findViewById(R.id.tv_quotation_right);
        textHeadRight.setText("保存");
        textHeadRight.setTextColor(Color.parseColor("#03c77b"));
        rlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
        rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvName = (EditText) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        imageViewDelete = (ImageView) findViewById(R.id.iv_delete);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        imageHeadBack.setOnClickListener(this);
        textHeadRight.setOnClickListener(this);
        rlPhoto.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        imageViewDelete.setOnClickListener(this);
        tvName.setOnClickListener(this);
        // Keeps the clear button shown only while the name has text.
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // count here is the number of characters about to be replaced, so this guess is
                // provisional; onTextChanged runs right after and sets visibility from the real
                // result.
                if (!ignoreFirstTextChange) {
                    if (count == 0) {
                        imageViewDelete.setVisibility(View.GONE);
                    } else {
                        imageViewDelete.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (ignoreFirstTextChange) {
                    ignoreFirstTextChange = false;
                } else {
                    // Reads the field's full text rather than the changed span, so clearing all
                    // text hides the button no matter how it was deleted.
                    if (TextUtils.isEmpty(tvName.getText().toString())) {
                        imageViewDelete.setVisibility(View.GONE);
                    } else {
                        imageViewDelete.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        textHeadTitle.setText("个人信息");
        et_company = (EditText) findViewById(R.id.et_company);
        et_position = (EditText) findViewById(R.id.et_position);
        textSeniority = (TextView) findViewById(R.id.tv_seniority);
        findViewById(R.id.rl_seniority).setOnClickListener(this);
        et_company.setOnEditorActionListener(this);
        et_position.setOnEditorActionListener(this);
        tvName.setOnEditorActionListener(this);
        // The user object read here is the one that showGpsDialog later edits and saves back
        // through the same UserManager.
        userInfoStore = new UserManager(FWApplication.getInstance());
        user = userInfoStore.getUserInfo();
        id = userInfoStore.getUserId();
        showUserInfo();
    }

    /**
     * Copies the stored user into the views, turning null fields into empty strings first so the
     * concatenation and switch below never see null.
     */
    private void showUserInfo() {
        Logger.e(TAG, "userInfo:" + user);
        String phone = user.mobile == null ? "" : user.mobile;
        String email = user.email == null ? "" : user.email;
        String name = user.first_name == null ? "" : user.first_name;
        String province = user.province_name == null ? "" : user.province_name;
        String city = user.city == null ? "" : user.city;
        String sex = user.sex == null ? "" : user.sex;
        saveArea = province + "-" + city;
        // The default "-1" is not empty, so when no city id was ever stored, the nationwide label
        // appears only if province and city are both blank.
        areaId = CommonUtils.getConfigString(this, "cityId", "-1");
        // Shows the nationwide label when there is no stored city id or no stored province and
        // city; submitProfile refuses to save while this label is shown.
        if (TextUtils.isEmpty(areaId) || "-".equals(saveArea)) {
            tvArea.setText("全国");
        } else {
            tvArea.setText(saveArea);
        }
        // The else-if means the email placeholder is used only when a phone exists; with no phone,
        // an empty email stays blank.
        if (TextUtils.isEmpty(phone)) {
            phone = "未绑定";
        } else if (TextUtils.isEmpty(email)) {
            email = "未绑定";
        }
        tvName.setText(name);
        tvEmail.setText(email);
        tvPhone.setText(phone);
        // Sex is stored as a code; "M" and "F" get their labels and any other value, including "N"
        // or an empty string, shows the undisclosed label.
        switch (sex) {
            case "M":
                tvSex.setText("男");
                break;
            case "F":
                tvSex.setText("女");
                break;
            default:
                tvSex.setText("保密");
                break;
        }
        et_company.setText(user.company);
        et_position.setText(user.job);
        // Turns the numeric seniority id into its label; showGpsDialog converts the label back
        // with UserInfo.getUserSeniorityId.
        textSeniority.setText(UserInfo.getUserSeniorityById(user.seniority_id));

        // The avatar is cached as <user_id>.jpg under the app storage directory's img folder.
        File file = new File(FileUtils.getStorageDir(this) + "/img/" + user.user_id + ".jpg");
        if (!file.exists()) {
            // When the cache file is missing, starts a download from the avatar URL kept in
            // config, then checks again after 1500 ms; if the file is still absent then, the photo
            // view is left as it was.
            ImageLoader2.downloadAndSave(CommonUtils.getConfigString(getApplicationContext(), "avatar", ""), user.user_id + ".jpg", getApplicationContext());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    File file = new File(FileUtils.getStorageDir(getApplicationContext()) + "/img/" + user.user_id + ".jpg");
                    if (file.exists()) {
                        Bitmap bitmap = CommonUtils.loadBitmapFile(file, FWApplication.getInstance());
                        ivPhoto.setImageBitmap(bitmap);
                    }
                }
            }, 1500);
        } else {
            Bitmap bitmap = CommonUtils.loadBitmapFile(file, FWApplication.getInstance());
            ivPhoto.setImageBitmap(bitmap);
        }
    }

    //结束名称编辑
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed, so tapping empty space
        // ends name editing and hides the keyboard.
        setNameEditing(false);
        return super.onTouchEvent(event);
    }

    /**
     * Turning editing on moves the cursor to the end and shows the clear button only if there is
     * text; turning it off hides the button, the cursor and the keyboard.
     */
    private void setNameEditing(boolean editing) {
        if (editing) {
            tvName.setSelection(tvName.length());//光标移动到最后
            if (!TextUtils.isEmpty(tvName.getText().toString())) {
                imageViewDelete.setVisibility(View.VISIBLE);
            }
        } else {
            imageViewDelete.setVisibility(View.GONE);
        }
        tvName.setCursorVisible(editing);
        if (!editing) {
            KeyboardUtil.hideKeyboard(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches end name editing first so the keyboard does not stay over the picker or
        // popup that opens next.
        switch (v.getId()) {
            case R.id.rl_photo:   //修改或者添加头像
                setNameEditing(false);
                isGpsEnabled();
                break;
            case R.id.rl_name:
                setNameEditing(true);
                KeyboardUtil.showKeyboard(this, tvName);
                break;
            case R.id.iv_delete:
                // The text watcher reacts to this empty text and hides the clear button.
                tvName.setText("");
                break;
            case R.id.tv_name:
                setNameEditing(true);
                break;
            case R.id.rl_sex:
                setNameEditing(false);
                showSexPicker();
                break;
            case R.id.rl_area:
                setNameEditing(false);
                showAreaPicker();
                break;
            case R.id.rl_seniority:
                showSeniorityPicker();
                break;
            case R.id.tv_quotation_back:
                setNameEditing(false);
                onBackPressed();
                break;
            case R.id.tv_quotation_right:
                setNameEditing(false);
                // Writes the picked image as <id>.jpg under /img/, the file name uploadAvatar
                // looks for at the end of the save chain; without a new pick nothing is written
                // here.
                if (mBitmap != null && mBitmap.getByteCount() > 0) {
                    ImageLoader2.saveBitmapToDir(FWApplication.getInstance(), null, "/img/", id + ".jpg", mBitmap, false);
                }
                submitProfile();
                break;
        }
    }

    /**
     * The picker is built once and bound to the seniority TextView, which it updates on selection;
     * later taps reuse it.
     */
    private void showSeniorityPicker() {
        if (seniorityPicker == null) {
            seniorityPicker = new PopupSelector(this, (ViewGroup) findViewById(R.id.sv_content));
            String[] items = getResources().getStringArray(R.array.seniority);
            List<String> data = new ArrayList<>();
            Collections.addAll(data, items);
            textSeniority = (TextView) findViewById(R.id.tv_seniority);
            seniorityPicker.setData(data, textSeniority, "工龄");
        }
        seniorityPicker.showAt();
    }

    /**
     * Shows the input row with the given hint, focuses it, and sends its Done key to
     * onEditorAction.
     */
    private void showInputField(String title) {
        inputHint = title;
        findViewById(R.id.ll_input).setVisibility(View.VISIBLE);
        final EditText editText = (EditText) findViewById(R.id.et_input);
        editText.setHint(title);
        editText.requestFocus();
        editText.setOnEditorActionListener(this);
    }

    /**
     * Created anew on each save attempt; every end of the save chain dismisses it.
     */
    private WaitingDialog loadingDialog;

    /**
     * First step of saving: it needs a network, a non-blank name and an area other than the
     * nationwide label, and only then shows the waiting dialog and starts the update request.
     */
    private void submitProfile() {
        loadingDialog = new WaitingDialog(this);
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (TextUtils.isEmpty(tvName.getText().toString().trim())) {
                showToast("请输入姓名");
            } else if ("全国".equals(
                    tvArea.getText().toString())) {
                showToast("请选择城市");
            } else {
                loadingDialog.show("提交中...");
                showGpsDialog();
            }
        } else {
            showToast("当前网络未连接");
        }
    }

    /**
     * Last step of saving, reached only after the profile update succeeded; it uploads the cached
     * avatar file if one exists and otherwise finishes right away as a success.
     */
    private void uploadAvatar() {
        String filePath = FileUtils.getStorageDir(this) + "/img/" + id + ".jpg";
        File file = new File(filePath);
        if (file.exists()) {
            // The current time in milliseconds is sent as the role argument of the upload.
            String role = System.currentTimeMillis() + "";
            FileUploadService.uploadAvatar(filePath, id, role, new HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResult(String responseInfo) {
                    // Success is detected by the raw response containing "10000", the same code
                    // the profile update treats as success.
                    if (responseInfo != null && responseInfo.contains("10000")) {
                        // Stores the saved name in config, then may open navigation item 3, then
                        // closes this screen.
                        CommonUtils.saveConfigString(FWApplication.getInstance(), "name", tvName.getText().toString());
                        showToast("提交成功!");
                        checkProfileComplete();
                        finish();
                    } else {
                        showToast("上传头像失败，请重试");
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(Exception e) {
                    // Any upload error leaves the screen open with the dialog dismissed so the
                    // user can press Save again.
                    showToast("服务器时忙，请重试");
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onLoading(long total, long current) {

                }
            });
        } else {
            // With no avatar file the profile update alone counts as success and the same
            // completion steps run.
            showToast("提交成功!");
            checkProfileComplete();
            loadingDialog.dismiss();
            finish();
        }
    }

    /**
     * Calls onNavigationItem(3) only when the user has a city id, a sex other than "N", a first
     * name, a mobile or an email, a company, a job and a non-zero seniority id.
     */
    private void checkProfileComplete() {
        if (user != null) {
            if (!TextUtils.isEmpty(user.city_id)
                    && !"N".equals(user.sex)
                    && !TextUtils.isEmpty(user.first_name)
                    && (!(TextUtils.isEmpty(user.mobile) && TextUtils.isEmpty(user.email)))
                    && !TextUtils.isEmpty(user.company)
                    && !TextUtils.isEmpty(user.job)
                    && user.seniority_id != 0) {
                onNavigationItem(3);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends the profile update. Company, job and seniority are copied into user before the
     * request, so they change in memory even if it fails; name, sex and area are only applied in
     * the success callback.
     */
    public void showGpsDialog() {
        user.job = et_position.getText().toString();
        user.company = et_company.getText().toString();
        user.seniority_id = UserInfo.getUserSeniorityId(textSeniority.getText().toString());
        final String num = System.currentTimeMillis() + "";
        final int finalCityId;
        // With no area picked in this session, the city id comes from stored config, using the
        // fallback "3511" when nothing is stored.
        if (cityId == 0) {
            finalCityId = Integer.parseInt(CommonUtils.getConfigString(this, "cityId", "3511"));
        } else {
            finalCityId = cityId;
        }
        // The user id used for the request and for the avatar file name is re-read from config
        // here.
        id = CommonUtils.getConfigString(this, "userId", null);
        final String name = tvName.getText().toString();
        selectedItem = tvSex.getText().toString();
        // Maps the sex label back to its code; a label outside the three choices would leave it
        // null.
        String sex = null; //"M"代表男  "F"代表女
        if ("男".equals(selectedItem)) {
            sex = "M";
        } else if ("女".equals(selectedItem)) {
            sex = "F";
        } else if ("保密".equals(selectedItem)) {
            sex = "N";
        }
        // Final copies let the response callback use the values as they were when the request was
        // sent.
        final String finalSex = sex;
        final String finalProvince = selectedProvince;
        final String finalCity = selectedCity;
        ApiRequests.updateUserInfo(num, id, name, sex, finalCityId, user, new Response.Listener<ResultMsg<UserInfo>>() {
            @Override
            public void onResponse(ResultMsg<UserInfo> msg) {
                // Success is the response code "10000"; the local user is updated and saved, the
                // city id and a "city_edit" marker are stored, and uploadAvatar continues the
                // chain with the dialog still showing.
                if (msg != null && "10000".equals(msg.getcode())) {//发送成功
                    user.first_name = name;
                    user.sex = finalSex;
                    // Area fields change only when the area row differs from the text loaded at
                    // start; picking the same province and city gives identical text, so nothing
                    // is rewritten.
                    if (!tvArea.getText().toString().equals(saveArea)) {
                        user.province_name = finalProvince;
                        user.city = finalCity;
                        user.city_id = finalCityId + "";
                    }
                    userInfoStore.saveUserInfo(user);
                    CommonUtils.saveConfigString(FWApplication.getInstance(), "cityId", finalCityId + ""); //保存cityId
                    PreferenceHelper.getInstance().putString("city_edit", "has_edit");
                    uploadAvatar();
                } else {
                    // A non-success code ends the chain here with the dialog dismissed.
                    Toast.makeText(AboutMeActivity.this, "上传失败,稍后再试", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(FWApplication.getInstance(), "服务器时忙，请重试", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });

    }

    // 改变头像
    public void isGpsEnabled() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.phone_type, null);
        window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View fence1 = layout.findViewById(R.id.fence1);
        View fence2 = layout.findViewById(R.id.fence2);

        TextView system_pic = (TextView)

                layout.findViewById(R.id.system_pic);
        TextView camera = (TextView)

                layout.findViewById(R.id.camera);
        TextView cancel = (TextView)

                layout.findViewById(R.id.cancel);

        window.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xff000000);

        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        window.showAtLocation(ivPhoto, Gravity.BOTTOM, 0, 0);

        // Dims the activity to half opacity while the popup is open; the dismiss listener sets it
        // back to full.
        setWindowAlpha(0.5f);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        system_pic.setOnClickListener(new View.OnClickListener() {//系统相册选择
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {//拍照
            @Override
            public void onClick(View v) {
                // This intent has no EXTRA_OUTPUT, so the camera app returns only a small bitmap
                // in the "data" extra, which is what case 2 reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mCameraUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                startActivityForResult(intent, 2);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: //选择图片
                switch (resultCode) {
                    case RESULT_OK:
                        Uri uri = data.getData();
                        if (uri != null) {
                            try {
                                // Resolves the picked content URI to a file path through the
                                // MediaStore DATA column and decodes that file.
                                Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
                                cursor.moveToFirst();

                                String photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                cursor.close();
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory
                                // for the full-size decode before scaling.
                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                opts.inSampleSize = 1;
                                mBitmap = BitmapFactory.decodeFile(photoPath, opts);
                                // Shrinks each side to a third, for example 3000x2000 becomes
                                // 1000x666; any exception here, including a missing path or failed
                                // decode, shows a toast instead.
                                mBitmap = scaleBitmap(mBitmap, mBitmap.getWidth() / 3, mBitmap.getHeight() / 3);
                                ivPhoto.setImageBitmap(mBitmap);
                            } catch (Exception e) {
                                Toast.makeText(FWApplication.getInstance(),
                                        "获取头像文件失败！", Toast.LENGTH_SHORT).show();
                            }
                            // The popup closes whether or not decoding succeeded, as long as a URI
                            // came back.
                            window.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "图片不存在,请重新选择", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    default:
                        break;

                }
                break;
            case 2: //拍摄图片
                switch (resultCode) {
                    case RESULT_OK:
                        // The camera result is used only while external storage is mounted;
                        // otherwise the popup stays open.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Bundle extras = data.getExtras();

                            try {
                                mBitmap = (Bitmap) extras.get("data");
                                mBitmap = scaleBitmap(mBitmap, mBitmap.getWidth() / 3, mBitmap.getHeight() / 3);
                                ivPhoto.setImageBitmap(mBitmap);
                            } catch (Exception e) {
                                Toast.makeText(FWApplication.getInstance(),
                                        "获取文件失败,请重试！", Toast.LENGTH_SHORT).show();
                            }
                            window.dismiss();
                        }
                        break;

                    default:
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Applies the alpha to the activity window and adds FLAG_DIM_BEHIND, which each call sets
     * again.
     */
    public void setWindowAlpha(float alphaValue) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alphaValue;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * Builds the scale factors from the target and current sizes, for example 300x150 to 100x50
     * gives 0.333 on both axes, and returns a new filtered bitmap; the source bitmap is not
     * recycled here.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return resizeBitmap;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null) {
            // Frees the pixels of the picked avatar.
            mBitmap.recycle();
        }
        // The flag records whether registerKeyboardListener added the listener, so removal is
        // attempted only then.
        if (keyboardListenerAdded) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
    }

    private String areaId;
    private UserManager userInfoStore;

    /**
     * Builds a fresh three-wheel dialog on every open; the city JSON is read and parsed each time,
     * which puts the same keys into the maps again.
     */
    public void showAreaPicker() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View areaView = mInflater.inflate(R.layout.citys, null); //加载城市列表
        loadCityData();

        wheelArea = (WheelView) areaView.findViewById(R.id.id_province);
        wheelCity = (WheelView) areaView.findViewById(R.id.id_city);
        wheelDistrict = (WheelView) areaView.findViewById(R.id.id_area);

        TextView text = (TextView) areaView.findViewById(R.id.choose_city);
        TextView cancel = (TextView) areaView.findViewById(R.id.cancel);
        TextView finish = (TextView) areaView.findViewById(R.id.ensure);
        View topView = areaView.findViewById(R.id.content_padding);
        View bottomView = areaView.findViewById(R.id.bottom_padding);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Title, buttons and paddings are sized through CommonUtils.scaleInt so the layout follows
        // the screen size.
        textParams.topMargin = CommonUtils.scaleInt(50, this);
        text.setLayoutParams(textParams);
        CommonUtils.scaleTextSize(text, this);

        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.leftMargin = CommonUtils.scaleInt(28, this);
        cancelParams.topMargin = CommonUtils.scaleInt(50, this);
        cancel.setLayoutParams(cancelParams);
        CommonUtils.scaleTextSize(cancel, this);

        LayoutParams finishParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        finishParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        finishParams.rightMargin = CommonUtils.scaleInt(28, this);
        finishParams.topMargin = CommonUtils.scaleInt(50, this);
        finish.setLayoutParams(finishParams);
        CommonUtils.scaleTextSize(finish, this);

        LayoutParams topViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleInt(32, this));
        topViewParams.addRule(RelativeLayout.BELOW, R.id.title);
        topView.setLayoutParams(topViewParams);
        LayoutParams bottomViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleInt(32, this));
        bottomViewParams.addRule(RelativeLayout.BELOW, R.id.content);
        bottomView.setLayoutParams(bottomViewParams);

        // Must follow loadCityData, since it reads jsonObject and then clears it.
        parseCityData();
        // 设置adapter
        wheelArea.setViewAdapter(new ArrayWheelAdapter<>(this, provinceArray));
        wheelArea.addChangingListener(this);
        wheelCity.addChangingListener(this);
        wheelDistrict.addChangingListener(this);
        wheelArea.setVisibleItems(5);
        wheelCity.setVisibleItems(5);
        wheelDistrict.setVisibleItems(5);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialogArea = builder.create();
        // The dialog is shown before its content view is set, so the custom view replaces the
        // default AlertDialog content in the window that already exists.
        dialogArea.show();
        dialogArea.getWindow().setContentView(areaView); //加载城市列表
        dialogArea.setCanceledOnTouchOutside(false);
        // Fills the city and district wheels for the province at the wheel's current position;
        // updateCityWheel already refreshes the districts, so the next call recomputes the same
        // values.
        updateCityWheel();
        updateDistrictWheel();
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only province and city go into the row text; the district choice is not
                // included.
                areaResultStr = selectedProvince + "-" + selectedCity;
                tvArea.setText(areaResultStr);
                dialogArea.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogArea.dismiss();
            }
        });


    }

    /**
     * Each open starts the wheel at the first choice; the confirm button copies the label at the
     * wheel's position into the sex row, which showGpsDialog reads.
     */
    private void showSexPicker() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View sexContentView = mInflater.inflate(R.layout.layout_sex, null); //加载选择性别的列表
        final WheelView wheel_sex = (WheelView) sexContentView.findViewById(R.id.wheel_sex);
        TextView tv_cancel = (TextView) sexContentView.findViewById(R.id.tv_cancel);
        TextView tv_ensure = (TextView) sexContentView.findViewById(R.id.tv_ensure);
        selectedItem = wheelChooseStr[0];
        wheel_sex.setVisibleItems(3);
        wheel_sex.setViewAdapter(new ArrayWheelAdapter<String>(this, wheelChooseStr));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog sexDialog = builder.create();
        sexDialog.show();
        Window window = sexDialog.getWindow();
        window.setContentView(sexContentView); //加载性别列表
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
            }
        });

        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = wheel_sex.getCurrentItem();
                selectedItem = wheelChooseStr[currentItem];
                tvSex.setText(selectedItem);
                sexDialog.dismiss();
            }
        });
    }

    /**
     * 根据当前城市更新区县滚轮
     */
    private void updateDistrictWheel() {

        // Reads the city wheel position and looks up the city and its id under the selected
        // province; a province without cities gives an empty city name and id 0.
        int pCurrent = wheelCity.getCurrentItem();
        String[] cities = cityMap.get(selectedProvince);
        int[] cityIds = cityIdMap.get(selectedProvince);
        selectedCity = cities == null ? "" : cities[pCurrent];
        cityId = cityIds == null ? 0 : cityIds[pCurrent];
        String[] areas = areaMap.get(selectedCity);   //根据地级市,获取县(级)
        // A one-blank-entry array keeps the district wheel showing something instead of nothing.
        if (areas == null) { //如果该城市没有区县,就使用一个空数组
            areas = new String[]{""};
        }
        wheelDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, areas));
        wheelDistrict.setCurrentItem(0);
    }


    /**
     * Updates the city wheel
     */
    private void updateCityWheel() {
        // Takes the province at the wheel position, shows its cities or one blank entry, resets
        // the city wheel to the top, and then refreshes the districts to match.
        int pCurrent = wheelArea.getCurrentItem();
        selectedProvince = provinceArray[pCurrent];
        provinceId = provinceIdArray[pCurrent];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        wheelCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        wheelCity.setCurrentItem(0);
        updateDistrictWheel();
    }

    /**
     * 加载城市数据到内存中
     */
    private void loadCityData() {
        // Reads the whole asset in 1024-byte chunks, decodes it as UTF-8, and parses it; a read or
        // parse error is only printed, leaving jsonObject unset.
        try {
            //把json文件读出来
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("city_test.json");
            int len = -1;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            sb.append(bos.toString("utf-8"));
            is.close();
            jsonObject = new JSONObject(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析全国省市区的JSON数据(思路：省市区JSON层层嵌套)
     */
    private void parseCityData() {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("provinces");
            provinceArray = new String[jsonArray.length()];
            provinceIdArray = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String provinceName = jo.getString("name");
                int id = jo.getInt("id");
                provinceArray[i] = provinceName;//遍历数组中的每一个省份
                provinceIdArray[i] = id;
                JSONArray jsonCityArray;
                try {
                    jsonCityArray = jo.getJSONArray("cities");
                } catch (Exception e) {
                    // Skipped provinces still keep their name and id at index i of the province
                    // arrays.
                    continue;
                }
                cityArray = new String[jsonCityArray.length()];
                cityIdArray = new int[jsonCityArray.length()];
                //添加内层三级地区
                for (int j = 0; j < jsonCityArray.length(); j++) {
                    JSONObject jso = jsonCityArray.getJSONObject(j);
                    String cityName = jso.getString("name");
                    cityArray[j] = cityName;
                    id = jso.getInt("id");
                    cityIdArray[j] = id;
                    JSONArray jsonAreaNameArr;
                    try {
                        jsonAreaNameArr = jso.getJSONArray("areas");
                    } catch (Exception e) {
                        continue;
                    }
                    String[] areaArr = new String[jsonAreaNameArr.length()];
                    for (int k = 0; k < jsonAreaNameArr.length(); k++) {
                        JSONObject jsoa = jsonAreaNameArr.getJSONObject(k);
                        areaArr[k] = jsoa.getString("name");
                    }
                    areaMap.put(cityName, areaArr);
                }
                cityMap.put(provinceName, cityArray); //二级地区
                cityIdMap.put(provinceName, cityIdArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parsed maps hold everything needed, so the raw JSON is dropped.
        jsonObject = null;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelArea) {
            updateCityWheel();
        } else if (wheel == wheelCity) {
            updateDistrictWheel();
        } else if (wheel == wheelDistrict) {
            String[] areas = areaMap.get(selectedCity);
            if (areas != null) {
                selectedDistrict = areas[newValue];
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            showToast("监听到软键盘弹起...");

        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            showToast("监听到软件盘关闭...");
        }
    }


    private RelativeLayout rootLayout;
    /**
     * 界面屏幕高度
     */
    private int screenHeight = 0;
    /***
     * 软件盘弹起后所占高度阀值
     */
    private int keyHeight = 0;
    /**
     * 是否已注册界面全局Layout变动监听器
     */
    private boolean keyboardListenerAdded = false;
    /**
     * Treats a drop in the root layout's height, beyond what the status bar explains, as the
     * keyboard being open.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // 界面最外层view
            View rootView = rootLayout.getRootView();
            // 获取rootView从下往上的高度
            int bottomOfRootView = rootView.getHeight();

            // 当前布局实际高度，关键其中的变化
            int bottomOfLayout = rootLayout.getHeight();

            // 获取状态栏高度
            int top = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            // 高度差超过状态栏高度，判断软键盘弹起
            if ((bottomOfRootView - top) > bottomOfLayout) {
                createStatusBarView(bottomOfRootView - bottomOfLayout - top);
            } else {
                // 软键盘已隐藏
                onKeyboardHidden();
            }

        }

    };

    /**
     * The flag keeps the listener from being added twice and tells onDestroy to remove it.
     */
    protected void registerKeyboardListener() {
        if (!keyboardListenerAdded) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            keyboardListenerAdded = true;
        }
    }

    private void createStatusBarView(int h) {
        showToast("监听到软键盘弹起...");
    }

    private void onKeyboardHidden() {
        showToast("监听到软件盘关闭...");
    }

    /**
     * 回车事件监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isTrue = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            v.clearFocus();
            v.getText();
            isTrue = true;
        }
        return isTrue;
    }
}
