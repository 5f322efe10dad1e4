/*
 * Static helpers for an Android app that scale sizes against a 1280×720 reference layout, convert
 * between dp, sp and px, validate phone numbers and emails, and decode bitmaps from files or raw
 * resources. Settings go into two private SharedPreferences files: strings in LFB_CONFIG and
 * boolean flags in ADS_CONFIG. saveUserInfo stores a logged-in user's fields there, with the
 * password kept as a salted PBKDF2 digest from hashPassword, which checkPassword later recomputes
 * from the stored salt. Most size helpers cast their Context to Activity.
 */
package com.teltedor.measure.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.UserInfo;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.threeDView.NativeLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 一些通用的方法集合
 */

public class CommonUtils {
    /**
     * Name of the SharedPreferences file shared by saveConfigString, getConfigString and
     * saveUserInfo.
     */
    private static final String LFB_CONFIG = "LFB_CONFIG";      //保存的配置文件
    /**
     * A separate preferences file used only for the boolean flags of saveAdsFlag and getAdsFlag.
     */
    private static final String ADS_CONFIG = "ADS_CONFIG";

    public static String getNativeKey() {
        // Returns the native library's value unchanged.
        return NativeLib.getNative();
    }


    //沉浸式状态栏
    @SuppressLint("InlinedApi")
    public static void setTransparentStatusBar(Activity ac) {
        // The translucent status flag needs API 19; older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ac.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    //重新调整控件的尺寸与位置
    public static int scaleInt(int num, Context context) {
        // Truncates toward zero, e.g. 100 on a 1080×1920 screen gives 150.
        return (int) (num * getScreenScale(context));
    }

    public static float getScreenScale(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        int screenW = getScreenWidth((Activity) context);
        int screenH = getScreenHeight((Activity) context);
        float scaleV = 1.0f;
        float viewScale = screenW * 1.0f / screenH;

        // Wide screens scale by height and narrow ones by width, e.g. 1080×1920 (ratio 0.5625)
        // gives 1920/1280 = 1.5, while 720×1440 (ratio 0.5) gives 720/720 = 1.0.
        if (viewScale >= 0.526) {
            scaleV = screenH / 1280.0f;
        } else {
            scaleV = screenW / 720.0f;
        }
        return scaleV;
    }

    public static int getScreenHeight(Activity context) {
        return context.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Activity context) {
        return context.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static void scaleTextSize(TextView title, Context context) {
        float titleSize = title.getTextSize();
        // getTextSize is already in pixels, so the scaled value is set with COMPLEX_UNIT_PX to
        // avoid applying density twice.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize * getScreenScale(context));
    }

    /**
     * 获取状态栏的高度
     *
     * @param ac
     * @return 状态栏的高度
     */
    public static int getStatusBarHeight(Activity ac) {
        int statusHeight = 0;
        // Below API 19 the result stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            Rect visibleFrame = new Rect();
            ac.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(visibleFrame);
            // The top of the visible frame is taken as the status bar height.
            statusHeight = visibleFrame.top;
        }
        return statusHeight;
    }


    public static float doubleDimension(float dimension, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().density;
        // Returns twice the input, e.g. 12 gives 24.
        float temp = dimension * 2;
        return temp;

    }


    public static int dpToPx(float dimen, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dimen * scaledDensity + 0.5f);
    }


    public static float pxToDp(float dimen, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().density;
        // The result stays a float with 0.5 added, e.g. 30px at density 2.0 gives 15.5.
        return (dimen / scaledDensity) + 0.5f;
    }


