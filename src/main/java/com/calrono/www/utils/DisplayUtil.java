/*
 * Reads screen metrics and hides the system bars. The four getters each ask the window service for
 * the default display's metrics and return one value, or zero when no window manager is returned.
 * The fullscreen methods apply a fixed system UI visibility value to a window's decor view. They
 * also register a listener that reapplies that value after the system changes visibility, so the
 * bars are hidden again after they are revealed.
 */
package com.calrono.www.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtil {

    /**
     * Width comes from the metrics of the default display at the time of the call; the result
     * stays 0 when the service lookup gives null.
     */
    public static int getScreenRelatedWidthPixels(Context context) {
        int w_screen = 0;
        WindowManager TM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (TM != null) {
            DisplayMetrics dm = new DisplayMetrics();
            TM.getDefaultDisplay().getMetrics(dm);
            w_screen = dm.widthPixels;
        }
        return w_screen;
    }

    public static int getScreenRelatedHeightPixels(Context context) {
        int h_screen = 0;
        WindowManager TM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (TM != null) {
            DisplayMetrics dm = new DisplayMetrics();
            TM.getDefaultDisplay().getMetrics(dm);
            h_screen = dm.heightPixels;
        }
        return h_screen;
    }

    public static int getScreenRelatedDensityDpi(Context context) {
        int mDensityDpi = 0;
        WindowManager TM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (TM != null) {
            DisplayMetrics dm = new DisplayMetrics();
            TM.getDefaultDisplay().getMetrics(dm);
            mDensityDpi = dm.densityDpi;
        }
        return mDensityDpi;
    }

    /**
     * Density is the scale factor relative to 160 dpi, so a 480 dpi screen gives 3.0. Returns 0
     * when there is no window manager.
     */
    public static float getScreenRelatedDensity(Context context) {
        float density = 0;
        WindowManager TM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (TM != null) {
            DisplayMetrics dm = new DisplayMetrics();
            TM.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }
        return density;
    }

    /**
     * requestWindowFeature must run before the activity's content view is set, so this has to be
     * called early in onCreate or it throws. The listener keeps the captured decorView and
     * uiOptions for the activity's lifetime.
     */
    public static void setFullScreen(Activity activity) {
        //隐藏状态栏
        final Window window = activity.getWindow();
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View decorView = window.getDecorView();
        final int uiOptions = Build.VERSION.SDK_INT >= 19 ? 5894 : 5895;
        int mask = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.clearFlags(mask);

        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Reapplies the value only when the fullscreen bit has been cleared, such as after
                // the bars are swiped in; other visibility changes are left alone.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * Dialog variant of setFullScreen. It requests no title feature, and its listener reapplies
     * the value on every visibility change, not only when the fullscreen bit is cleared.
     * Unity2Android.showDialog calls it after show().
     */
    public static void setDialogFullScreen(final Dialog dialog) {
        final int uiOptions = Build.VERSION.SDK_INT >= 19 ? 5894 : 5895;
        int mask = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        dialog.getWindow().clearFlags(mask);
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new
                                                                                        View.OnSystemUiVisibilityChangeListener() {
                                                                                            @Override
                                                                                            public void onSystemUiVisibilityChange(int visibility) {
                                                                                                dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                                                                                            }
                                                                                        });
    }
    /**
     * 全屏时隐藏Activity的导航栏和状态栏
     *
     * @param activity 待控制的Activity
     * @param isFullScreen 是否全屏
     */
    public static void NavigationBarStatusBar(Activity activity, boolean isFullScreen){
        // Does nothing when isFullScreen is false or the device is below KitKat; it never restores
        // the bars, so leaving fullscreen needs some other call.
        if (isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }
}
