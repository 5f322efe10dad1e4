// Stand-in for the unserved Umeng Share (social share) library: open() shows a plain share board (a list dialog of
// the display list) and tells the ShareBoardlistener which entry was picked; share() hands the title, text, link
// and image to Android's own ACTION_SEND chooser and reports the outcome to the UMShareListener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Collects share settings through chained setters. open() lists the display platforms in a plain
 * dialog and passes the picked one to the ShareBoardlistener. share() sends the title, text, link
 * and image through Android's ACTION_SEND chooser instead of posting to the set platform as Umeng
 * does.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMImage media;
    private String text;
    private String title;
    private String targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    /** 分享面板: 选中的一项交给 ShareBoardlistener */
    public void open() {
        final SnsPlatform[] platforms = new SnsPlatform[displayList.length];
        String[] words = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            platforms[i] = new SnsPlatform(displayList[i], showWord(displayList[i]));
            words[i] = platforms[i].mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boardListener.onclick(platforms[which], platforms[which].mPlatform);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void share() {
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{title, text, targetUrl}) {
            if (!TextUtils.isEmpty(part)) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            Uri image = media != null ? imageUri(media.asBitmap()) : null;
            if (image != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, image);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(send, showWord(platform)));
            // Success is reported as soon as the chooser opens, unlike Umeng, which calls onResult
            // only after the platform confirms the share. onCancel is never called here.
            if (callback != null) {
                callback.onResult(platform);
            }
        } catch (ActivityNotFoundException | IOException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
        }
    }

    /**
     * 图片写进 cache/share/, 经应用的 FileProvider (authority: 包名 + ".fileProvider") 交出;
     * 应用没有配置该路径时只分享文字.
     */
    private Uri imageUri(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "share.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String showWord(SHARE_MEDIA media) {
        if (media == null) {
            return "分享";
        }
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            default:
                return "QQ";
        }
    }
}
