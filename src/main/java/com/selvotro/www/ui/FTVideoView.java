/*
 * VideoView that can play from a local cache. setVideoURI stores the URI, and when isUseCache is
 * on it plays a non-empty cached file. Otherwise it falls back to the network URI while a
 * background thread downloads the stream into the cache under the URL string. onMeasure can force
 * the size given to setVideoSize, and getURLPathFileName flattens a URL into a file-name-like
 * string. isUseCache must be set before setVideoURI to have any effect.
 */
package com.selvotro.www.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import com.selvotro.www.utils.CacheFileUtil;
import com.calrono.www.http.base.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FTVideoView extends VideoView {
    /**
     * tag
     */
    private static String TAG = FTVideoView.class.getSimpleName();

    /**
     * 视频填充视图
     */
    public static int VIDEO_FILL_VIEW = 1;
    /**
     * 视频自动适应视图
     */
    public static int VIDEO_AUTO_ADAPT_VIEW = 2;

    /**
     * 视频显示方式（1 为填充视图）
     */
    private int DISPLAYTYPE = VIDEO_FILL_VIEW;
    /**
     * 视频宽度
     */
    private int mVideoWidth;
    /**
     * 视频高度
     */
    private int mVideoHeight;
    /**
     * 视频资源路径
     */
    private Uri videoPath;

    /**
     * 是否启用缓存功能
     */
    public boolean isUseCache = false;

    /**
     * 无归属布局
     */
    public FTVideoView(Context context) {
        super(context);
    }

    /**
     * 有归属布局  不带样式
     */
    public FTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 有归属布局  带样式
     */
    public FTVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 获取视频显示方式
     */
    public int getDISPLAYTYPE() {
        return DISPLAYTYPE;
    }

    /**
     * 设置视频显示方式
     */
    public void setDISPLAYTYPE(int DISPLAYTYPE) {
        this.DISPLAYTYPE = DISPLAYTYPE;
    }

    @Override
    public void setVideoURI(Uri uri) {
        // The branch is chosen once per call, so changing isUseCache later does not change the
        // current source.
        videoPath = uri;

        if (isUseCache) {
            useCacheVideo();
        } else {
            useNetWorkVideo();
        }
    }

    /**
     * 原生获取视频宽度，不要和这里的潜逃
     */
    public int getVideoWidth() {
        // Returns only what setVideoSize stored, which is zero until it is called, not the size
        // the player reports.
        return mVideoWidth;
    }

    /**
     * 原生获取视频高度，不要和这里的混淆
     */
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Height comes first in the argument order, and both values feed onMeasure in fill mode.
     */
    public void setVideoSize(int videoHeight, int videoWidth) {
        mVideoHeight = videoHeight;
        mVideoWidth = videoWidth;
    }

    /**
     * 使用网络视频
     */
    private void useNetWorkVideo() {
        // Playback starts from the remote URI at once, and any caching below runs alongside it.
        super.setVideoURI(videoPath);

        // When called straight from setVideoURI this is false, so a download starts only through
        // the fallback in useCacheVideo.
        if (isUseCache) {
            // Network I/O runs on its own thread, off the caller's thread, and any failure is only
            // logged.
            new Thread() {
                public void run() {
                    //下载
                    try {// 要下载的文件路径。
                        URL url = new URL(videoPath.toString());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        // The connect timeout is 10 seconds (1000 * 10 ms).
                        conn.setConnectTimeout(1000 * 10);
                        int code = conn.getResponseCode();
                        // Any status other than 200 is logged and nothing is written to the cache.
                        if (code == 200) {
                            // 要下载的文件的输入流。
                            InputStream in = conn.getInputStream();
                            // The URL string is the cache key, the same key useCacheVideo looks
                            // up.
                            CacheFileUtil.cacheFile(videoPath.toString(), in);
                            Log.i(TAG, "cache video success.");
                        } else {
                            Log.i(TAG, "cache video fail. http error,code:" + code);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "cache video fail. Exception:" + e.getMessage());
                    }
                }
            }.start();
        } else {
            Log.i(TAG, "no need cache video.");
        }
    }

    /**
     * 使用缓存视频
     */
    private void useCacheVideo() {
        File videoCacheFile = CacheFileUtil.getCacheFile(videoPath.toString());

        // A missing or zero-length file counts as not cached, so an empty leftover file leads to
        // another download.
        if (videoCacheFile != null && videoCacheFile.length() > 0) {
            String filePath = videoCacheFile.getAbsolutePath();
            Log.i(TAG, "使用缓存视频,filePath:" + filePath);
            super.setVideoURI(Uri.parse(videoCacheFile.getAbsolutePath()));
        } else {
            useNetWorkVideo();
            Log.i(TAG, "使用网络视频");
        }
    }

    // 控制比例
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //处理尺寸
        if (DISPLAYTYPE == VIDEO_FILL_VIEW) {
            // In fill mode, each stored dimension overrides the default measure when it is
            // positive. For example, stored width 640 and height 0 give width 640 with the default
            // height.
            int width = getDefaultSize(getWidth(), widthMeasureSpec);
            int height = getDefaultSize(getHeight(), heightMeasureSpec);
            if (mVideoWidth > 0) {
                width = mVideoWidth;
            }

            if (mVideoHeight > 0) {
                height = mVideoHeight;
            }
            setMeasuredDimension(width, height);
        } else {
            // Any other display type uses VideoView's own aspect-preserving measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * @param url 显示url
     * @return 获取url的文件名
     */
    public String getURLPathFileName(String url) {
        StringBuilder path = new StringBuilder();
        String[] split = url.split("\\/");
        for (String aSplit : split) {
            path.append(aSplit);
        }
        String s = path.toString().replace(":", "");
        LogUtil.i("getURLPathFileName", "文件名：" + s);
        return s;
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1, and leaves
     * the input stream open for the caller.
     */
    private byte[] readInputStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
}
