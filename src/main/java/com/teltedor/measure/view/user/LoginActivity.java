/*
 * Runs the login screen. On start it fills the account field from the stored user, enables the
 * login button only while both fields hold text, and asks for the phone-state permission on
 * Android 6.0 and later. A tap on login runs validateInput. With a network, the credentials go
 * through ApiRequests.login while a custom loading dialog spins. Without one, they are compared
 * with values kept in local config, and a match opens HomeActivityN. The server reply is routed by
 * its code string: success saves the returned UserInfo through UserManager and opens
 * HomeActivityN, and every other reply or error re-enables the button and dismisses the dialog
 * that showLoadingDialog must have created first.
 */
package com.teltedor.measure.view.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.KeyboardHelper;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.view.main.HomeActivityN;
import com.teltedor.measure.widget.SimpleTextWatcher;
import com.teltedor.measure.util.NetworkUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LoginActivity extends BaseActivity
{

    /**
     * etPhone takes either a mobile number or an email, since validateInput accepts either format.
     */
    private EditText etPhone, etPassword;
    private View btnLogin;
    private TextView tvLoginTitle;
    private KeyboardHelper keyboardHelper;
    private ImageView imgShowPwd;
    /**
     * Whether the password is shown as plain text; it starts false and only changePwdInputType
     * flips it.
     */
    private boolean pwdVisible = false;
    /**
     * Matched in onRequestPermissionsResult; only a grant for a request made with this code shows
     * the success toast.
     */
    private static final int REQUEST_CODE_PHONE_STATE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run before setupListeners, because the listeners use etPassword and
        // tvLoginTitle, which are assigned in initViews.
        initViews();
        setupListeners();
    }


    private void setupListeners()
    {
        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The IME "next" action on the account field moves focus to the password field;
                // returning false still lets the default editor action run.
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    etPassword.requestFocus();
                }
                return false;
            }
        });

        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.setKeyboardListener(this, new KeyboardHelper.KeyboardListener()
        {
            @Override
            public void onKeyboardShown(int height)
            {
                LinearLayout.LayoutParams layoutParams = (LinearLayout
                        .LayoutParams) tvLoginTitle.getLayoutParams();
                // When the keyboard appears, the title's top margin drops to a fifth to make room,
                // and onKeyboardHidden multiplies it back by five, e.g. 50 becomes 10 and then 50
                // again.
                layoutParams.topMargin = layoutParams.topMargin / 5;
                tvLoginTitle.setLayoutParams(layoutParams);
                // Needed so the changed margin is measured and laid out again right away.
                tvLoginTitle.requestLayout();
            }

            @Override
            public void onKeyboardHidden(int height)
            {
                LinearLayout.LayoutParams layoutParams = (LinearLayout
                        .LayoutParams) tvLoginTitle.getLayoutParams();
                layoutParams.topMargin = layoutParams.topMargin * 5;
                tvLoginTitle.setLayoutParams(layoutParams);
                tvLoginTitle.requestLayout();
            }
        });
    }

    private void initViews()
    {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);

        btnLogin = findViewById(R.id.btn_login);

        UserManager userManager = new UserManager(this);
        UserInfo user = userManager.getUserInfo();
        // Prefills the account with the stored mobile number, or leaves it empty when none is
        // saved.
        etPhone.setText(TextUtils.isEmpty(user.mobile) ? "" : user.mobile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPhonePermission();
        }

        // The account watcher reacts in onTextChanged and the password watcher in
        // afterTextChanged; both recompute the button state on every edit.
        etPhone.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updateLoginButton();
            }
        });
        etPassword.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                updateLoginButton();
            }
        });
        // Evaluated once before any edit, so the button matches whatever the fields hold after the
        // prefill above.
        updateLoginButton();
        tvLoginTitle = (TextView) findViewById(R.id.tv_login_title);
        // The title is a fixed greeting followed by the flavor-specific AppFlavor.getAppTitle().
        tvLoginTitle.setText("欢迎登陆" + AppFlavor.getAppTitle());
        imgShowPwd = findView(R.id.img_show_pwd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
            }
        }
    }

    private void updateLoginButton()
    {
        // The lengths are untrimmed here, so whitespace-only input enables the button;
        // validateInput rejects it later. Selection is the flag doLogin tests, and clickability
        // controls whether taps arrive at all.
        if (etPhone.getText().toString().length() > 0
                && etPassword.getText().toString().length() > 0)
        {
            btnLogin.setSelected(true);
            btnLogin.setClickable(true);
        }
        else
        {
            btnLogin.setSelected(false);
            btnLogin.setClickable(false);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Puts the cursor after the prefilled account text each time the screen returns to the
        // foreground.
        etPhone.setSelection(etPhone.getText().toString().length());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected boolean isOverlayAllowed()
    {
        return false;
    }

    @TargetApi(23)
    private void requestPhonePermission()
    {
        // Only asks when the permission is not already granted; the answer arrives in
        // onRequestPermissionsResult under REQUEST_CODE_PHONE_STATE.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
        }
    }

    /**
     * Set by showLoadingDialog and read by the login callbacks to stop the spin and close the
     * dialog, so both stay null until the first network login.
     */
    private ImageView loadingIcon;
    private Dialog loadingDialog;

    private void showLoadingDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A throwaway LinearLayout parent lets the inflated root resolve its layout params without
        // attaching it anywhere.
        View view = inflater.inflate(R.layout.http_waiting, new LinearLayout(this), false);
        loadingDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first, and its window content is then replaced with the inflated
        // waiting layout instead of the builder's default content.
        loadingDialog.show();
        Window dialogWindow = loadingDialog.getWindow();
        if (dialogWindow != null)
        {
            dialogWindow.setContentView(view);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        int statusBar = CommonUtils.getStatusBarHeight(this);
        // No dimming behind the dialog, and the dialog window itself is drawn at 80% opacity.
        lp.dimAmount = 0f;
        lp.x = 0; //新位置X坐标
        // With TOP gravity, y is the offset from the top of the screen: scaled 530 minus the
        // scaled status bar height, so the dialog sits at the same visual spot below the status
        // bar.
        lp.y = CommonUtils.scaleInt(530, this) - CommonUtils.scaleInt(statusBar, this); //新位置Y坐标
        lp.width = CommonUtils.scaleInt(208, this); //宽度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT; //高度
        lp.alpha = 0.8f; //透明度
        dialogWindow.setAttributes(lp);
        RelativeLayout waitLoadingRl = (RelativeLayout) view.findViewById(R.id.wait_loading_rl);
        // Every size passes through CommonUtils.scaleInt: a 160-square container, a 48-square icon
        // 30 from its top, and the label 16 below the icon, all centred horizontally.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(CommonUtils.scaleInt(160, this), CommonUtils.scaleInt(160, this));
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        waitLoadingRl.setLayoutParams(params1);
        loadingIcon = (ImageView) view.findViewById(R.id.wait_loading);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(CommonUtils.scaleInt(48, this), CommonUtils.scaleInt(48, this));
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params2.topMargin = CommonUtils.scaleInt(30, this);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingIcon.setLayoutParams(params2);
        final TextView wait_txt = (TextView) view.findViewById(R.id.wait_txt);
        wait_txt.setText("登录中");
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW, R.id.wait_loading);
        params3.topMargin = CommonUtils.scaleInt(16, this);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        wait_txt.setLayoutParams(params3);
        CommonUtils.scaleTextSize(wait_txt, this);
        Animation hyperspaceJumpAnimation = AnimationUtils
                .loadAnimation(this, R.anim.roudani);
        // 匀速
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator keeps the rotation speed constant; the callbacks stop it with
        // clearAnimation.
        hyperspaceJumpAnimation.setInterpolator(lin);
        loadingIcon.startAnimation(hyperspaceJumpAnimation);
    }

    public void changePwdInputType(View view)
    {
        if (!pwdVisible)
        {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            imgShowPwd.setImageResource(R.drawable.icon_zhengyan);
            // Changing the input type can move the cursor, so it is put back at the end of the
            // password in both branches.
            etPassword.setSelection(etPassword.length());

        }
        else
        {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            imgShowPwd.setImageResource(R.drawable.icon_biyan);
            etPassword.setSelection(etPassword.length());
        }
        pwdVisible = !pwdVisible;
    }

    public void toRegister(View v)
    {
        Intent intent = new Intent(this, RegisterAndFindActivity.class);
        // Sends 0 when the tapped view is tv_register and 1 for any other view wired to this
        // handler, so RegisterAndFindActivity can choose its mode.
        int flag = v.getId() == R.id.tv_register ? 0 : 1;
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    public void doLogin(View view)
    {
        // btnLogin is selected only while both fields are non-empty, so a tap with an empty field
        // does nothing.
        if (btnLogin.isSelected())
        {
            if (validateInput())
            {
                KeyboardUtil.hideKeyboard(LoginActivity.this);
                String mobile = etPhone.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();
                // 判断当前网络是否可用
                if (NetworkUtils.isNetworkAvailable(this))
                {
                    // The dialog must exist before login runs, because every callback path
                    // dismisses it.
                    showLoadingDialog();
                    // No device token is sent on this path.
                    login(null);
                }
                else
                {
                    // Offline, the account must equal the stored "mobile" value, or the stored
                    // "email" value when no mobile is stored, and CommonUtils.checkPassword must
                    // accept the password against "userPass". Either mismatch only shows a toast.
                    if (!mobile.equals(CommonUtils.getConfigString(FWApplication.getInstance(), "mobile", CommonUtils.getConfigString(FWApplication.getInstance(), "email", ""))) || !CommonUtils.checkPassword(pass, CommonUtils.getConfigString(FWApplication.getInstance(), "userPass", "")))
                    {
                        Toast.makeText(LoginActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
                        btnLogin.setClickable(true);
                    }
                    else
                    {
                        // The login analytics event fires only when appConfig is present, on both
                        // this path and the online success path.
                        if (appConfig != null)
                        {
                            appConfig.onEvent(Analytics.Event.LOGIN);
                        }

                        startActivity(new Intent(this, HomeActivityN.class));
                        // Finishing removes the login screen from the back stack once
                        // HomeActivityN is open.
                        this.finish();
                        btnLogin.setClickable(true);
                    }

                }
            }
            else
            {
                btnLogin.setClickable(true);
            }
        }
    }


    private void login(String deviceToken)
    {
        String mobile = etPhone.getText().toString().trim();
        String pass = etPassword.getText().toString().trim();
        long currentTime = System.currentTimeMillis();
        // The current time in milliseconds is passed as a string with the trimmed account and
        // password, which are read again from the fields.
        ApiRequests.login("" + currentTime, mobile, pass, deviceToken
                , new Response.Listener()
                {
                    public void handleLoginResult(ResultMsg<UserInfo> resultData)
                    {
                        // Dispatch on the reply code: "70001", "10002", "10000" (the only success)
                        // and "11023" each have their own branch, and any other code shows the
                        // generic retry toast.
                        if(resultData.getcode().equals("70001"))
                        {
                            Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                            btnLogin.setClickable(true);
                            loadingDialog.dismiss();
                        }
                        else if(resultData.getcode().equals("10002"))
                        {
                            Toast.makeText(FWApplication.getInstance(), "登录异常,请重试", Toast.LENGTH_SHORT).show();
                            btnLogin.setClickable(true);
                            loadingDialog.dismiss();
                        }
                        else if(resultData.getcode().equals("10000"))
                        {
                            UserManager userManager = new UserManager(FWApplication.getInstance());
                            // Persists the returned user before the home screen opens.
                            userManager.saveUserInfo(resultData.getdata());

                            if (appConfig != null)
                            {
                                appConfig.onEvent(Analytics.Event.LOGIN);
                            }

                            Intent intent = new Intent(LoginActivity.this, HomeActivityN.class);
                            startActivity(intent);

                            btnLogin.setClickable(true);
                            loadingIcon.clearAnimation();
                            loadingDialog.dismiss();
                            // Finishing after startActivity leaves HomeActivityN on top without
                            // the login screen behind it.
                            finish();
                        }
                        else if("11023".equals(resultData.getcode()))
                        {
                            showToast("登录失败，请去使用抢工长APP");
                            btnLogin.setClickable(true);
                            loadingIcon.clearAnimation();
                            loadingDialog.dismiss();
                        }
                        else
                        {
                            Toast.makeText(FWApplication.getInstance(), "登录异常,请重试", Toast.LENGTH_SHORT).show();
                            btnLogin.setClickable(true);
                            loadingIcon.clearAnimation();
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Object e)
                    {
                        // The raw Listener delivers an Object, and it is cast on the assumption
                        // that ApiRequests hands back a ResultMsg<UserInfo>.
                        ResultMsg<UserInfo> resultData = (ResultMsg<UserInfo>) e;
                        handleLoginResult(resultData);
                    }
                }

                , new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A request failure resets the button and stops and closes the loading
                        // dialog, so the user can try again.
                        Toast.makeText(FWApplication.getInstance(), "服务器时忙，请重试", Toast.LENGTH_SHORT).show();
                        btnLogin.setClickable(true);
                        loadingIcon.clearAnimation();
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * 验证输入
     */
    private boolean validateInput()
    {
        // Checks run in order and the first failure wins, so only one toast appears; valid becomes
        // true only when every check passes.
        boolean valid = false;

        if (etPhone.getText() == null ||
                etPhone.getText().toString().trim().equals(""))
        {
            showToast("请输入您的账号");
        }
        else if (etPassword.getText() == null ||
                etPassword.getText().toString().trim().equals(""))
        {
            showToast("请输入您的密码");
        }
        else if (etPassword.getText().toString().trim().length() < 6)
        {
            showToast("提醒您：密码至少为六位");
            etPassword.setText("");
        }
        else if (!(CommonUtils.isMobileNumber(etPhone.getText().toString().trim())) && !(CommonUtils.isEmail(etPhone.getText().toString().trim())))
        {
            showToast("账户格式输入错误");
        }
        else
        {
            valid = true;
        }
        return valid;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_PHONE_STATE:
                // Guards against an empty result array, which Android delivers when the permission
                // request is interrupted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default handling finishes this activity, FWApplication.finishAllActivities is
        // also called.
        FWApplication.getInstance().finishAllActivities();
    }

}
