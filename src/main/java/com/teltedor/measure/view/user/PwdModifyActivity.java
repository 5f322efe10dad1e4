/*
 * Screen where the signed-in user changes their password. onCreate wires the back button, the
 * submit button and the three input fields. submit checks the inputs locally and then sends one
 * request through ApiRequests.modifyPassword. The reply is branched on its code: one code finishes
 * the screen, another is passed to the application's single-login check, and any other result
 * shows the server message or a fallback toast. A progress indicator is shown before the request
 * and hidden in both the success and the error callback.
 */
package com.teltedor.measure.view.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.NetworkUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 修改密码: 原密码, 新密码, 确认新密码
 */
public class PwdModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PwdModifyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_modify);
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty old password, new password
     * under six characters, mismatch with the confirmation, new password equal to the old one,
     * then no network. Inputs are trimmed first, so a password made only of spaces counts as
     * empty, and leading or trailing spaces are never sent.
     */
    private void submit() {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码");
            return;
        }
        // An empty new password also stops here, since its length of 0 is under 6.
        if (newPwd.length() < 6) {
            showToast("提醒您：密码至少为六位");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            showToast("两次输入的新密码不一致");
            return;
        }
        if (newPwd.equals(oldPwd)) {
            showToast("新密码不能与原密码相同");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("请连接网络后再试一次!");
            return;
        }
        KeyboardUtil.hideKeyboard(this);
        showProgress("提交中");
        // The user id is read from a new UserManager built for this request.
        ApiRequests.modifyPassword(new UserManager(this).getUserId(), oldPwd, newPwd, new Response.Listener<ResultMsg>() {
            @Override
            public void onResponse(ResultMsg result) {
                hideProgress();
                // A null parsed result is treated as a failure instead of being dereferenced.
                if (result == null) {
                    showToast("修改失败,稍后再试");
                } else if ("10000".equals(result.getcode())) {
                    showToast("密码修改成功");
                    finish();
                } else if ("11111".equals(result.getcode())) {
                    // This code shows no toast and does not finish the screen; the response is
                    // handed to FWApplication's single-login check.
                    FWApplication.getInstance().checkSingleLogin(PwdModifyActivity.this);
                } else {
                    // Falls back to a fixed hint when the server message is null or empty.
                    showToast(TextUtils.isEmpty(result.getmsg()) ? "修改失败,请确认原密码是否正确" : result.getmsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress indicator is hidden on network or parse errors too, so it does not
                // stay up after a failed request.
                hideProgress();
                showToast("服务异常，稍后再试");
            }
        });
    }
}
