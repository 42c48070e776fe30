/*
 * Follows the app between foreground and background and turns each change into a lifecycle message
 * for PELDEVOLogical.mDataProcessHandler. An activity resume while the static isBackground flag is
 * set counts as entering the foreground. A screen-off broadcast or a UI-hidden trim-memory
 * callback counts as leaving it. On entering, it first resends any "out" the previous process
 * lost, then registers the screen-off receiver, posts the resume message and starts a heartbeat
 * that stamps app_heartbeat_end_time. On leaving, it stops the heartbeat, unregisters the receiver
 * and posts the pause message. init registers the detectors, and both notify methods do nothing
 * until PELDEVOLogical.isInit is set.
 */
package com.peldevo.www.logical;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.utils.HandlerTimer;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

import java.util.concurrent.TimeUnit;

public class FTDApplication {

    private static String TAG = "FTDApplication";

    /**
     * False until the first onResume, during which it also gates the replay of activity callbacks.
     */
    public static boolean isLaunching = false;

    private static FTDApplication mFTDApplication;

    /**
     * Starts true so the first resumed activity counts as entering the foreground; only
     * onActivityResumed sets it to false.
     */
    private static boolean isBackground = true;

    /**
     * Seconds, passed as both timing arguments of the heartbeat timer.
     */
    private static int HEARTBEAT_DELAY = 10;

    /**
     * The timer is created once, with its own thread, and kept across foreground spans. timerTask
     * is scheduled on it once and is then cancelled and restarted.
     */
    private static HandlerTimer handlerTimer;
    private static HandlerTimer.TimerTask timerTask;

    public static FTDApplication getInstance() {
        if (mFTDApplication == null) {
            mFTDApplication = new FTDApplication();
        }
        return mFTDApplication;
    }

    private FTDApplication() {
        mFTDApplication = this;
    }


    /**
     * 监听当前activity切换为前台
     *
     * @param application
     */
    private void listenForForeground(final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "onActivityResumed");
                // Resumes while already in the foreground, such as moving between activities,
                // change nothing.
                if (isBackground) {
                    isBackground = false;
                    LogUtil.i(TAG, "应用进入前台");
                    notifyForeground(application);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static BroadcastReceiver mScreenTurningOffReceiver = null;

    /**
     * 监听当前activity灭屏
     *
     * @param application
     */
    private void listenForScreenTurningOff(final Application application) {
        IntentFilter screenTurningOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        // A single receiver instance is kept so that the unregister in notifyBackground removes
        // the same object registered here. It is registered again on each foreground entry.
        if (mScreenTurningOffReceiver == null) {
            mScreenTurningOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Marks the app as in the background so that the next resumed activity is
                    // treated as a return to the foreground.
                    isBackground = true;
                    LogUtil.i(TAG, "屏幕关闭");
                    notifyBackground(application);
                }
            };
        }

        LogUtil.i(TAG, "listenForScreenTurningOff >> 注册息屏监听");

