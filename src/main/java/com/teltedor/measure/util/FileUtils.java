/*
 * File I/O helpers. They write and read text in the app's private files area, and read assets and
 * any File into strings. They also pick a storage directory, read a stream fully into bytes,
 * locate files in the houseimgs folder and add one file to a zip stream. The three text readers
 * share one pattern: copy through a 2048-byte buffer into a ByteArrayOutputStream, decode with the
 * platform default charset, log and return null on failure, and close the input in finally.
 * getStorageDir chooses between shared external storage and an app-private directory, and
 * getHouseImageFile and DiskBitmapCache both build on it.
 */
package com.teltedor.measure.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.teltedor.measure.app.FWApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    public static void writePrivateFile(Context context, String fileName,
                                        String body, boolean append) {
        FileOutputStream fos = null;
        // MODE_PRIVATE replaces the file's contents; MODE_APPEND adds to its end.
        int mode = Context.MODE_PRIVATE;
        if (append) {
            mode = Context.MODE_APPEND;
        }
        try {
            fos = context.openFileOutput(fileName, mode);
            // getBytes uses the platform default charset, the same one the read methods use to
            // decode.
            fos.write(body.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("erroy", e.toString());
            }
        }
    }

    public static String readPrivateFile(Context context, String fileName) {
        FileInputStream fis = null;
        String body = null;
        try {
            fis = context.openFileInput(fileName);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
            // toString decodes with the default charset; body stays null when the file is missing
            // or reading fails, so callers must check for null.
            body = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
                Log.e("erroy", e.toString());
            }
        }
        return body;
    }

    public static String readAssetFile(Context context, String fileName) {
        InputStream is = null;
        String body = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
            body = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                Log.e("erroy", e.toString());
            }
        }
        return body;
    }

    public static String readFile(File file) {
        String body = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                sb.write(buf, 0, len);
            }
            body = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
                Log.e("erroy", e.toString());
            }
        }
        return body;
    }

    public static File getStorageDir(Context context) {
        // A null context falls back to the application instance.
        if (context == null) {
            context = FWApplication.getInstance();
        }
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        File file = null;
        // External storage is used only when mounted read-write; read-only media take the private
        // branch, the same as an unmounted card.
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            File mFile = Environment.getExternalStoragePublicDirectory("fuwo");
            // A package-named subfolder inside a folder at the top of shared external storage.
            file = new File(mFile, context.getPackageName());
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            // getDir creates this folder inside the app's private data area if it is absent.
            file = context.getDir("fuwo", Context.MODE_PRIVATE);
        }
        return file;
    }

    /**
     * Takes ownership of the stream: it is closed after a full read, while an exception from read
     * propagates before either close runs.
     */
    public static byte[] readStreamToBytes(InputStream is) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        baos.close();
        is.close();
        return data;
    }

    public static File getHouseImageFile(final String fileName) {
        // Concatenating the File appends its path string, matching the directory
        // DiskBitmapCache.getCacheDir builds.
        File file = new File(getStorageDir(FWApplication.getInstance()) + "/houseimgs/");
        if (!file.exists()) {
            file.mkdirs();
            // An empty t.txt is created only when the directory is first made.
            File tempFile = new File(file, "t.txt");
            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the directory is created; the returned file itself is not.
        return new File(file, fileName);
    }

    /**
     * path is the file on disk and srcFile is the entry name inside the archive; the entry is left
     * open, and the next putNextEntry or finish on zos closes it.
     */
    public static void addFileToZip(String path, String srcFile, ZipOutputStream zos) {
        int bufLen = 2048;
        int len = -1;
        byte[] buf = new byte[bufLen];
        try {
            FileInputStream fis = new FileInputStream(path);
            BufferedInputStream bis = new BufferedInputStream(fis, bufLen);
            zos.putNextEntry(new ZipEntry(srcFile));
            while ((len = bis.read(buf, 0, bufLen)) != -1) {
                zos.write(buf, 0, len);
            }
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
