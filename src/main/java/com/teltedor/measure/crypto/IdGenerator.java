/*
 * Static helpers used across the app: ids and request signatures, JSON text for points and
 * vectors, number formatting and millimetre/pixel conversion, zip extraction and cache
 * housekeeping, and intents that open chat apps. The only shared object is one Gson instance. The
 * pixel conversions and the cache helpers call FWApplication.getInstance, so they need the
 * application's onCreate to have run first. The point helpers work in pairs: text written by
 * pointToString or formatVector is read back by stringToPoint or parseVector, and unreadable text
 * reads as the origin.
 */
package com.teltedor.measure.crypto;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.geometry.Vector2D;
import com.teltedor.measure.model.PointF;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.DiskBitmapCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 应用通用工具：编号、接口签名、点的序列化、数字格式、长度换算、文件缓存、分享跳转等。
 */
public class IdGenerator {

    private static final Gson GSON = new Gson();

    /** 唯一编号：32位十六进制，不会以"00000"开头（"00000"前缀留给入户门） */
    public static String generate() {
        String id;
        // A random UUID starts with five zeros about once in 16^5 (1,048,576) tries, so the loop
        // almost always runs once.
        do {
            id = UUID.randomUUID().toString().replace("-", "");
        } while (id.startsWith("00000"));
        return id;
    }

