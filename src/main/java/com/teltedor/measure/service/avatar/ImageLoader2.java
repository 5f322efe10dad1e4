/*
 * Loads images from URLs into views or onto disk through one shared Volley queue and loader, and
 * turns local photo files into small, upright JPEG bitmaps. The static initializer builds the
 * queue and loader once, backed by DiskBitmapCache, and every URL method sends its request through
 * that loader. The download methods wrap a listener whose response hands the decoded bitmap to
 * saveBitmapToDir, which writes a quality-90 JPEG and then recycles the bitmap. For local files,
 * loadScaledBitmap reads the bounds, picks a sample size, decodes, rotates by the EXIF angle and
 * recompresses; scaleAndSaveBitmap writes that result under getAppDir.
 */
package com.teltedor.measure.service.avatar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.DiskBitmapCache;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.crypto.IdGenerator;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader2 {
  /**
   * Public, static and shared by every caller, so stopping or replacing the queue affects all
   * loads made through this class.
   */
  public static RequestQueue requestQueue;
  public static ImageLoader imageLoader;

  static {
    // Runs when the class is first used, so FWApplication.getInstance() must already return the
    // application by then.
    requestQueue = Volley.newRequestQueue(FWApplication.getInstance());

    imageLoader = new ImageLoader(requestQueue, new DiskBitmapCache());
  }

  /**
   * Although this is an instance method, it stops the single static queue, which halts dispatching
   * for every caller of this class.
   */
  public void stopRequests() {
    if (requestQueue != null) {
      requestQueue.stop();
    }
  }

  /**
   * The tag is set even when the URL is null. Volley's listener shows defResId while loading and
   * errResId on failure, and width and height cap the decoded size. When the URL is null no
   * request is made, so the view keeps its current image.
   */
  public static void loadImage(ImageView imageView, String imgUrl, int defResId, int errResId, int width, int height) {
    imageView.setTag(imgUrl);

    ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(imageView,
        defResId, errResId);
    if (imgUrl != null) {
      imageLoader.get(imgUrl, listener, width, height);
    }
  }

  /**
   * Sets the same tag, uses the same listener and makes the same capped request as loadImage.
   */
  public static void loadImageWithHolder(ImageView imageView, String imgUrl, int defResId, int errResId, int width, int height) {
    imageView.setTag(imgUrl);

    ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(imageView,
        defResId, errResId);
    if (imgUrl != null) {
      imageLoader.get(imgUrl, listener, width, height);
    }
  }

  /**
   * Calls the two-argument get, which Volley treats as a 0 by 0 limit, so the image is decoded at
   * its full size.
   */
  public static void loadImageSized(ImageView imageView, String imgUrl, int defResId, int errResId) {
    imageView.setTag(imgUrl);

    ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(imageView,
        defResId, errResId);
    if (imgUrl != null) {
      imageLoader.get(imgUrl, listener);
    }
  }

  public static void loadImageSizedWithHolder(ImageView imageView, String imgUrl, int defResId, int errResId) {
    imageView.setTag(imgUrl);

    ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(imageView,
        defResId, errResId);
    if (imgUrl != null) {
      imageLoader.get(imgUrl, listener);
    }
  }

  /**
   * Volley's listener only applies a resource id when it is not 0, so here the view is left
   * unchanged while loading and on error.
   */
  public static void displayImage(ImageView imageView, String imgUrl) {
    loadImageSizedWithHolder(imageView, imgUrl, 0, 0);
  }

  /**
   * Volley may call onResponse first with a null bitmap while the request is pending, so the null
   * check saves only the final image. The file goes to "/img/" with the flag false, so no media
   * scan runs. Errors are only printed.
   */
  public static void downloadAndSave(final String url, final String name, final Context context) {
    ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
      @Override
      public void onErrorResponse(VolleyError arg0) {
        arg0.printStackTrace();
      }

      @Override
      public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
        if (imageContainer.getBitmap() != null) {
          Log.e("onResponse", "true");

          saveBitmap(context, url, name, imageContainer.getBitmap(), false);
        }

      }
    };
    if (url != null) {
      imageLoader.get(url, listener);
    }

  }

  /**
   * When a listener is given, it receives the bitmap and nothing is saved; the file is written
   * only when the listener is null. Errors are forwarded only to a non-null listener.
   */
  public static void downloadAndSaveWithListener(final String url, final String name, final Context context, final ImageLoader.ImageListener listener) {
    ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
      @Override
      public void onErrorResponse(VolleyError arg0) {
        if (listener != null) {
          listener.onErrorResponse(arg0);
        }
      }

      @Override
      public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
        if (imageContainer.getBitmap() != null) {

          if (listener != null) {
            listener.onResponse(imageContainer, arg1);
          } else {
            Log.e("onResponse", "true");

            saveBitmap(context, url, name, imageContainer.getBitmap(), false);
          }


        }

      }
    };
    if (url != null) {
      imageLoader.get(url, imageListener);
    }

  }

  /**
   * 下载并按照新名字，保存图片
   */
  public static void downloadImage(final String url, final Context context) {
    // Passing a null name makes saveBitmapToDir derive the file name from the URL.
    downloadAndSave(url, null, context);
  }

  /**
   * use name to save file
   */
  public static void saveBitmap(Context con, String url, String name, Bitmap bitmap, boolean hasAddWaterMark) {
    // Always uses the fixed "/img/" subdirectory under the storage directory.
    saveBitmapToDir(con, url, "/img/", name, bitmap, hasAddWaterMark);
  }

  public static void saveBitmapToDir(Context con, String url, String dirName, String name, Bitmap bitmap, boolean hasAddWaterMark) {

    // A caller-supplied name wins; only a null name falls back to IdGenerator.nameFromUrl(url).
    String imgName = (null == name) ? IdGenerator.nameFromUrl(url) : name;
    Log.e("imgName", imgName);

    File f;
    FileOutputStream fOut = null;

    // With an empty name nothing is written and the bitmap is not recycled.
    if (!"".equals(imgName)) {
      // Paths are joined by plain concatenation, so dirName needs a leading and a trailing
      // separator: "/img/" and "a.jpg" give <storage>/img/a.jpg.
      f = new File(FileUtils.getStorageDir(con).getAbsolutePath() + dirName + imgName);

      if (!f.getParentFile().exists()) {
        f.getParentFile().mkdirs();
      }

      Logger.debug("saveBitmap", f.getAbsolutePath());

      try {

        fOut = new FileOutputStream(f);
        if (!bitmap.isRecycled()) {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
          fOut.flush();

          // The flag only decides whether the written file is passed to scanMediaFile.
          if (hasAddWaterMark) {
            scanMediaFile(f, imgName);
          }
        }


      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (fOut != null) {
          try {
            fOut.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          // Runs only when the stream was opened; afterwards the caller's bitmap is recycled and
          // cannot be drawn again.
          if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
          }
        }
      }
    }
  }

  /**
   * 在图片中绘制水印
   */
  public static Bitmap drawTextWatermark(Bitmap src, String waterMark) {

    // A null source is returned as is; otherwise the source is left untouched and a new ARGB_8888
    // copy is returned.
    if (src == null) {
      return src;
    }

    int w = src.getWidth();
    int h = src.getHeight();

    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas cv = new Canvas(bitmap);
    Paint paint = new Paint();

    paint.setDither(true);
    paint.setFilterBitmap(true);

    Rect src1 = new Rect(0, 0, w, h);
    Rect dst = new Rect(0, 0, w, h);

    cv.drawBitmap(src, src1, dst, paint);
    paint.setTextSize(50);
    paint.setColor(Color.parseColor("#ff0000"));

    Path path = new Path();
    // Integer division puts the baseline at four fifths of the height: for h = 1000 the text runs
    // along y = 800.
    path.moveTo(0, h * 4 / 5);
    path.lineTo(w, h * 4 / 5);
    // With CENTER alignment the text is centred on the path's midpoint, x = 300 for a width of
    // 600.
    paint.setTextAlign(Paint.Align.CENTER);
    if (waterMark != null) {
      cv.drawTextOnPath(waterMark, path, 0, 0, paint);
    }

    return bitmap;
  }

  private static void scanMediaFile(File file, String imgName) {
    try {
      // Adds the image to the media store and also broadcasts a scan of the file URI, so galleries
      // can list it. A missing file is only printed.
      MediaStore.Images.Media.insertImage(
          FWApplication.getInstance().getContentResolver(), file.getAbsolutePath(), imgName, null);

      Uri fileUri = Uri.fromFile(file);
      Intent scanIntent = new Intent(
          "android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
      FWApplication.getInstance().sendBroadcast(scanIntent);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * 下载并按照新名字，保存图片 for 返回bitmap使用
   */
  public static void downloadAndSaveAndScan(final String url, final String name, final Context context, final ImageLoader.ImageListener listener) {
    // The listener is dereferenced without a null check, so callers must pass one. Errors are
    // forwarded to it unchanged.
    ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
      @Override
      public void onErrorResponse(VolleyError arg0) {
        listener.onErrorResponse(arg0);
      }

      @Override
      public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
        if (imageContainer.getBitmap() != null) {
          Log.e("onResponse", "true");
          Bitmap src = imageContainer.getBitmap();
          // A copy is saved because saveBitmap recycles the bitmap it is given, which keeps the
          // container's bitmap usable for the listener. The ARGB_8888 fallback covers bitmaps
          // whose config is null. The flag true makes the saved file get scanned.
          saveBitmap(context, url, name, src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, false), true);
          listener.onResponse(imageContainer, arg1);
        }

      }
    };
    if (url != null) {
      imageLoader.get(url, imageListener);
    }
  }

  /**
   * Note the parameter order: height before width. Each axis is scaled on its own, so the aspect
   * ratio can change. For a 400 by 200 bitmap with width 200 and height 100, both factors are 0.5.
   * An equal dimension keeps a factor of 1.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, float height, float width) {
    Matrix matrix = new Matrix();
    float scaleHeight = 1;
    float scaleWidth = 1;

    float bitmapHeight = bitmap.getHeight();
    if (bitmapHeight > height) {
      if (bitmapHeight != 0) {
        scaleHeight = height / bitmapHeight;
      }
    } else if (height > bitmapHeight) {
      if (height != 0) {
        scaleHeight = height / bitmapHeight;
      }
    }

    float bitmapWidth = bitmap.getWidth();
    if (bitmapWidth > width) {
      if (bitmapWidth != 0) {
        scaleWidth = width / bitmapWidth;
      }
    } else if (width > bitmapWidth) {
      if (width != 0) {
        scaleWidth = width / bitmapWidth;
      }
    }

    matrix.postScale(scaleWidth, scaleHeight); // 使用后乘法缩放

    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
        bitmap.getHeight(), matrix, true);

  }

  /**
   * Returns true whenever a bitmap was decoded, even if the write then fails, because
   * saveBitmapToAppDir only prints its errors.
   */
  public static boolean scaleAndSaveBitmap(String srcPath, float width, float height, String savePath) {
    Bitmap bitmap = loadScaledBitmap(srcPath, width, height);
    if (bitmap != null) {
      saveBitmapToAppDir(bitmap, savePath);
      return true;
    }
    return false;
  }

  public static void saveBitmapToAppDir(Bitmap bitmap, String path) {
    // path is taken relative to getAppDir(). Parent folders are not created here, so they must
    // already exist. The bitmap is recycled after a successful open.
    if (path == null || bitmap == null) {
      return;
    }

    File file = new File(getAppDir() + "/" + path);

    FileOutputStream fOut = null;

    try {

      fOut = new FileOutputStream(file);
      if (!bitmap.isRecycled()) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        fOut.flush();
      }


    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fOut != null) {
        try {
          fOut.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
    }

  }

  /**
   * <b>手机：</b>文件存储在应用私有目录 app_examplecorp 下<br/>
   * <b>SD卡：</b>文件就存储在sd卡根目录/examplecorp
   */
  public static File getAppDir() {
    File appDir;

    // A mounted external card uses a fixed-named folder at its root, created on demand. Otherwise
    // getDir returns a private app directory and creates it if needed.
    boolean hasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    if (hasSdcard) {
      appDir = new File(Environment.getExternalStorageDirectory(), "examplecorp");
      if (!appDir.exists()) {
        // 此方法是创建多级目录
        appDir.mkdirs();
      }
    } else {
      appDir = FWApplication.getInstance().getDir("examplecorp", Context.MODE_PRIVATE);
    }

    return appDir;
  }

  // 加载图片
  public static Bitmap loadScaledBitmap(String srcPath, float width, float height) {

    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first pass decodes only the bounds, so no pixel memory is used.
    options.inJustDecodeBounds = true;

    // 加载照片尺寸
    FileInputStream fis = null;
    try {
      Logger.e("imgPath", srcPath);
      File file = new File(srcPath);
      if (!file.exists()) {
        return null;
      }
      fis = new FileInputStream(file);
      BitmapFactory.decodeStream(fis, null, options);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    float hh = height;
    float ww = width;

    int outWidth = options.outWidth;
    int outHeight = options.outHeight;

    // Zero or negative bounds mean the file could not be read as an image, and null is returned.
    boolean can = outWidth > 0 && outHeight > 0;

    if (can) {
      // 设置缩放比例
      int be = 1;

      // Non-positive limits fall back to 480 wide and 800 high.
      hh = hh > 0 ? hh : 800f;
      ww = ww > 0 ? ww : 480f;

      // The longer side picks the divisor. A 3000 by 2000 image against width 480 gives (int)6.25
      // = 6. A 2000 by 3000 image against height 800 gives 3. The decoder may round the sample
      // size down to a power of two.
      if (outWidth >= outHeight && outWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
        be = (int) (options.outWidth / ww);
      } else if (outWidth < outHeight && outHeight > hh) {// 如果高度高的话根据高度固定大小缩放
        be = (int) (options.outHeight / hh);
      }

      if (be <= 0) {
        be = 1;
      }

      options.inSampleSize = be;

      // 加载缩小过的照片
      options.inJustDecodeBounds = false;

      Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
      // Reads the EXIF angle from the same path, so the sampled bitmap is turned upright before it
      // is compressed toward 200 KB.
      return compressToSize(rotateBitmap(readExifRotation(srcPath),
          bitmap), 200);
    }

    return null;
  }

  public static Bitmap compressToSize(Bitmap bitmap, int maxSize) {
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int options = 100;
    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法
    // Sizes are whole kilobytes, so with maxSize 200 a 205000-byte result (200 KB) stops the loop.
    // The first pass repeats quality 100, then tries 90, 80 and so on.
    while (baos.toByteArray().length / 1024 > maxSize) {
      baos.reset();// 重置baos即清空baos
      bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
      options -= 10;// 每次都减少10
    }
    // Returns a new bitmap decoded from the JPEG bytes; the input bitmap is not recycled.
    return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
  }

  public static int readExifRotation(String path) {// 图片角度
    int exifRotation = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      int exifOrientation = exifInterface.getAttributeInt(
          ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

      // Only the three pure rotations map to angles; flipped orientations, a missing tag and an
      // IOException all give 0.
      switch (exifOrientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          exifRotation = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          exifRotation = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          exifRotation = 270;
          break;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return exifRotation;
  }

  public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
    Bitmap result = null;
    Matrix matrix = new Matrix();
    // With angle 0 the matrix is the identity, and createBitmap can hand back the same object,
    // which the check below then leaves unrecycled.
    matrix.postRotate(angle);
    try {
      result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
          bitmap.getHeight(), matrix, true);
    } catch (OutOfMemoryError e) {
    }
    // On OutOfMemoryError the unrotated input is returned as is.
    if (result == null) {
      result = bitmap;
    }

    if (bitmap != result) {
      bitmap.recycle();
    }

    return result;
  }

  /**
   * Memory cache limited to 8 MiB of pixel bytes. sizeOf uses rowBytes times height, so a 1000 by
   * 1000 ARGB_8888 bitmap counts as 4000 × 1000 = 4,000,000 bytes, close to half the capacity.
   */
  public static class BitmapLruCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
        8 * 1024 * 1024) {

      @Override
      protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
      }
    };

    @Override
    public Bitmap getBitmap(String url) {
      return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
      cache.put(url, bitmap);
    }
  }

}
