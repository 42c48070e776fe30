package com.selvotro.www.utils;

import android.content.Context;

import com.calrono.www.http.base.LogUtil;
import com.selvotro.www.ui.FTImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's file cache for creatives and icons: one file per URL, named and trimmed as FTImageView
 * does, in the folder that FTImageView reads its cached images from.
 */
public class CacheFileUtil {

    /**
     * Set by init. Every other method builds its paths from this, so init must run before them.
     */
    private static String CACHEDIRPATH;

    public static void init(Context context) {
        CACHEDIRPATH = context.getCacheDir().getAbsolutePath() + "/ftaddemocache";
    }

    /**
     * Deletes the oldest files once the folder is full, keeping the newest ones.
     */
    public static void clearADCache() {
        FTImageView.clearADCache(new File(CACHEDIRPATH));
    }

    public static boolean fileIsExists(String url) {
        // A missing file also has length 0, so missing and empty both count as not cached.
        return getCacheFile(url).length() > 0;
    }

    /**
     * The file of this URL; it may not exist yet.
     */
    public static File getCacheFile(String url) {
        return new File(CACHEDIRPATH, FTImageView.getCacheFileNameFromPath(url));
    }

    /**
     * Writes the stream to the URL's file and returns its path, or null when it can't be written.
     */
    public static String cacheFile(String url, InputStream is) {
        try {
            // The folder is made and trimmed before the new file is written, so this call never
            // clears the file it is about to write.
            new File(CACHEDIRPATH).mkdirs();
            clearADCache();
            File file = getCacheFile(url);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // Copies 1 KB at a time until read returns -1 at the end of the stream.
            for (int len; (len = is.read(buffer)) != -1; ) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            // The caller's stream is closed here as well.
            is.close();
            LogUtil.i("CacheFileUtil", "cached " + file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