    /** 接口签名：参数按名称排序拼成 k=v&...，再接 key=密钥，取 MD5 */
    public static String sign(Map<String, Object> params, String key) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys naturally, and a null value prints as "null". Example: {b=2,
        // a=1} with key k hashes "a=1&b=2&key=k".
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(key);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes());
        // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 characters.
        return String.format("%032x", new BigInteger(1, md5));
    }

    /** 点 → {"x":..,"y":..}；空点写成 "" */
    public static String pointToString(android.graphics.PointF p) {
        if (p == null) {
            return "";
        }
        // Example: (1.5, 2.5) gives {"x":1.5,"y":2.5}.
        return xyToString(p.x, p.y);
    }

    /** {"x":..,"y":..} → 点；空串或格式错误得到 (0,0) */
    public static PointF stringToPoint(String s) {
        // Reads into the model PointF, not the android.graphics type that pointToString takes; a
        // missing or non-numeric field becomes 0.
        JSONObject o = parseXY(s);
        return new PointF((float) o.optDouble("x", 0), (float) o.optDouble("y", 0));
    }

    public static String formatVector(Vector2D v) {
        if (v == null) {
            return "";
        }
        return xyToString(v.x, v.y);
    }

    public static Vector2D parseVector(String s) {
        JSONObject o = parseXY(s);
        return new Vector2D((float) o.optDouble("x", 0), (float) o.optDouble("y", 0));
    }

    private static String xyToString(float x, float y) {
        try {
            return new JSONObject().put("x", x).put("y", y).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject parseXY(String s) {
        try {
            // Malformed text, or a NullPointerException from the parser, gives an empty object, so
            // callers read default coordinates.
            return new JSONObject(s);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** 最多两位小数，去掉末尾的0，不分组 */
    public static String formatPrice(float value) {
        // Locale.US keeps '.' as the separator. Examples: 12.5 gives "12.5", 3.456 gives "3.46"
        // and 2.0 gives "2".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** 毫米 → 绘图像素 */
    public static float convertDistance(float mm) {
        // Millimetres are scaled by 0.05 before doubleDimension, with the application as context.
        return CommonUtils.doubleDimension(mm * 0.05f, FWApplication.getInstance());
    }

    /** 绘图像素 → 毫米 */
    public static float pixelToLength(float px) {
        // Divides by doubleDimension(0.05f), which is what convertDistance returns for 1 mm.
        return px / CommonUtils.doubleDimension(0.05f, FWApplication.getInstance());
    }

    /** 比例值保留4位小数 */
    public static float ratio(float value) {
        // Example: 0.123456 becomes round(1234.56) = 1235, then 0.1235.
        return Math.round(value * 10000) / 10000f;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** 点列表的副本 */
    public static ArrayList<PointF> convert(ArrayList<PointF> points) {
        return PointF.copyPoints(points);
    }

    /** 宽度设为 width，高度 = width * ratio */
    public static void setViewWidth(View view, float ratio, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        // Example: width 1080 and ratio 0.75 give height 810; the product is truncated to an int.
        params.height = (int) (width * ratio);
        view.setLayoutParams(params);
    }

    /** 宽度为屏幕宽度 */
    public static void setViewWidth(View view, float ratio) {
        setViewWidth(view, ratio, view.getResources().getDisplayMetrics().widthPixels);
    }

    public static void unzip(String zip, String destDir) throws IOException {
        // The trailing separator keeps the prefix test below from matching a sibling folder whose
        // name starts with destDir's name.
        String root = new File(destDir).getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File f = new File(destDir, entry.getName());
                // An entry whose resolved path falls outside destDir stops extraction with an
                // IOException; files already written stay.
                if (!f.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list a file without a separate
                // entry for its directory.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    // copy reads until the current entry ends, where read returns -1; the one
                    // buffer is reused for every entry.
                    copy(in, out, buf);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /** 删除目录下的文件（recursive 时连同子目录），全部删掉返回 true */
    public static boolean clearDir(String dir, boolean recursive) {
        File[] files = new File(dir).listFiles();
        boolean ok = true;
        if (files != null) {
            for (File f : files) {
                // Subdirectories are left alone unless recursive is true; then their contents are
                // cleared first and the directory itself is deleted.
                if (f.isDirectory()) {
                    if (recursive) {
                        // The plain & means f.delete() is still tried when clearing the contents
                        // failed, and any failure makes ok false.
                        ok &= clearDir(f.getPath(), true) & f.delete();
                    }
                } else {
                    ok &= f.delete();
                }
            }
        }
        // The given directory itself is never deleted; a missing one, where listFiles returns
        // null, counts as success.
        return ok;
    }

    private static File[] cacheDirs() {
        return new File[]{FWApplication.getInstance().getCacheDir(), DiskBitmapCache.getCacheDir()};
    }

    /** 缓存大小，如 "12.5M"，没有缓存为 "0M" */
    public static String getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        // Example: 13,107,200 bytes / 1024 / 1024 = 12.5, shown as "12.5M".
        return formatPrice(size / 1024f / 1024f) + "M";
    }

    private static long sizeOf(File f) {
        // A plain file gives its length; a missing path gives 0 from File.length.
        if (!f.isDirectory()) {
            return f.length();
        }
        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static void clearCache() {
        for (File dir : cacheDirs()) {
            // clearDir's results are ignored, and each cache directory itself stays.
            clearDir(dir.getPath(), true);
        }
    }

    /** url 的文件名（最后一段，去掉参数），没有时为 "" */
    public static String nameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        // Example: "a/b/c.png?x=1" gives the path "a/b/c.png" and then "c.png"; a path with no '/'
        // is returned whole, and one ending in '/' gives "".
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** 三维需要 OpenGL ES 2.0 */
    public static boolean isSupport3d(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means 2.0.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider being on counts.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void openWeChat(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Names another app's launcher activity explicitly; if that app is not installed,
        // startOrToast shows the message instead.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startOrToast(activity, intent, "未安装微信");
    }

    /** 加QQ群，key 为群的 Android key */
    public static void joinQQGroup(Activity activity, String key) {
        // The group key is appended unencoded to the end of the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        startOrToast(activity, intent, "未安装手Q或安装的版本不支持");
    }

    public static void openQQChat(Activity activity, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        startOrToast(activity, intent, "未安装手Q或安装的版本不支持");
    }

    private static void startOrToast(Activity activity, Intent intent, String error) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        }
    }
}
