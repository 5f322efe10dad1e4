/*
 * Lets the user enter a membership code and redeem it with the server. onCreate wires the back,
 * help, hotline and submit views to one onClick switch, and tints the submit view by whether the
 * field has text. Submitting goes through showGpsDialog. It checks for input and connectivity,
 * sends the code through ApiRequests.activateUser, and turns each response code into a toast. On
 * success it updates the local user state through UserManager, returns RESULT_OK and closes.
 */
package com.teltedor.measure.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.util.NetworkUtils;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.main.NoticeActivity;
import com.teltedor.measure.widget.CallConfirmDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 会员设置页面
 */
public class UserActiveCodeSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read by showGpsDialog both for the emptiness check and as the value sent to the server.
     */
    private EditText etActiveCode;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * Hotline number taken from AppFlavor in onCreate, so the phone view and the call dialog
     * always show the same number.
     */
    private String userPhone;
    private TextView tvBuyActiveCode;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_active_setting);
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        ivBack= (ImageView) findViewById(R.id.iv_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置会员码");
        etActiveCode= (EditText) findViewById(R.id.et_active_code);
        tvBuyActiveCode = (TextView) findViewById(R.id.tv_buy_ativecode);
        tvBuyActiveCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ImageView ivRight= (ImageView) findViewById(R.id.iv_right);
        ivRight.setOnClickListener(this);
        ivRight.setImageResource(R.drawable.icon_baojiaoshuoming);
        // Declared final so the anonymous TextWatcher below can recolor it.
        final TextView tvActive = (TextView) findViewById(R.id.active);
        tvActive.setOnClickListener(this);
        TextView tvPhone = (TextView) findViewById(R.id.phone);
        userPhone = AppFlavor.getHotline();
        tvPhone.setText(userPhone);
        tvPhone.setOnClickListener(this);

        etActiveCode.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only changes the submit view's color, since an empty field still accepts clicks,
            // which is why showGpsDialog repeats the emptiness check itself. Example: typing one
            // character gives length 1 and the darker green; deleting it back to length 0 restores
            // the pale tint.
            @Override public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    tvActive.setBackgroundColor(Color.parseColor("#03c77b"));
                } else {
                    tvActive.setBackgroundColor(Color.parseColor("#B2E8DB"));
                }
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.active:
                showGpsDialog();
                break;
            case R.id.phone:
                // Passes the hotline under the "phoneNumber" argument key, so the dialog must read
                // that exact key.
                CallConfirmDialog confirmDialog = new CallConfirmDialog();
                Bundle args = new Bundle();
                args.putString("phoneNumber", userPhone);
                confirmDialog.setArguments(args);
                confirmDialog.show(getSupportFragmentManager(), "call dialog");
                break;
            case R.id.iv_right:
                // Opens the shared web notice screen with a title and the explanation URL from
                // string resources.
                Intent intent = new Intent(this, NoticeActivity.class);
                intent.putExtra("title", "会员码有什么用？");
                intent.putExtra("url", getString(R.string.invite_code_explain));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showGpsDialog() {
        // Returns before the analytics event and the network call, so an empty submit is neither
        // counted nor sent.
        if (TextUtils.isEmpty(etActiveCode.getText())) {
            showToast("请输入会员码");
            return;
        }
        Analytics.getInstance(this).onEvent("yqm_set");
        // When offline, nothing is sent and only a retry toast appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiRequests.activateUser(etActiveCode.getText().toString(), new Response.Listener<ResultMsg<String>>() {
                @Override public void onResponse(ResultMsg<String> response) {
                    // A missing body or missing code counts as a failed request rather than an
                    // unknown code, so it gives the retry message instead of the contact-support
                    // one.
                    if (response == null || response.getcode() == null) {
                        showToast("请求异常,稍后再试");
                    } else {
                        // Only "10000" counts as success. Each other listed code maps to its own
                        // rejection message, and any unlisted code falls through to the generic
                        // failure toast.
                        if ("10000".equals(response.getcode())) {
                            showToast("恭喜升级为会员!");
                            // Local membership state changes only after the server accepts the
                            // code: activate, then user type 2, then the alias switch, each on a
                            // fresh UserManager over the application context.
                            new UserManager(FWApplication.getInstance()).activate();
                            new UserManager(FWApplication.getInstance()).setUserType(2);
                            new UserManager(FWApplication.getInstance()).switchAliasToActive();
                            // RESULT_OK lets a caller that started this screen for a result tell
                            // that redemption succeeded. Every failure path leaves the screen open
                            // so the user can retry.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if ("11022".equals(response.getcode())) {
                            showToast("会员码已经被使用");
                        } else if ("11029".equals(response.getcode())) {
                            showToast("会员码已经被删除");
                        } else if ("11028".equals(response.getcode())) {
                            String appTitle = AppFlavor.getAppTitle();
                            showToast("会员码只能用于" + appTitle + "APP");
                        } else if ("11027".equals(response.getcode())) {
                            showToast("会员码已经过期");
                        } else if ("11026".equals(response.getcode())) {
                            showToast("会员码不存在");
                        } else {
                            showToast("激活失败,请联系客服");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Volley transport and server errors end here, separate from the coded rejections
                // handled above.
                @Override public void onErrorResponse(VolleyError error) {
                    showToast("服务异常，稍后再试");
                }
            });

        } else {
            showToast("请连接网络后再试一次!");
        }
    }


    private void isGpsEnabled() {
        // 跳转到设置的购买页面
        Intent intent = new Intent(this, NoticeActivity.class);
        intent.putExtra("title", "购买会员码");
        intent.putExtra("url", "https://item.taobao.com/item.htm?spm=2013.1.w4023-17305109804.5.695b84ayZGwpa&id=559310309834");
        startActivity(intent);
    }

}
