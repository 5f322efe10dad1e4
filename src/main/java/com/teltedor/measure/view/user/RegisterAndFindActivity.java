/*
 * A single screen that handles both new-user registration and password reset by phone, chosen by
 * the integer "flag" extra (0 for register, 1 for reset). Requesting a code first asks the server
 * whether the number is registered. When that status fits the mode, it requests a verification
 * code and starts a 90-second countdown on the send link. Submitting validates the form and then
 * posts either a registration or a password reset. All requests go through ApiRequests
 * asynchronously, and their listeners read the activity's input fields and toggle the send link.
 */
package com.teltedor.measure.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.KeyboardHelper;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.util.NetworkUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 注册
 */
public class RegisterAndFindActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText usernameInput;
    private EditText pwdInput;
    private EditText codeInput;
    /**
     * Link that starts the code request. It is made unclickable while a request or countdown runs,
     * and it shows the remaining seconds during the countdown.
     */
    private TextView sendCodeView;

    private Button registerButton;

    /**
     * Value of the "flag" extra: 0 for registration, 1 for password reset. Any other value,
     * including the default -1 when the extra is absent, leaves the screen texts unchanged, sends
     * nothing on submit and reports no page to analytics.
     */
    private int mode;

    private KeyboardHelper keyboardHelper;

    /**
     * Assigned in isGpsEnabled rather than initViews; its top margin is scaled by the keyboard
     * listener.
     */
    private LinearLayout contentLayout;

    private ImageView showPwdImage;
    /**
     * Whether the password is currently shown as plain text; flipped at the end of
     * changePwdInputType.
     */
    private boolean pwdVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_find);

        Intent intent = getIntent();
        // Must be read before initViews, which picks titles, hints and analytics events from it.
        mode = intent.getIntExtra("flag", -1);

        initViews();

        // Runs after initViews because it adds text watchers to the input fields that initViews
        // looks up; before that those fields would still be null.
        isGpsEnabled();
    }

    /**
     * Wires the three text watchers, the back and agreement click listeners, and the keyboard
     * listener that moves the form.
     */
    private void isGpsEnabled() {
        codeInput.addTextChangedListener(this);
        pwdInput.addTextChangedListener(this);
        usernameInput.addTextChangedListener(this);
        contentLayout = findView(R.id.ll_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cb_agreement).setOnClickListener(this);
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.setKeyboardListener(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                // Integer division shrinks the gap while the keyboard is up, e.g. a 120 px margin
                // becomes 20, and onKeyboardHidden multiplies by 6 to bring it back to 120.
                params.topMargin = params.topMargin / 6;
                contentLayout.setLayoutParams(params);
                contentLayout.requestLayout();
            }

            @Override
            public void onKeyboardHidden(int height) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                params.topMargin *= 6;
                contentLayout.setLayoutParams(params);
                contentLayout.requestLayout();
            }
        });
    }

    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.et_username);
        registerButton = (Button) findViewById(R.id.btn_register);

        sendCodeView = (TextView) findViewById(R.id.tv_send_verify_code);
        sendCodeView.setOnClickListener(this);
        codeInput = (EditText) findViewById(R.id.et_identy_code);
        pwdInput = (EditText) findViewById(R.id.et_register_pwd);

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        // Mode 1 also hides the agreement view and the country row and asks for a new password
        // instead.
        if (mode == 0) {
            Analytics.getInstance(FWApplication.getInstance()).onEvent("register");
            registerButton.setText("立即注册");
            titleTextView.setText("新用户注册");
        } else if (mode == 1) {
            Analytics.getInstance(FWApplication.getInstance()).onEvent("forget_pwd");
            registerButton.setText("确定");
            titleTextView.setText("忘记密码");
            findViewById(R.id.cb_agreement).setVisibility(View.GONE);
            findViewById(R.id.ll_phone_country).setVisibility(View.GONE);
            pwdInput.setHint("请设置新密码");
        }
        String appTitle = AppFlavor.getAppTitle();
        ((TextView) findView(R.id.tv_agree_xieyi)).setText("我已阅读并同意《" + appTitle + "用户协议》");

        showPwdImage = findView(R.id.img_show_pwd);
    }

    /**
     * 校验账号后获取验证码
     */
    public void showGpsDialog() {
        // Disabled at once so repeated taps cannot start parallel checks. Each early exit turns it
        // back on; otherwise the request callbacks take over.
        sendCodeView.setClickable(false);
        if (CommonUtils.isMobileNumber(usernameInput.getText().toString())) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                //请求验证码
                checkPhoneRegistered();
            } else {
                showToast("请连接网络");
                sendCodeView.setClickable(true);
            }
        } else {
            showToast("请核准您的账号");
            sendCodeView.setClickable(true);
        }
    }

    /**
     * 检查手机号是否已注册
     */
    private void checkPhoneRegistered() {
        // The current time in milliseconds, as a decimal string, is passed first to each
        // ApiRequests call in this class.
        ApiRequests.checkMobile("" + System.currentTimeMillis(), usernameInput.getText().toString(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg) response);
            }

            public void handleResponse(ResultMsg<UserInfo> info) {
                // Re-enabled before branching; sendCode disables it again if a code is requested.
                sendCodeView.setClickable(true);

                // By the toasts, "11011" means the number is registered. In mode 0 that closes the
                // screen; in any other mode it goes on to request a code.
                if (info.getcode().equals("11011")) {
                    if (mode == 0) {
                        showToast("手机号已注册，请登录");
                        finish();
                    } else {
                        sendCode();
                    }
                } else if (info.getcode().equals("10000")) {
                    if (mode == 0) {
                        sendCode();
                    } else {
                        showToast("手机号尚未注册");
                    }
                } else {
                    showToast("服务异常,请稍后重试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendCodeView.setClickable(true);
                Toast.makeText(FWApplication.getInstance(), "服务器时忙，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送获取验证码请求
     */
    private void sendCode() {
        // Stays unclickable for the whole countdown. Only the busy codes, a network error or the
        // end of the countdown make it clickable again.
        sendCodeView.setClickable(false);
        ApiRequests.requestVerifyCode("" + System.currentTimeMillis(), usernameInput.getText().toString(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((ResultMsg) response);
            }

            public void handleResponse(ResultMsg<UserInfo> info) {
                // Codes 25004 and 25005 count as a busy sender. Any other code, including unknown
                // ones, counts as sent and starts the countdown.
                if (info.getcode().equals("25004") || info.getcode().equals("25005")) {
                    Toast.makeText(RegisterAndFindActivity.this, "当前发送时忙，请稍后操作", Toast.LENGTH_SHORT).show();
                    sendCodeView.setClickable(true);
                } else {
                    // First tick comes after one second; message what 1 is the only one
                    // CountdownHandler acts on.
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendCodeView.setClickable(true);
                Toast.makeText(FWApplication.getInstance(), "服务器时忙，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_verify_code:
                showGpsDialog();
                break;
            // Tapping cb_agreement opens the agreement text, while the consent checked in
            // validateInput is read from agreement_checkbox.
            case R.id.cb_agreement:
                showAgreement();
                break;
        }
    }

    private void showAgreement() {
        // Hides the keyboard first so it does not stay on top of the full-screen popup.
        KeyboardUtil.hideKeyboard(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.protocol, null);
        View backView = rootView.findViewById(R.id.iv_back);
        final PopupWindow popupWindow = new PopupWindow(rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the popup, not the activity behind it, receives input.
        popupWindow.setFocusable(true);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.cb_agreement), Gravity.BOTTOM, 0, 0);
        WebView webView = (WebView) rootView.findViewById(R.id.protocol_txt);
        // Loads the agreement from the app's bundled assets, so no network is needed.
        webView.loadUrl("file:///android_asset/userAgreement.html");
    }

    /**
     * Toggles between plain and masked password input and swaps the eye icon to match the new
     * state.
     */
    public void changePwdInputType(View view) {
        if (!pwdVisible) {
            pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPwdImage.setImageResource(R.drawable.icon_zhengyan);
            // Puts the cursor back at the end, since changing the input type can move it.
            pwdInput.setSelection(pwdInput.length());
        } else {
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPwdImage.setImageResource(R.drawable.icon_biyan);
            pwdInput.setSelection(pwdInput.length());
        }
        pwdVisible = !pwdVisible;
    }

    /**
     * 注册按钮监听事件
     */
    public void submit(View v) {
        KeyboardUtil.hideKeyboard(this);
        // 过滤输入的数据
        if (validateInput()) {
            // Modes other than 0 and 1 pass validation but send no request.
            if (mode == 0) {
                doRegister();
            } else if (mode == 1) {
                resetPassword();
            }
        }
    }

    /**
     * 提交注册资料
     */
    private void doRegister() {
        ApiRequests.register("" + System.currentTimeMillis(),
                usernameInput.getText().toString(),
                pwdInput.getText().toString(),
                codeInput.getText().toString(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((ResultMsg) response);
                    }

                    // By the toasts: 11001 means the account exists, 10002 invalid data, 10000
                    // success and 10012 a wrong code; anything else shows the busy-server message.
                    // Only success leaves the screen.
                    public void handleResponse(ResultMsg<UserInfo> info) {  //注册响应
                        if (info.getcode().equals("11001")) {
                            Toast.makeText(RegisterAndFindActivity.this, "账户存在 请登录", Toast.LENGTH_SHORT).show();
                        } else if (info.getcode().equals("10002")) {
                            Toast.makeText(RegisterAndFindActivity.this, "提示：请核准各项信息", Toast.LENGTH_SHORT).show();
                        } else if (info.getcode().equals("10000")) {
                            Toast.makeText(FWApplication.getInstance(), "注册成功,请登录", Toast.LENGTH_SHORT).show();
                            onNavigationItem(2);
                            finish();
                        } else if (info.getcode().equals("10012")) {
                            Toast.makeText(FWApplication.getInstance(), "验证码错误", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(FWApplication.getInstance(), "服务器时忙，请重试", Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FWApplication.getInstance(), "服务器时忙，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        ApiRequests.resetPassword("" + System.currentTimeMillis(),
                usernameInput.getText().toString(),
                pwdInput.getText().toString(),
                codeInput.getText().toString(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((ResultMsg) response);
                    }

                    public void handleResponse(ResultMsg<UserInfo> info) {  //修改密码响应
                        // Only 10000 closes the screen; 11000, 10012 and other codes leave it open
                        // so the user can correct the input.
                        if (info.getcode().equals("11000")) {
                            showToast("账户不存在 请注册");
                        } else if (info.getcode().equals("10000")) {
                            finish();
                            showToast("修改成功,请登录");
                        } else if (info.getcode().equals("10012")) {
                            showToast("验证码错误");
                        } else {
                            showToast("请核实信息");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("服务器时忙，请重试");
                    }
                });
    }

    /**
     * 校验输入的信息
     */
    private boolean validateInput() {
        // Checks run in this order and stop at the first failure, each with its own toast. The
        // agreement check comes first and also applies in reset mode.
        if (((CheckBox) findViewById(R.id.agreement_checkbox)).isChecked() == false) {
            showToast("未同意<<" + AppFlavor.getAppTitle() + "用户协议>>,不可以注册");
            return false;
        }
        if (usernameInput.getText() == null || usernameInput.getText().toString().trim().equals("")) {
            showToast("请输入您的账号");
            return false;
        }
        if (pwdInput.getText() == null || pwdInput.getText().toString().trim().equals("")) {
            showToast("请输入您的密码");
            return false;
        }
        // Length is counted after trimming, so "  abcd  " has 4 characters and is rejected.
        if (pwdInput.getText().toString().trim().length() < 6) {
            showToast("提醒您：密码至少为六位");
            return false;
        }
        // The account passes if it is either a mobile number or an email address.
        if (!CommonUtils.isMobileNumber(usernameInput.getText().toString().trim()) && !CommonUtils.isEmail(usernameInput.getText().toString().trim())) {
            showToast("手机号输入错误");
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by all three watched fields, so any edit re-checks the whole form. Password
        // length here is untrimmed, unlike in validateInput, so six spaces enable the button but
        // still fail on submit.
        if (!TextUtils.isEmpty(usernameInput.getText()) && !TextUtils.isEmpty(codeInput.getText()
        ) && pwdInput.getText().toString().length() >= 6

                ) {
            registerButton.setEnabled(true);
            registerButton.setSelected(true);
        } else {
            registerButton.setEnabled(false);
            registerButton.setSelected(false);
        }
    }

    //计时Handler
    private CountdownHandler countdownHandler = new CountdownHandler(this);

    /**
     * Counts down one second at a time by posting delayed what-1 messages to itself. For example,
     * the first tick turns 90 into 89 and shows "89s". The tick after "1s" finds secondsLeft at 1,
     * resets it to 90 and restores the link's text, color and clickability.
     */
    private class CountdownHandler extends Handler {
        int secondsLeft = 90;
        WeakReference<RegisterAndFindActivity> activityWeakReference;

        CountdownHandler(RegisterAndFindActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (secondsLeft > 1) {
                    secondsLeft--;
                    activityWeakReference.get().sendCodeView.setText(secondsLeft + "s");
                    sendCodeView.setTextColor(Color.parseColor("#999999"));
                    // Reposts itself, so the countdown continues until the else branch stops
                    // rescheduling.
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    secondsLeft = 90;
                    sendCodeView.setText("立即获取");
                    sendCodeView.setTextColor(Color.parseColor("#33b371"));
                    sendCodeView.setEnabled(true);
                    sendCodeView.setClickable(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name follows the mode, and onPause ends the same name that is started here.
        if (mode == 0) {
            MobclickAgent.onPageStart("RegisterActivity"); //统计页面
        } else if (mode == 1) {
            MobclickAgent.onPageStart("FindPwdActivity"); //统计页面
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mode == 0) {
            MobclickAgent.onPageEnd("RegisterActivity"); //统计页面
        } else if (mode == 1) {
            MobclickAgent.onPageEnd("FindPwdActivity"); //统计页面
        }
    }
}
