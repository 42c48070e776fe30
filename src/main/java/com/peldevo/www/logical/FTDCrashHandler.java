/*
 * Records a crash as the end of the open session. Installed as the default uncaught-exception
 * handler, it writes an "out" event carrying the exception message and stack trace into
 * FTDDBUtil's event store and clears currentInTime. It then passes the crash on to the handler
 * that was installed before it. Nothing is recorded unless init has run.
 */
package com.peldevo.www.logical;

import android.content.Context;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.FTCommParams;
import com.peldevo.www.http.HttpServiceHeader;
import com.peldevo.www.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTDCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //当系统有未捕获的异常，就会跑到这里来
        // The session ends here: its "out" is queued, to be sent after the next accepted event.
        cacheOutData(ex);

        // Passing the crash on keeps the earlier crash handling; with no previous handler, the
        // exception stops here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }


    /**
     * 初始化方法
     * @param context 应用的上下文
     */
    public void init(Context context) {
        this.mContext = context;
        // The previous handler is captured before it is replaced, so that the chain is kept.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void cacheOutData(Throwable ex) {
        synchronized (this) {
            long nowTime = System.currentTimeMillis() / 1000;
            try {
                long in = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("currentInTime", 0l);
                // A currentInTime of 0 means no open session, either already closed by a pause or
                // never opened, so nothing is recorded.
                if (in == 0) {
                    return;
                }

                // appOuttime gets the crash time for the next resume's 30-second check, while the
                // record's own outtime stays empty.
                PELDEVOLogical.mSharedPreferencesHelper.put("appOuttime", nowTime);

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("exception", ex.getMessage());
                JSONArray stackArray = new JSONArray(ex.getStackTrace());
                params.put("stacktrace", stackArray.toString());

                JSONObject object = new JSONObject();
                object.put("intime", in);
                object.put("outtime", "");
                object.put("action", "getonlinetime");
                object.put("params", new JSONObject(params));
                object.put("device", new JSONObject((Map) FTCommParams.getInstance().getParams().get("device")));
                object.put("way", "out");
                object.put("datastate", "1");

                LogUtil.print("FTDCrashHandler: cache data >> \n" + object.toString(4));
                // The record goes to the local event database with the current request header
                // instead of being sent now. Clearing currentInTime afterwards means the next
                // foreground's checkAndSendMissOut and any later pause find no open span, so this
                // session is not reported twice.
                FTDDBUtil.getInstance().insertEventData(HttpServiceHeader.getInstance().getHeader().toString(), object.toString());

                //数据缓存后清空intime
                PELDEVOLogical.mSharedPreferencesHelper.remove("currentInTime");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
