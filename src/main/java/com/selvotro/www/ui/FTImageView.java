/*
 * ImageView that loads a bitmap from an HTTP address or from an on-disk cache, scales it down to
 * the view size, and can clip it to rounded corners. setImageURL chooses a path based on
 * isUseCache. The network path runs on a new thread and reports start, success or failure as
 * Message codes to a Handler, which sets the bitmap and calls the listener. When caching, the
 * downloaded bytes are decoded and also written under a file name derived from the address. Before
 * each write, the shared static directory is trimmed by deleting the oldest files.
 */
package com.selvotro.www.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class FTImageView extends ImageView {

    private static final String TAG = "FTImageView";

    private String imagePath;
    private ImageURLLoadListener imageURLLoadListener;

    /**
     * Static and set by every constructor, so it stays null until one instance exists; every
     * instance shares the same cache directory, which is also CacheFileUtil's.
     */
    static String CACHEDIRPATH;

    /**
     * The cache is trimmed once it holds maxFileCount - 1 or more files, that is 9 or more with the
     * value 10.
     */
    private static int maxFileCount = 10;//缓存图片最大值
    /**
     * When a trim happens, the loop in clearADCache deletes all files except the newest
     * afterClearListSize - 1.
     */
    private static int afterClearListSize = 5;//清理后剩余图片数量

    /**
     * Message codes sent to handler by the load paths; the two error codes differ only in their
     * log text.
     */
    public static final int GET_DATA_START = 1;
    public static final int GET_DATA_SUCCESS = 2;


    public static final int NETWORK_ERROR = 3;
    public static final int SERVER_ERROR = 4;

    /**
     * Read when setImageURL is called and again on the download thread when the response arrives,
     * so changing it mid-load decides whether bytes are cached.
     */
    public boolean isUseCache = false;

    public boolean rounded = false;
    float width, height;


    /**
     * Created with no looper argument, so it is bound to the looper of the thread constructing the
     * view (normally the main thread); that is where setImageBitmap and the listener callbacks
     * run.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case GET_DATA_START:

                    if (imageURLLoadListener != null) {
                        imageURLLoadListener.onStart();
                    }
                    break;

                case GET_DATA_SUCCESS:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    FTImageView.this.setImageBitmap(bitmap);

                    if (imageURLLoadListener != null) {
                        imageURLLoadListener.onFinish(bitmap);
                    }

                    break;

                case SERVER_ERROR:
                    Log.i(TAG, "服务器发生错误");
                    if (imageURLLoadListener != null) {
                        imageURLLoadListener.onError();
                    }
                    break;

                case NETWORK_ERROR:

                    Log.i(TAG, "网络连接失败");
                    if (imageURLLoadListener != null) {
                        imageURLLoadListener.onError();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public FTImageView(Context context) {
        this(context, null);
    }

    public FTImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FTImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Overwritten by each new instance, but always with the same path under the app's cache
        // directory.
        CACHEDIRPATH = getContext().getCacheDir().getAbsolutePath() + "/ftaddemocache";


        // Before API 18, a hardware-accelerated canvas does not support clipPath, so the software
        // layer keeps the rounded clip in onDraw working.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setImageURLLoadListener(ImageURLLoadListener listener) {

        this.imageURLLoadListener = listener;
    }


    //设置图片地址
    public void setImageURL(String imagePath) {

        this.imagePath = imagePath;

        if (isUseCache) {
            useCacheImage();
        } else {
            useNetWorkImage();
        }
    }

    public void useNetWorkImage() {

        // A new thread starts for every call, and no earlier request is cancelled, so with
        // repeated calls the last one to finish decides the image shown; each caches its bytes
        // under its own address.
        final String imagePath = this.imagePath;
        new Thread() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(GET_DATA_START);

                    // Only status 200 counts as success; any other status sends SERVER_ERROR, and
                    // any exception, including a timeout after 10 seconds of connecting, sends
                    // NETWORK_ERROR.
                    URL url = new URL(imagePath);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    con.setRequestMethod("GET");
                    con.setConnectTimeout(10000);
                    int code = con.getResponseCode();
                    if (code == 200) {
                        //服务器返回一个流 这个流中就是一张图片
                        InputStream is = con.getInputStream();

                        Bitmap bitmap = null;
                        if (isUseCache) {

                            //写入缓存
                            ByteArrayInputStream bitmapInputStream = null;
                            ByteArrayInputStream cacheInputStream = null;

                            // The response is buffered fully in memory so the same bytes can feed
                            // both decoding and the cache file, since the network stream can only
                            // be read once.
                            ByteArrayOutputStream result = new ByteArrayOutputStream();

                            try {
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = is.read(buffer)) > -1) {
                                    result.write(buffer, 0, len);
                                }
                                result.flush();


                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            }

                            bitmapInputStream = new ByteArrayInputStream(result.toByteArray());
                            cacheInputStream = new ByteArrayInputStream(result.toByteArray());

                            bitmap = getCompressBitmap(bitmapInputStream);

                            cacheFile(imagePath, cacheInputStream);

                        } else {

                            bitmap = getCompressBitmap(is);
                        }

                        Message message = Message.obtain();
                        message.obj = bitmap;
                        message.what = GET_DATA_SUCCESS;
                        handler.sendMessage(message);
                        is.close();
                    } else {
                        //服务器访问异常
                        handler.sendEmptyMessage(SERVER_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();

    }

    /**
     * Runs entirely on the caller's thread, reading and decoding the file there, and only posts
     * the result through the handler.
     */
    public void useCacheImage() {

        //检查图片是否被缓存
        File cacheFile = getCacheFile(imagePath);

        // A missing file reports length 0, so both missing and empty cache files lead to a
        // download.
        if (cacheFile == null || cacheFile.length() <= 0) {

            //未被缓存 或 缓存失败时
            useNetWorkImage();
            Log.i(TAG, "使用网络图片");

        } else {

            //被缓存
            try {
                FileInputStream fis = new FileInputStream(cacheFile);
                Bitmap bitmap = getCompressBitmap(fis);
                fis.close();

                Message message = Message.obtain();
                message.obj = bitmap;
                message.what = GET_DATA_SUCCESS;
                handler.sendMessage(message);
                Log.i(TAG, "使用缓存图片");

            } catch (IOException e) {
                // On a read failure no message is sent, so the listener gets neither onFinish nor
                // onError.
                e.printStackTrace();
            }

        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
     * outHeight, and the second decodes with the chosen sample size. Both passes need their own
     * stream over the same buffered bytes. A read error leaves only the bytes read so far, and
     * decodeStream returns null if they cannot be decoded.
     */
    public Bitmap getCompressBitmap(InputStream is) {

        ByteArrayInputStream ms = null;
        ByteArrayInputStream iis = null;

        ByteArrayOutputStream result = new ByteArrayOutputStream();

        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > -1) {
                result.write(buffer, 0, len);
            }
            result.flush();


        } catch (IOException e) {
            e.printStackTrace();
        }

        ms = new ByteArrayInputStream(result.toByteArray());
        iis = new ByteArrayInputStream(result.toByteArray());

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(ms, null, ops);
        ops.inSampleSize = getInSampleSize(ops);

        ops.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(iis, null, ops);
    }

    public int getInSampleSize(BitmapFactory.Options ops) {

        int imageViewWidth = realImageViewWidth();
        int imageViewHeight = realImageViewHeight();

        int imageWidth = ops.outWidth;
        Log.i("网络图片实际的宽度", String.valueOf(imageWidth));
        int imageHeight = ops.outHeight;
        Log.i("网络图片实际的高度", String.valueOf(imageHeight));
        int insampleSize = 1;

        // Integer division truncates before Math.round, so the ratios are floors. For example, a
        // 1000x800 image in a 300x300 view gives 3 and 2, and the larger value 3 is used.
        if (imageWidth > imageViewWidth || imageHeight > imageViewHeight) {

            int widthSampleSize = Math.round(imageWidth / imageViewWidth);
            int heightSampleSize = Math.round(imageHeight / imageViewHeight);

            insampleSize = widthSampleSize > heightSampleSize ? widthSampleSize : heightSampleSize;

        }
        Log.i("压缩比率", String.valueOf(insampleSize));
        return insampleSize;
    }

    /**
     * Falls back from measured width to the layout width, if any, then to the screen width.
     * MATCH_PARENT and WRAP_CONTENT are negative, so they also fall through to the screen width.
     */
    public int realImageViewWidth() {

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        int width = this.getWidth();//获取imageview的实际宽度

        if (width <= 0 && lp != null) {
            width = lp.width;//获取imageview在layout中声明的宽度
        }

        if (width <= 0) {
            width = dm.widthPixels;//获取屏幕宽度
        }

        if (width <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            width = this.getMaxWidth();
        }
        Log.i("ImageView实际的宽度", String.valueOf(width));
        return width;
    }

    /**
     * Uses the same fallback chain as realImageViewWidth: measured height, then the declared
     * layout height, then the screen height.
     */
    public int realImageViewHeight() {

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        int height = this.getHeight();//获取imageview的实际高度

        if (height <= 0 && lp != null) {
            height = lp.height;//获取imageview在layout中声明的高度
        }

        if (height <= 0) {
            height = dm.heightPixels;//获取屏幕高度
        }

        if (height <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            height = this.getMaxHeight();
        }

        Log.i("ImageView实际的高度", String.valueOf(height));
        return height;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Saved so onDraw can build the clip path without querying the size on every frame.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Corners are quadratic curves whose control points are the view's corners, each spanning
        // 15 px along both edges. Requiring more than 15 px in each direction keeps the straight
        // edges from running backwards.
        if (rounded && width > 15 && height > 15) {

            int boderWidth = 15;

            Path path = new Path();

            // 左上角
            path.moveTo(boderWidth, 0);

            // 右上角
            path.lineTo(width - boderWidth, 0);
            path.quadTo(width, 0, width, boderWidth);

            // 右下角
            path.lineTo(width, height - boderWidth);
            path.quadTo(width, height, width - boderWidth, height);

            // 左下角
            path.lineTo(boderWidth, height);
            path.quadTo(0, height, 0, height - boderWidth);

            // 左上角
            path.lineTo(0, boderWidth);
            path.quadTo(0, 0, boderWidth, 0);

            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }


    public File getCacheFile(String path) {
        String cacheFilePath = getCacheFileNameFromPath(path);
        return new File(CACHEDIRPATH, cacheFilePath);
    }

    /**
     * Splits on slashes, joins the pieces and drops colons; for example, "a:/b/c.png" becomes
     * "a:bc.png" and then "abc.png".
     */
    public static String getCacheFileNameFromPath(String urlPath) {
        String[] pathComponents = urlPath.split("\\/");//按／分割字符串成一个数组
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pathComponents.length; i++) {

            builder.append(pathComponents[i]);//将数组内容组合起来
        }
        String unnormalFileName = builder.toString();
        unnormalFileName = unnormalFileName.replace(":", "");

        Log.i("getURLPathFileName", "文件名：" + unnormalFileName);

        return unnormalFileName;
    }

    //将文件流缓存至本地
    public static String cacheFile(String cachePath, InputStream is) {

        try {
            File cacheDir = new File(CACHEDIRPATH);
            // mkdir creates only the last directory level; the parent is the app cache directory.
            if (!cacheDir.exists()) {

                cacheDir.mkdir();
            }

            Log.i(TAG, "cache dir：" + cacheDir.getAbsolutePath());
            Log.i(TAG, "cache dir 文件数：" + cacheDir.list().length);

            //清理缓存文件
            clearADCache(cacheDir);

            File cacheFile = new File(cacheDir, getCacheFileNameFromPath(cachePath));

            FileOutputStream fos = new FileOutputStream(cacheFile);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            if (is != null)
                is.close();

            Log.i(TAG, "缓存成功");
            // Returns the absolute path of the written file, or null after any IOException.
            return cacheFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "缓存失败");
            return null;
        }


    }


    public static void clearADCache(File cacheDir) {

        if (cacheDir.isDirectory() && cacheDir.exists() && cacheDir.list().length > maxFileCount - 1) {
            File[] fileList = orderByDate(cacheDir.getAbsolutePath());

            // The bound is length - 5 + 1, so with 10 files indices 0 to 5 are deleted, which
            // removes the six oldest because orderByDate sorts oldest first.
            for (int i = 0; i < fileList.length - afterClearListSize + 1; i++) {

                fileList[i].delete();
            }

        }
    }


    /**
     * Sorts the directory's files by lastModified in ascending order, so index 0 is the oldest,
     * and logs each name with its time.
     */
    public static File[] orderByDate(String filepath) {
        File f = new File(filepath);
        File[] files = f.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File file, File newFile) {
                if (file.lastModified() - newFile.lastModified() > 0) {
                    return 1;
                } else if (file.lastModified() == newFile.lastModified()) {
                    return 0;
                } else {
                    return -1;
                }
            }

            public boolean equals(Object obj) {
                return true;
            }
        });

        for (int i = 0; i < files.length; i++) {
            Log.i(TAG, files[i].getName() + " || " + new Date(files[i].lastModified()));
        }

        return files;
    }


    public interface ImageURLLoadListener {
        void onStart();

        void onFinish(Bitmap bitmap);

        void onError();
    }

}