    public static boolean isMobileNumber(String mobiles) {
        Pattern p = Pattern
                .compile("^1[123456789]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isEmail(String email) {
        Pattern p = Pattern
                .compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static void saveConfigString(Context context, String key,
                                        String value) {
        SharedPreferences sp = context.getSharedPreferences(LFB_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(key, value);
        // apply() writes to disk asynchronously, unlike saveAdsFlag, which blocks on commit().
        edit.apply();
    }

    public static synchronized String getConfigString(Context context,
                                                      String key, String defaultValue) {
        if (context == null) {
            // A null context falls back to the application instance.
            context = FWApplication.getInstance();
        }
        if (key == null) {
            // A null key returns an empty string, not defaultValue.
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(LFB_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static synchronized void saveAdsFlag(Context context, String key,
                                                boolean value) {
        SharedPreferences sp = context.getSharedPreferences(ADS_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(key, value);
        // commit() writes synchronously before returning.
        edit.commit();
    }


    public static float halfDimension(float dimension, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().density;
        // Returns half the input, e.g. 30 gives 15.
        float temp = dimension / 2;
        return temp;
    }

    public static synchronized boolean getAdsFlag(Context context, String key,
                                                  boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(ADS_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }


    public static Bitmap loadBitmapFile(File subPath, Context context) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            input = new FileInputStream(subPath);
            // Returns null if the file is missing or cannot be decoded; only FileNotFoundException
            // is caught.
            bitmap = BitmapFactory.decodeStream(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
        }
        return bitmap;
    }

    public static Bitmap loadBitmapResource(Context context, int resId) {
        Bitmap bitmap = null;
        InputStream is = null;
        Options opts = new Options();
        // RGB_565 uses 2 bytes per pixel and drops alpha, halving memory against ARGB_8888.
        opts.inPreferredConfig = Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        is = context.getResources().openRawResource(resId);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } finally {
            // The stream is closed even if decoding throws.
            closeQuietly(is);
        }
        return bitmap;
    }

    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                // A failed close is logged and swallowed so callers still get their bitmap.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity(Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().density;
        return scaledDensity;
    }

    /**
     * 检测网络是否连通状态
     *
     * @return true 网络已链接  false 网络没有连接
     */
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Tests only isAvailable() on the active network, not whether it is currently
            // connected.
            if (info != null && info.isAvailable()) {
                // 当前网络是连接的
                return true;
            }
        }
        return false;
    }

    /**
     * 把用户的信息保存到sharepreference中
     */
    public static void saveUserInfo(ResultMsg<UserInfo> resultMsg, Context context, String pass) {
        // getdata() must return a user; each field becomes its own key in LFB_CONFIG.
        CommonUtils.saveConfigString(context, "userId", resultMsg.getdata().getUserId());
        CommonUtils.saveConfigString(context, "sex", resultMsg.getdata().getSex());
        CommonUtils.saveConfigString(context, "name", resultMsg.getdata().getFirstName());
        CommonUtils.saveConfigString(context, "city", resultMsg.getdata().getCity());
        CommonUtils.saveConfigString(context, "cityId", resultMsg.getdata().getCityId());
        CommonUtils.saveConfigString(context, "province", resultMsg.getdata().getProvinceName());
        CommonUtils.saveConfigString(context, "avatar", resultMsg.getdata().getAvatar());
        CommonUtils.saveConfigString(context, "email", resultMsg.getdata().getEmail());
        CommonUtils.saveConfigString(context, "mobile", resultMsg.getdata().getMobile());
        // Only the salted digest is stored, with a fresh salt on each login.
        CommonUtils.saveConfigString(context, "userPass", hashPassword(pass, null));
        // Fetches the avatar URL that was just saved and stores it under user_photo.jpg.
        ImageLoader2.downloadAndSave(resultMsg.getdata().getAvatar(), "user_photo.jpg", context);
    }

    /**
     * 离线登录用的密码摘要 "盐:PBKDF2摘要", 本地不存明文; salt 为 null 时取新的随机盐
     */
    public static String hashPassword(String pass, String salt) {
        if (salt == null) {
            // 16 random bytes become a 24-character Base64 salt with no ':' in it, so
            // checkPassword can split at the first colon.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        try {
            // Salt is the Base64 text's bytes, not the decoded bytes, so the stored prefix can be
            // fed straight back in. 10000 iterations and a 256-bit key give a 32-byte hash, 44
            // Base64 characters.
            PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), salt.getBytes(), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Returns null if the algorithm is unavailable.
            return null;
        }
    }

    /**
     * 输入的密码是否与保存的摘要相符
     */
    public static boolean checkPassword(String pass, String saved) {
        // saved must not be null. Its format is "salt:hash".
        int colon = saved.indexOf(':');
        // colon > 0 rejects a missing or empty salt. The digest is rebuilt from the stored salt
        // and the whole "salt:hash" string is compared.
        return colon > 0 && saved.equals(hashPassword(pass, saved.substring(0, colon)));
    }

    // sp 转 px
    public static float spToPx(Resources resources, float sp) {
        // scaledDensity includes the user's font scale, so 14sp at density 3 with font scale 1.15
        // gives about 48.3px.
        return resources.getDisplayMetrics().scaledDensity * sp;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    // 对 array[low..high] (含 high) 升序排序
    public static void sort(float[] array, int low, int high) {
        // Arrays.sort excludes its end index, so 1 is added, e.g. sort(a, 2, 4) sorts indices 2 to
        // 4; high must be below array.length.
        Arrays.sort(array, low, high + 1);
    }


}
