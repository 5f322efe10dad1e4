// Stand-in for the unserved Umeng Share (social share) library: the share entry point. Shares go through Android's
// own ACTION_SEND chooser, so a platform counts as installed when some app on the phone accepts a share.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Ignores platform; any app accepting text shares counts.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return !activity.getPackageManager().queryIntentActivities(send, 0).isEmpty();
    }

    /** 分享面板以 startActivity 打开, 不回传结果: 这里无事可做 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
