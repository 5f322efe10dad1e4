/*
 * Two-level bitmap cache for Volley's ImageLoader: an in-memory LruCache sized in bitmap bytes, in
 * front of a disk LRU cache under the app's storage directory. getBitmap checks memory, then disk,
 * and copies a disk hit into memory. putBitmap writes to memory and, when the disk has no entry
 * yet, stores a JPEG copy. Both caches are static fields, so constructing another instance
 * replaces them for all instances. Disk keys are MD5 hex strings of the request key, because raw
 * keys such as URLs can hold characters that DiskLruCache rejects.
 */
package com.teltedor.measure.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.teltedor.measure.app.FWApplication;
import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskBitmapCache implements ImageLoader.ImageCache {
    private static LruCache<String, Bitmap> memoryCache;
    private static DiskLruCache diskCache;
    private final static int MAX_DISK_CACHE_SIZE = 10 * 1024 * 1024;
    private String tag = getClass().getSimpleName();

    public DiskBitmapCache() {
        //分配一块内存用作内存缓存
        final long maxMemory = Runtime.getRuntime().maxMemory();//B
        // One tenth of the heap limit in bytes, e.g. a 256 MB heap gives about 25.6 MB; sizeOf
        // must therefore report bytes too.
        final int cacheSize = (int) (maxMemory / 10);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapByteCount(key, value);
            }

            //bitmap的大小规则
            protected int bitmapByteCount(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        //初始化硬盘缓存
        try {
            // The app's version code is the cache version, so a new version code clears the disk
            // cache on open; each entry holds one value. If opening fails, diskCache keeps its
            // previous value, which is null on first construction, and the null checks skip disk
            // access.
            diskCache = DiskLruCache.open(getCacheDir(), getVersionCode(FWApplication.getInstance()),
                    1, MAX_DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取bitmap cache
     *
     * @param key
     * @return Bitmap
     */
    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bmp = null;
        //先到内存中取，没有再去硬盘取
        if (memoryCache.get(key) != null) {
            bmp = memoryCache.get(key);
        } else {
            String keyt = hashKey(key);
            DiskLruCache.Snapshot snapShot = null;
            if (diskCache == null) {
                return null;
            }

            try {
                if ((snapShot = diskCache.get(keyt)) != null) {
                    if (snapShot != null) {
                        // Value index 0 is decoded; a hit that decodes is put into memory so the
                        // next lookup skips the disk.
                        bmp = BitmapFactory.decodeStream(snapShot.getInputStream(0));
                        snapShot.close();
                        if (bmp != null) {
                            memoryCache.put(key, bmp);
                        }
                    } else {
                        return null;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }

    /**
     * 设置硬盘缓存和内存缓存
     *
     * @param key
     * @param bitmap
     */
    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // Memory is updated first, even when the disk cache could not be opened.
        memoryCache.put(key, bitmap);
        String keyDisk = hashKey(key);
        try {
            if (diskCache == null) return;

            DiskLruCache.Snapshot snapShot = diskCache.get(keyDisk);
            // An existing disk entry is left as it is and only its snapshot is closed, so a
            // different bitmap under the same key is not rewritten to disk.
            if (snapShot != null) {
                snapShot.close();
            }
            if (snapShot == null) {
                DiskLruCache.Editor editor = diskCache.edit(keyDisk);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    // JPEG at quality 100 drops any alpha channel.
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    if (compressed) {
                        editor.commit();
                    } else {
                        // abort discards the partial write, so no broken entry is left behind.
                        editor.abort();
                    }
                }
                // flush writes the journal so the new entry is recorded in it.
                diskCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static File getCacheDir() {
        // The same houseimgs folder that FileUtils.getHouseImageFile builds, so both share one
        // directory.
        return new File(FileUtils.getStorageDir(FWApplication.getInstance()).getAbsolutePath() + "/houseimgs/");
    }

    /**
     * 获得软件版本号
     *
     * @param context
     * @return int
     */
    public int getVersionCode(Context context) {
        // Falls back to 1 if the package cannot be found.
        int versionCode = 1;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String hashKey(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] md5 = digest.digest(key.getBytes());
            // Signum 1 makes the digest read as positive; toString(16) omits leading zero digits,
            // so the string can be shorter than 32 characters before the loop.
            cacheKey = new BigInteger(1, md5).toString(16);

            for (int i = 0; i < 32 - cacheKey.length(); i++) {
                cacheKey = "0" + cacheKey;
            }
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one; every Java platform is required
            // to provide MD5.
            throw new RuntimeException("没有md5这个算法！");
        }
        return cacheKey;
    }

}
