/*
 * Static helpers for file storage: they pick a root directory, copy streams, locate images in the
 * Universal Image Loader disk cache, serialize objects to app-private files, and turn a Uri into a
 * filesystem path. getRootPath prefers the app's external files directory and falls back to
 * getSDPath, which shows a toast and returns null when storage is not mounted. readObject and
 * writeObject form a pair keyed by a private file name, and both turn any failure into an
 * unchecked RuntimeException. The cache helpers read the ImageLoader singleton, so that loader
 * must be configured first.
 */
package com.torrolio.xiaomingcar.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtils {
    /***
     * RootPath
     * @param con
     * @return
     */
    @SuppressLint("NewApi")
    public static String getRootPath(Context con) {
        String FilePath = null;
        try {
            // On API 8 and above the app-specific external directory is used; getExternalFilesDir
            // returns null when shared storage is unavailable, hence the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                File f = con.getExternalFilesDir(null);
                if (f == null) {
                    FilePath = getSDPath(con);
                } else {
                    FilePath = f.getAbsolutePath();
                }
            } else {
                FilePath = getSDPath(con);
            }
        } catch (Exception e) {
            // Any failure of the preferred lookup also falls back, so the result is null only when
            // getSDPath returns null.
            FilePath = getSDPath(con);
        }
        return FilePath;
    }

    /**
     * 可用的储存器
     * @param context
     * @return
     */
    public static String getSDPath(Context context) {
        String sdDir = null;
        // Only the MEDIA_MOUNTED state counts as usable; read-only or removed states go to the
        // else branch and yield null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            try {
                sdDir = Environment.getExternalStorageDirectory()
                        .getCanonicalPath();
            } catch (IOException e) {
                // A failure resolving the canonical path is rethrown unchecked, so callers need
                // not declare IOException.
                throw new RuntimeException(e);
            }
        } else {
            // Showing a toast needs a thread with a Looper, such as the main thread; the method
            // then returns null, so callers must check for it.
            Toast.makeText(context, "储存器不可用", Toast.LENGTH_SHORT).show();
        }
        return sdDir;
    }

    /**
     * 流的复制
     * @param input
     * @param output
     * @throws IOException
     */
    public static void copyFile(InputStream input, OutputStream output) throws IOException {
        // Copies in 1 KB chunks until read returns -1; a 2500-byte stream takes writes of 1024,
        // 1024 and 452 bytes. Neither stream is flushed or closed here; the caller owns both.
        byte[] buf = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buf)) != -1) {
            output.write(buf, 0, bytesRead);
        }
    }

    /**
     * 获取图片的缓存路径
     * @param imageUri
     * @return
     */
    public static String getImageDiskCachePath(String imageUri){
        // Asks the loader's disk cache for the File mapped to this URI and returns its absolute
        // path.
        return ImageLoader.getInstance().getDiskCache().get(imageUri).getAbsolutePath();
    }

    /**
     * 测试文件是否存在
     * @param imageUri
     * @return
     */
    public static boolean isFileExists(String imageUri) {
        String filePath = FileUtils.getImageDiskCachePath(imageUri);
        File file = new File(filePath);
        // True only when the cache file for this URI is present on disk, which tells whether the
        // image is already cached.
        return file.exists();
    }

    /**
     *
     * 功能描述：从内存中读取对象数据
     *
     * @return
     */
    public static Object readObject(Context context, String key)
    {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object readObj;
        try
        {
            // Reads the private file named key, as written by writeObject with the same key, and
            // deserializes the single object stored in it.
            fis = context.openFileInput(key);
            ois = new ObjectInputStream(fis);
            readObj = ois.readObject();
        }
        catch (Exception e)
        {
            // A missing file, a stream error or an unknown class all end here; the
            // RuntimeException is created without a cause attached.
            throw new RuntimeException();
        }
        finally
        {
            // Close errors are ignored, so a read that succeeded still returns its object.
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
                if (ois != null)
                {
                    ois.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        // Callers get a plain Object and must cast it to the type that was written.
        return readObj;
    }

    /**
     *
     * 功能描述：往内存中缓存对象数据
     *
     * @param context
     * @param key 文件名
     * @param object 需要保存的对象数据
     */
    public static void writeObject(Context context, String key, Object object)
    {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
            // MODE_PRIVATE replaces any existing file of that name and keeps it readable only by
            // this app.
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // The object and everything it references must be Serializable, or writeObject throws
            // and the catch below turns it into a RuntimeException.
            oos.writeObject(object);
            oos.flush();
        }
        catch (Exception e)
        {
            throw new RuntimeException();
        }
        finally
        {
            // As in readObject, errors while closing are ignored.
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
                if (oos != null)
                {
                    oos.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * 获取真实路径
     * @param context
     * @param contentUri
     * @return
     */
    public static String getRealFilePath(Context context, Uri contentUri) {

        // A null Uri yields null without touching the content resolver.
        if (null == contentUri) {
            return null;
        }

        final String scheme = contentUri.getScheme();

        String data = null;

        if (scheme == null) {
            data = contentUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

            // For content URIs the MediaStore DATA column is queried; a null cursor leaves data
            // null.
            Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {

                // Only the first row is read; an empty cursor or a missing DATA column leaves data
                // null.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }

        // Schemes other than none, file and content fall through and return null.
        return data;
    }
}
