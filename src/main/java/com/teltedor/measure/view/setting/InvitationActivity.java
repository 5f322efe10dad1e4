/*
 * Shows an invitation screen whose images and labels come from the app flavor, and shares an
 * invite link to WeChat Moments, a WeChat chat or QQ through the Umeng share SDK. A tap on a share
 * entry goes from onClick to shareTo. shareTo checks that the target app is installed, builds the
 * link from the logged-in user's id and device token, and hands a ShareAction to the SDK. The SDK
 * reports back through shareListener, which shows a toast and, on success, calls the base
 * activity's onNavigationItem(12).
 */
package com.teltedor.measure.view.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.service.member.UserManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Share targets passed to shareTo; any value other than SHARE_WECHAT_CIRCLE or SHARE_QQ takes
     * the WeChat chat branch.
     */
    private static final int SHARE_QQ = 1;
    private static final int SHARE_WECHAT_CIRCLE = 2;
    private static final int SHARE_WECHAT_FRIEND = 3;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        initViews();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("分享好友");

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        // Both image views and both labels get their content from AppFlavor, so the same layout
        // shows flavor-specific images and title.
        ImageView qr = (ImageView) findViewById(R.id.img_qr_ios);
        qr.setImageResource(AppFlavor.getLogoResId());
        ImageView qr2 = (ImageView) findViewById(R.id.img_qr_android);
        qr2.setImageResource(AppFlavor.getIconResId());

        String appTitle = AppFlavor.getAppTitle();
        ((TextView) findViewById(R.id.tv_ios_invitation_label)).setText(appTitle);
        ((TextView) findViewById(R.id.tv_android_invitation_label)).setText(appTitle);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the three share ids act; any other view id falls through and does
        // nothing.
        switch (v.getId()){
            case R.id.iv_back:
                finishPage();
                break;

            case R.id.tv_share_pengyouquan:
                shareTo(SHARE_WECHAT_CIRCLE);
                break;

            case R.id.tv_share_wechat_friend:
                shareTo(SHARE_WECHAT_FRIEND);
                break;

            case R.id.tv_share_QQ:
                shareTo(SHARE_QQ);
                break;
        }
    }

    private void shareTo(int shareTo){
        UserManager manager=new UserManager(this);
        // Stays empty when reading the user info throws, so the share title then starts straight
        // with the invitation text.
        String name="";
        try {
            name=manager.getUserInfo().first_name;
        }catch (Exception e){
            // no user name available; share without it
        }
        UMShareAPI umShareAPI = UMShareAPI.get(this);

        final SHARE_MEDIA list[]={SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN_CIRCLE};

        // The link carries the current user id and device token as query parameters, read afresh
        // from UserManager on each share.
        String url = "http://3d.example/measure/open/"+String.format("friend/invite/?user_id=%s&device_token=%s",
                manager.getUserInfo().getUserId(),
                manager.getDeviceToken());
        ShareAction shareAction = null;
        // Each branch checks that the target app is installed and returns with a toast before
        // building anything, so shareAction is never null once the branches end.
        if(shareTo == SHARE_WECHAT_CIRCLE){
            if(!umShareAPI.isInstall(getActivity(),SHARE_MEDIA.WEIXIN)){
                Toast.makeText(FWApplication.getInstance(),"当前手机未安装微信",Toast.LENGTH_SHORT).show();
                return;
            }
            shareAction = new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }else if(shareTo == SHARE_QQ){
            if(!umShareAPI.isInstall(getActivity(),SHARE_MEDIA.QQ)) {
                Toast.makeText(FWApplication.getInstance(),"当前手机未安装QQ",Toast.LENGTH_SHORT).show();
                return;
            }
            shareAction = new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.QQ);
        } else {
            // Reached for SHARE_WECHAT_FRIEND and any unknown value; like Moments it needs the
            // WeChat app, hence the same WEIXIN check.
            if(!umShareAPI.isInstall(getActivity(),SHARE_MEDIA.WEIXIN)){
                Toast.makeText(FWApplication.getInstance(),"当前手机未安装微信",Toast.LENGTH_SHORT).show();
                return;
            }
            shareAction = new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN);
        }
        UMImage umImage = new UMImage(getActivity(), R.mipmap.ic_launcher);
        // share() hands the request to the SDK; the outcome arrives later in shareListener rather
        // than as a return value.
        shareAction.setCallback(shareListener)
                .withMedia(umImage)
                .withText("量房就用“量房宝”,让量房更简单。")
                .withTitle(name + "邀请你加入量房宝,智能量房,快捷量房！")
                .withTargetUrl(url)
                .share();
    }



    final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();

            // After the success toast, the base activity's onNavigationItem is called with 12.
            onNavigationItem(12);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "分享失败,请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns this activity, for calls that need an Activity or Context from inside the anonymous
     * listener.
     */
    private Activity getActivity(){
        return this;
    }

    private void finishPage(){
        this.finish();
    }
}