        application.registerReceiver(mScreenTurningOffReceiver, screenTurningOffFilter);
    }


    private void listenTrimMemory(final Application application) {
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Android delivers TRIM_MEMORY_UI_HIDDEN once all of the app's UI is hidden, for
                // example after pressing Home. Screen-off can also fire for the same span; the
                // second notifyBackground then finds no open span to report.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    isBackground = true;
                    LogUtil.i(TAG, "onTrimMemory >> 应用进入后台");
                    //回到桌面，按下Home键
                    notifyBackground(application);
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    /**
     * 应用进入前台
     *
     * @param application
     */
    public void notifyForeground(final Application application) {
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // Runs before onResume posts its message, so it still sees the previous span's
        // currentInTime and heartbeat time before the handler overwrites currentInTime.
        checkAndSendMissOut();

        listenForScreenTurningOff(application);

        onResume();

        startTimeTask();

    }

    private void startTimeTask() {
        if (handlerTimer == null) {
            // The heartbeat gets its own looper thread, so its ticks run neither on the UI thread
            // nor on the data-process handler.
            HandlerThread handlerThread = new HandlerThread("ftd-loop-timer");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            handlerTimer = new HandlerTimer(handler, HEARTBEAT_DELAY, HEARTBEAT_DELAY, TimeUnit.SECONDS);
        }

        if (timerTask == null) {
            timerTask = handlerTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // Heartbeat
                    long nowTime = System.currentTimeMillis() / 1000;
                    // Each tick overwrites the last-alive time in epoch seconds. If the process
                    // dies without a pause, checkAndSendMissOut later reports this value as the
                    // "out" time.
                    PELDEVOLogical.mSharedPreferencesHelper.put("app_heartbeat_end_time", nowTime);
                    LogUtil.i("ftd-loop-timer", "app_heartbeat_end_time >>> >>> " + nowTime);
                }
            });
        }
        // After notifyBackground has cancelled the task, the next foreground entry restarts it
        // here.
        if (timerTask.isCancelled()) {
            handlerTimer.start(timerTask);
        }
    }

    /**
     * 应用进入后台
     *
     * @param application
     */
    public void notifyBackground(Application application) {
        if (!PELDEVOLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        // The heartbeat is stopped before the pause is posted, so no later tick writes
        // app_heartbeat_end_time again after the handler clears it.
        if (handlerTimer != null)
            handlerTimer.cancel(timerTask);

        if (application != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // as on a second background notification in a row. The exception is logged and the
                // pause is still posted.
                application.unregisterReceiver(mScreenTurningOffReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        onPause();
    }

    /**
     * Registers only the two detectors; the screen-off receiver is added on each foreground entry
     * instead.
     */
    protected void init(Application application) {
        listenForForeground(application);

        listenTrimMemory(application);
    }

    /**
     * 应用切到前台回调
     */
    private synchronized void onResume() {
        LogUtil.print("onResume");
        LogUtil.print("onResume ---- isLaunching" + isLaunching);

        // Runs only while isLaunching is false, only when unitySDKVer is set and an activity is
        // known. It replays the activity-started and activity-resumed callbacks, on the UI thread,
        // into each registered callback whose class name contains "appsflyer".
        if (!TextUtils.isEmpty(PELDEVOLogical.unitySDKVer) && !this.isLaunching && PELDEVOLogical.mActivity != null) {

            // collectActivityLifecycleCallbacks is called by reflection on the application
            // context; a null result skips the replay.
            Object lifecycleCallbacksObj = ReflectionUtils.invokeMethod(PELDEVOLogical.appContext, "collectActivityLifecycleCallbacks", null, null);
            if (lifecycleCallbacksObj != null) {
                Object[] lifecycleCallbacks = (Object[]) lifecycleCallbacksObj;
                for (int i = 0; i < lifecycleCallbacks.length; i++) {

                    Object lifecycleCallback = lifecycleCallbacks[i];
                    if (lifecycleCallback != null && lifecycleCallback.getClass().getName().contains("appsflyer")) {
                        PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((Application.ActivityLifecycleCallbacks) lifecycleCallback).onActivityStarted(PELDEVOLogical.mActivity);
                                ((Application.ActivityLifecycleCallbacks) lifecycleCallback).onActivityResumed(PELDEVOLogical.mActivity);
                            }
                        });
                    }
                }
            }
        }

        // Set after the replay check, so the replay happens only on the first resume.
        this.isLaunching = true;
        Message message = Message.obtain();
        message.what = DataProcessTag.LIFECYCLE_ONRESUME;
        // Only queues the message; the "in" checks run later on the handler's thread.
        PELDEVOLogical.mDataProcessHandler.sendMessage(message);

        try {
            // Failures in mAdjustReflectUtil are swallowed; the lifecycle message has already been
            // posted by then.
            if (PELDEVOLogical.mAdjustReflectUtil != null) {
                PELDEVOLogical.mAdjustReflectUtil.onResume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 应用切到后台回调
     */
    private synchronized void onPause() {
        Message message = Message.obtain();
        message.what = DataProcessTag.LIFECYCLE_ONPAUSE;
        // Queued like the resume message; the handler sends the "out" only if a span is open.
        PELDEVOLogical.mDataProcessHandler.sendMessage(message);

        try {
            if (PELDEVOLogical.mAdjustReflectUtil != null) {
                PELDEVOLogical.mAdjustReflectUtil.onPause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both keys being set at foreground entry means the last span was closed by neither a pause
     * nor a crash. Example: in 1000, heartbeats through 1090, then the process is killed; the next
     * foreground entry sends an "out" for 1000 to 1090 with the extra "1" argument and clears both
     * keys. If the process died before the first tick, the heartbeat is 0, nothing is sent, and
     * the next resume overwrites currentInTime.
     */
    private void checkAndSendMissOut() {
        // app_heartbeat_end_time
        try {
            long in = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("currentInTime", 0l);
            long out = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("app_heartbeat_end_time", 0l);

            if (in == 0 || out == 0) {
                LogUtil.i("DataProcessHandler", "没有丢失的out事件");
                return;
            }

            LogUtil.i("DataProcessHandler", "补报上次丢失的out事件");
            FTDHttpAgency.getInstance().lifecycle("out", in, out, "1");

            PELDEVOLogical.mSharedPreferencesHelper.remove("currentInTime");
            PELDEVOLogical.mSharedPreferencesHelper.remove("app_heartbeat_end_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
