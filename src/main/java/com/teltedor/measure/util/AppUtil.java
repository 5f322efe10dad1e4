/*
 * Reads the app's version from the package manager, checks whether a given activity is in front,
 * and saves screenshots of a view as JPEG files. All three capture methods go through
 * saveViewImage, which merges the sketch drawn on a SurfaceView with the window's ordinary views
 * into one bitmap.
 */
package com.teltedor.measure.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.teltedor.measure.R;
import com.teltedor.measure.widget.DrawViewNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 应用版本信息与界面截图
 */
public class AppUtil {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup gives an empty name here and a code of 0.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // 发起检查的界面仍在最前面时才弹出升级提示
    public static boolean shouldShowUpdate(String activityClassName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the top task; with no task or no top activity the answer is false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && activityClassName.equals(tasks.get(0).topActivity.getClassName());
    }

    // 截图保存到 存储目录/img/name (分享时使用)
    public static void captureScreen(View view, String name) {
        saveViewImage(view, new File(FileUtils.getStorageDir(view.getContext()), "img/" + name));
    }

    // 截图保存到相册 Pictures/dir/name.jpg
    public static void captureScreen(View view, String name, String dir) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                dir + "/" + name + ".jpg");
        // The media scan is requested only after a successful write, so the gallery sees a
        // complete file.
        if (saveViewImage(view, file)) {
            view.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    // 标注后的户型图片,保存到 houseimgs 目录(随户型图片一起打包上传)
    public static void saveBitmap(View view, String fileName) {
        saveViewImage(view, FileUtils.getHouseImageFile(fileName));
    }

    private static boolean saveViewImage(View view, File file) {
        // createBitmap rejects a zero size, so a view that is not laid out writes nothing and
        // returns false.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        View sketch = view.findViewById(R.id.sketch_draw_view);
        if (sketch instanceof DrawViewNew) { // 户型画在 SurfaceView 的 surface 上, 窗口的 view 盖在它上面
            int[] at = new int[2], root = new int[2];
            sketch.getLocationInWindow(at);
            view.getLocationInWindow(root);
            canvas.save();
            // Shifts the canvas by the sketch's offset inside view: a sketch at (0,200) in the
            // window and a view at (0,100) give (0,100). The clip keeps drawing inside the
            // sketch's bounds.
            canvas.translate(at[0] - root[0], at[1] - root[1]);
            canvas.clipRect(0, 0, sketch.getWidth(), sketch.getHeight());
            ((DrawViewNew) sketch).drawOn(canvas);
            canvas.restore();
        }
        // The window views are drawn into a separate bitmap with alpha and laid over the sketch,
        // so their transparent areas let the sketch show through the RGB_565 base.
        Bitmap window = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(window));
        canvas.drawBitmap(window, 0, 0, null);
        window.recycle();
        // If the folder cannot be created, opening the stream throws an IOException and the method
        // returns false.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The finally block recycles the bitmap and closes the stream on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
