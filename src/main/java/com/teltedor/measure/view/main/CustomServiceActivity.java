/*
 * Presents a customer-service contact screen. Its buttons copy a WeChat account to the clipboard,
 * open a QQ group or a QQ chat after a confirm dialog, or open a call dialog for a hotline number.
 * Each contact value is read through CommonUtils.getConfigString from a config key, with an
 * AppFlavor value passed alongside it. showGpsDialog runs once from onCreate to wire the click
 * listeners and fill the labels. onClick and isGpsEnabled then react to presses using those
 * values.
 */
package com.teltedor.measure.view.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.widget.CallConfirmDialog;
import com.teltedor.measure.widget.ConfirmDialogFragment;

import java.util.HashMap;

public class CustomServiceActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_service);
        // Runs the view setup right after the layout is inflated, because every findViewById in it
        // needs activity_custome_service in place. It also fills servicePhone, which the call
        // button reads later.
        showGpsDialog();
    }


    /**
     * Registers this activity as the click listener for six views and writes the QQ group and
     * personal numbers into their labels. It also caches the hotline number. It shows no dialog
     * itself.
     */
    private void showGpsDialog() {
        findViewById(R.id.weChat).setOnClickListener(this);
        findViewById(R.id.QQ).setOnClickListener(this);
        findViewById(R.id.call).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.lianxi).setOnClickListener(this);
        findViewById(R.id.QQ_person).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("联系客服");
        ((TextView) findViewById(R.id.qq_account)).setText(
                CommonUtils.getConfigString(this, "key_QQ_group_id", AppFlavor.getGroupNumber()));
        ((TextView) findViewById(R.id.qq_person_account)).setText(
                CommonUtils.getConfigString(this, "key_QQ_id", AppFlavor.getContactNumber()));
        servicePhone = CommonUtils.getConfigString(this, "key_kefu_number", AppFlavor.getHotline());
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id; an id not listed here falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.weChat:
                // The account is put on the system clipboard before the dialog appears, so it is
                // already copied whatever the user picks. Only the confirm button opens WeChat,
                // and cancel leaves the text on the clipboard.
                String weChat = CommonUtils.getConfigString(this,
                        "key_WeChat_official_account", AppFlavor.getWechatAccount());
                ClipboardManager manager = (ClipboardManager) getSystemService
                        (Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", weChat);
                manager.setPrimaryClip(clip);
                ConfirmDialogFragment fragment = ConfirmDialogFragment
                        .newInstance("微信公众号已复制，去微信粘贴关注公众号即可反馈", null, "去微信", "取消");
                fragment.show(getFragmentManager(), "ConfirmFragment");
                fragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        IdGenerator.openWeChat(CustomServiceActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.QQ_person:
                isGpsEnabled();
                break;
            case R.id.QQ:
                // The group key is final because the anonymous listener captures it. It is read
                // when the button is pressed, not when the dialog is confirmed.
                final String groupKey = CommonUtils.getConfigString(this,
                        "key_QQ_group_key", AppFlavor.getSecretKey());
                ConfirmDialogFragment fragment2 = ConfirmDialogFragment
                        .newInstance("前往打开QQ", "", "打开QQ", "取消");
                fragment2.show(getFragmentManager(), "ConfirmFragment");
                fragment2.setListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        IdGenerator.joinQQGroup(CustomServiceActivity.this, groupKey);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.lianxi:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("sidebar_kefu_rengong");
                break;
            // Logs the event, then hands servicePhone to CallConfirmDialog under the phoneNumber
            // argument key. This dialog goes through the support fragment manager, while the
            // ConfirmDialogFragment dialogs use getFragmentManager.
            case R.id.call:
                Analytics.getInstance(FWApplication.getInstance()).onEvent("sidebar_kefu_dianhua");
                CallConfirmDialog dialog = new CallConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", servicePhone);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "call dialog");
                break;
        }
    }

    /**
     * Hotline number cached by showGpsDialog during onCreate. It is null before then, and nothing
     * shown here refreshes it while the activity lives.
     */
    private String servicePhone;

    /**
     * Reads the personal QQ number at press time, and opens a QQ chat with it only after the user
     * confirms the dialog.
     */
    private void isGpsEnabled() {
        final String contactNumber = CommonUtils.getConfigString(this, "key_QQ_id", AppFlavor.getContactNumber());
        ConfirmDialogFragment fragment2 = ConfirmDialogFragment
                .newInstance("前往打开QQ", "", "打开QQ", "取消");
        fragment2.show(getFragmentManager(), "ConfirmFragment");
        fragment2.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                IdGenerator.openQQChat(CustomServiceActivity.this, contactNumber);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private HashMap<String, String> buildUserParams() {
        HashMap<String, String> adapterParams = new HashMap<>();
        UserManager manager = new UserManager(getApplicationContext());
        UserInfo info = manager.getUserInfo();
        adapterParams.put("name", info.getFirstName());
        adapterParams.put("gender", info.getSex());
        adapterParams.put("tel", info.getMobile());
        String email = TextUtils.isEmpty(info.getEmail()) ? "" : info.getEmail();
        adapterParams.put("email", email);
        adapterParams.put("avatar", info.getAvatar());
        adapterParams.put("source", "来自量房宝Android客户端");
        adapterParams.put("address", info.getCity());
        return adapterParams;
    }
}
