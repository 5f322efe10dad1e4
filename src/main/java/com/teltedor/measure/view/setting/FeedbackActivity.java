/*
 * Collects feedback text and posts it to a server. onCreate binds the header and input through
 * showGpsDialog, which also toggles the soft keyboard after 300 ms. Tapping submit checks for text
 * and a network, then isGpsEnabled builds a signed form request, sends it with Volley and shows a
 * waiting dialog until either listener dismisses it. Only a response whose code is the string
 * 10000 counts as success and closes the screen; every other outcome shows a retry toast.
 */
package com.teltedor.measure.view.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.service.avatar.ApiServiceBase;
import com.teltedor.measure.service.avatar.GsonRequest;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.widget.WaitingDialog;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    // 标题的背景控件
    private View headView;
    // 回退的控件
    private ImageView backIcon;
    // Title的控件
    private TextView titleText;
    // 右上角的提交按钮
    private TextView submitText;
    // 反馈输入控件
    private EditText inputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Despite its name, this only binds the views and listeners and schedules the keyboard; no
        // dialog is shown.
        showGpsDialog();
        //设置状态栏颜色
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
    }

    @Override
    protected boolean isOverlayAllowed() {
        return false;
    }

    /**
     * 界面控件加载
     */
    private void showGpsDialog() {
        headView = findViewById(R.id.head_view);
        backIcon = (ImageView) findViewById(R.id.tv_quotation_back);
        titleText = (TextView) findViewById(R.id.quotation_head_title);
        submitText = (TextView) findViewById(R.id.tv_quotation_right);
        inputEdit = (EditText) findViewById(R.id.et_input);
        titleText.setText("意见反馈");
        submitText.setText("提交");
        submitText.setTextColor(Color.parseColor("#4cc25c"));
        backIcon.setOnClickListener(this);
        submitText.setOnClickListener(this);
        //键盘显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later through a Handler on the main looper, since onCreate runs
                // there; toggleSoftInput flips the keyboard's current state rather than forcing it
                // open.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_quotation_back: {
                //返回键
                onBackPressed();
                break;
            }
            case R.id.tv_quotation_right: {
                // TextUtils.isEmpty checks length only, so text of spaces alone still passes.
                if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                    //隐藏键盘
                    KeyboardUtil.hideKeyboard(this);
                    if (NetworkUtils.isNetworkAvailable(FWApplication.getInstance())) {
                        // Despite its name, this sends the feedback.
                        isGpsEnabled();
                    } else {
                        showToast("当前网络不可用，请稍后重试！");
                    }
                } else {
                    showToast("您还没有输入意见！");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 提交反馈内容
     */
    private void isGpsEnabled() {
        final WaitingDialog dialog = new WaitingDialog(this);
        dialog.show("提交中...");
        // A new request queue is created on every submit.
        RequestQueue mQueue = Volley.newRequestQueue(FWApplication.getInstance());
        String baseUrl = "http://3d.example/measure/open/feedback/";
        String content = inputEdit.getText().toString();
        // Milliseconds since the epoch; it goes into the form but not into the signed map.
        String timestamp = System.currentTimeMillis() + "";
        // Stays null if signing throws, and string concatenation then writes sign=null into the
        // form.
        String sign = null;
        Map<String, Object> args = new HashMap<>();
        String version = AppUtil.getVersionName(FWApplication.getInstance());
        String phone = new UserManager(FWApplication.getInstance()).getUserInfo().mobile;
        // Read from the saved config key userId, defaulting to empty text.
        String user_id = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
        args.put("content", content);
        args.put("user_id", user_id);
        args.put("origin", "2");
        args.put("version", version);
        args.put("phone", phone);
        args.put("app", "2");
        try {
            // The signature covers the map, which holds the raw content, while the form carries
            // content passed through ApiServiceBase.encode plus timestamp and sign; version,
            // user_id and phone go into the form as they are.
            sign = IdGenerator.sign(args, CommonUtils.getNativeKey());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //请求参数
        String params = "timestamp=" + timestamp + "&origin=2" + "&content=" + ApiServiceBase.encode(content) + "&version=" + version + "&user_id=" + user_id + "&phone="
                + phone + "&app=2" + "&sign=" + sign;
        // Method 1 is POST in Volley's Request.Method.
        GsonRequest<ResultMsg<Object>> request = new GsonRequest<ResultMsg<Object>>(
                1, baseUrl, params, new Response.Listener<ResultMsg<Object>>() {
            @Override
            public void onResponse(ResultMsg<Object> response) {
                // A null response or any other code is a failure; the dialog is dismissed in both
                // branches.
                if (response != null && "10000".equals(response.getcode())) {
                    showToast("提交成功");
                    // Finishing only on success leaves the text in place so the user can submit
                    // again.
                    finish();
                } else {
                    showToast("提交失败，请稍后重试");
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("提交失败，请稍后重试");
                dialog.dismiss();
            }
        }) {
            @Override
            public Type getResponseType() {
                // The anonymous TypeToken subclass gives GsonRequest the full generic type
                // ResultMsg<Object>, which a plain class object cannot carry.
                return (new TypeToken<ResultMsg<Object>>() {
                }).getType();
            }
        };
        mQueue.add(request);
    }
}
