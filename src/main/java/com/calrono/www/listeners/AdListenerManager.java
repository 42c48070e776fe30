/*
 * Routes ad lifecycle events from platform ad spaces to every registered listener, using one
 * background handler thread. The platform-facing methods and the listener registration methods
 * pack their arguments into an Object[] inside a Message and post it to a single WorkHandler.
 * Registrations and events are therefore applied in the order they were posted. For each event,
 * the handler updates the PlatformAdSpace, reports it through PlatformBaseAd.sendPlatformAction,
 * and for display, display-failure, click, close and reward also calls the ForAd-level callback.
 * It then notifies the listeners kept under the platform position id. The ForAd-level callbacks
 * hop to the UI thread and fan out to the base, event and Unity listeners and to the per-position
 * listener, reading the two shared maps and the three single-listener fields.
 */
package com.calrono.www.listeners;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.unity.UnityForListener;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdListenerManager implements ForAdListener, PlatformAdListener {

    /**
     * Message.what codes that handleMessage switches on. Each posting method below sets one code
     * and packs its arguments into an Object[] in a fixed order, which the matching case reads
     * back by index, so the two must change together.
     */
    public static final int addPlatFormAdListener = 1111;
    public static final int addForAdListener = 1112;
    public static final int setForAdListener = 1113;
    public static final int setEventForAdListener = 1114;
    public static final int setUnityForAdListener = 1115;
    public static final int onPlatformAdClosed = 1116;
    public static final int onPlatformAdFailedToLoad = 1117;
    public static final int onPlatformAdFailedToDisplay = 1118;
    public static final int onPlatformAdDisplayed = 1119;
    public static final int onPlatformAdLoaded = 1120;
    public static final int onPlatformAdClicked = 1121;
    public static final int removePlatFormListener = 1123;
    public static final int onPlatformUserEarnedReward = 1124;

    /**
     * Holder idiom: INSTANCE, and with it the handler thread, is created on the first getInstance
     * call, and JVM class initialization guarantees that happens once.
     */
    private static final class AdListenerManagerHolder {
        private static final AdListenerManager INSTANCE = new AdListenerManager();
    }

    public static final AdListenerManager getInstance() {
        return AdListenerManagerHolder.INSTANCE;
    }

    /**
     * The constructor runs once through the holder, so the null checks on these static fields each
     * pass exactly once in practice.
     */
    private AdListenerManager() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("AdListenerManagerHandlerThread");
            mHandlerThread.start();
        }
        if(mWorkHandler == null){
            // getLooper blocks until the started thread has prepared its looper, which is why
            // start() has to run before the handler is built.
            mWorkHandler = new WorkHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * Runs on the HandlerThread looper, so the handleMessage cases and the platform-event methods
     * execute one at a time. platformAdListeners and forAdListeners are only mutated from this
     * thread, with the exception of init() and the clear methods, and always under the manager's
     * lock, which the lookups take too.
     */
    class WorkHandler extends Handler{

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch(what){
                // Get-or-create of the list for a platform position id; the put is what stores a
                // newly created list, and contains() (equals-based) keeps one listener from being
                // registered twice under the same key.
                case addPlatFormAdListener://1111
                    synchronized (AdListenerManager.this) {
                        Object[] worker_objs = (Object[])msg.obj;
                        // A null key ends handleMessage with nothing registered; return and break
                        // have the same effect here because nothing follows the switch.
                        if(worker_objs[0]==null){return;}
                        ArrayList<PlatformAdListener> listeners = platformAdListeners.get(worker_objs[0].toString());
                        if(listeners==null){
                            listeners = new ArrayList<>();
                        }
                        if(!listeners.contains((PlatformAdListener)worker_objs[1])) {
                            listeners.add((PlatformAdListener) worker_objs[1]);
                        }
                        platformAdListeners.put(worker_objs[0].toString(),listeners);
                    }
                    break;
                // The String and String[] overloads of addForAdListener share this code, told
                // apart by instanceof. Each forPosId holds one listener, so a later registration
                // replaces the earlier one; for example, registering A and then B for "p1" leaves
                // only B.
                case addForAdListener://1112
                    synchronized (AdListenerManager.this) {
                        Object[] worker_objs = (Object[])msg.obj;
                        if(worker_objs[1]==null){return;}
                        if(worker_objs[0]==null){return;}
                        if(worker_objs[0] instanceof  String){
                            forAdListeners.put(worker_objs[0].toString(),(ForAdListener)worker_objs[1]);
                        }
                        if(worker_objs[0] instanceof String[]){
                            String[] forPosIds = (String[])worker_objs[0];
                            // An empty array registers nothing.
                            if(forPosIds==null||forPosIds.length<1){return;}
                            for(String forPosId :forPosIds){
                                forAdListeners.put(forPosId,(ForAdListener)worker_objs[1]);
                            }
                        }
                    }
                    break;
                // These three cases replace a single field. The posting methods drop null
                // listeners, so these fields cannot be reset to null this way.
                case setForAdListener://1113
                    baseForAdlistener = (ForAdListener)msg.obj;
                    break;
                case setEventForAdListener://1114
                    eventForAdListener = (ForAdListener)msg.obj;
                    break;
                case setUnityForAdListener://1115
                    unityForAdlistener = (UnityForListener)msg.obj;
                    break;
                // Event cases unpack the Object[] built by the public method of the same name,
                // with forPosId first, then the PlatformAdSpace, then the error or reward item.
                case onPlatformAdClosed: //1116
                    Object[] obj1 = (Object[])msg.obj;
                    onPlatformAdClosed((String)obj1[0],(PlatformAdSpace)obj1[1]);
                    break;
                case onPlatformAdFailedToLoad: //1117
                    Object[] obj2 = (Object[])msg.obj;
                    onPlatformAdFailedToLoad((String)obj2[0],(PlatformAdSpace)obj2[1],(ForError)obj2[2]);
                    break;
                case onPlatformAdFailedToDisplay: //1118
                    Object[] obj3 = (Object[])msg.obj;
                    onPlatformAdFailedToDisplay((String)obj3[0],(PlatformAdSpace)obj3[1],(ForError)obj3[2]);
                    break;
                case onPlatformAdDisplayed: //1119
                    Object[] obj4 = (Object[])msg.obj;
                    onPlatformAdDisplayed((String)obj4[0],(PlatformAdSpace)obj4[1]);
                    break;
                case onPlatformAdLoaded: //1120
                    Object[] obj5 = (Object[])msg.obj;
                    onPlatformAdLoaded((String)obj5[0],(PlatformAdSpace)obj5[1]);
                    break;
                case onPlatformAdClicked: //1121
                    Object[] obj6 = (Object[])msg.obj;
                    onPlatformAdClicked((String)obj6[0],(PlatformAdSpace)obj6[1]);
                    break;
                // A null key, or a key that never had a listener list, removes nothing.
                case removePlatFormListener: //1123
                    synchronized (AdListenerManager.this) {
                        Object[] worker_objs = (Object[])msg.obj;
                        if(worker_objs[0]==null){return;}
                        String remove_listener_key = worker_objs[0].toString();
                        PlatformAdListener listener_remove = (PlatformAdListener)worker_objs[1];
                        LogUtil.print("platformPosId="+remove_listener_key);
                        LogUtil.print("listener_remove="+listener_remove);
                        ArrayList<PlatformAdListener> listeners = platformAdListeners.get(remove_listener_key);
                        if(listeners!=null) {
                            listeners.remove(listener_remove);
                        }
                    }
                    break;
                case onPlatformUserEarnedReward: //1124
                    Object[] obj7 = (Object[])msg.obj;
                    onPlatformUserEarnedReward((String)obj7[0],(PlatformAdSpace)obj7[1],(ForRewardItem)obj7[2]);
                    break;
                default:
                    break;
            }
        }

        /**
         * Platform Listener Interface
         */
        //渠道广告加载失败
        private void onPlatformAdFailedToLoad(String forPosId, PlatformAdSpace platformAdSpace, ForError error) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToLoad\n" +
                        "执行广告位: "+forPosId+"\n" +
                        "渠道: "+platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: "+platformAdSpace.getPos_id() + "\n" +
                        "ERROR: "+error);
            } catch (Exception e) {
            }

            // PLATFORM_IS_DISPLAYING is not recorded as a failure: the space is marked DISPLAYED,
            // since the platform reported that an ad is already showing.
            if(error == ForError.PLATFORM_IS_DISPLAYING){
                platformAdSpace.setState(PlatformAdState.DISPLAYED);
            } else {
                platformAdSpace.setState(PlatformAdState.FAILED_TOLOAD);
            }
            // setState wrote "0": a timeout keeps the "-1" mark that /track reports.
            platformAdSpace.setExec_flag(ForError.PLATFORM_TIMEOUT_ERROR == error ? "-1" : "0");

            // Unlike the loaded, displayed and closed paths, which store a fixed code/message
            // JSON, a failure stores the error's own platform message as the load result.
            platformAdSpace.setLoadResultJson(error.getPlatformMessage().toString());
            // Only PLATFORM_INTERNAL_ERROR records a no-fill time on the space.
            if (error == ForError.PLATFORM_INTERNAL_ERROR) {
                platformAdSpace.setLoadNoFillTime();
            }
            PlatformBaseAd.sendPlatformAction("onPlatformAdFailedToLoad", platformAdSpace);
            // The listener list is fetched up to three times, each time taking the manager lock,
            // and is iterated while holding the list's own monitor. A callback that calls
            // addPlatFormAdListener or removePlatFormListener only posts a message, so the list is
            // not changed mid-loop. clearPlatFormListenersById, however, clears the list at once
            // and must not be called from these callbacks for the same key.
            if(getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id()) != null) {
                synchronized (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                    for (PlatformAdListener _listener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                        _listener.onPlatformAdFailedToLoad(forPosId, platformAdSpace, error);
                    }
                }
            }
        }

        //渠道广告展示失败
        private synchronized void onPlatformAdFailedToDisplay(String forPosId,PlatformAdSpace platformAdSpace, ForError error) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdFailedToDisplay\n" +
                        "执行广告位: "+forPosId+"\n" +
                        "广告位类型: "+platformAdSpace.getAdType() + "\n" +
                        "渠道: "+platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: "+platformAdSpace.getPos_id());
            } catch (Exception e) {
            }
            // FAILED_TODISPLAY must be set before onAdFailedToDisplay, because its UI-thread
            // runnable looks the platform space and the Unity payload up by that state.
            platformAdSpace.setState(PlatformAdState.FAILED_TODISPLAY);
            PlatformBaseAd.sendPlatformAction("onPlatformAdFailedToDisplay", platformAdSpace);

            // The pool's AdSpace for forPosId is what the ForAd-level listeners receive;
            // onAdFailedToDisplay only posts to the UI thread, so the platform-position listeners
            // below usually run before it.
            AdSpace forAd = ForAdPool.getInstance().getAdSpaceById(forPosId);
            onAdFailedToDisplay(forAd,error);

            if(getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id()) != null) {
                synchronized (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                    for (PlatformAdListener _listener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                        _listener.onPlatformAdFailedToDisplay(forPosId,platformAdSpace, error);
                    }
                }
            }
        }

        //渠道广告展示
        private synchronized void onPlatformAdDisplayed(String forPosId,PlatformAdSpace platformAdSpace) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdDisplayed\n" +
                        "执行广告位: "+forPosId+"\n" +
                        "广告位类型: "+platformAdSpace.getAdType() + "\n" +
                        "渠道: "+platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: "+platformAdSpace.getPos_id());
            } catch (Exception e) {
            }

            // DISPLAYED is set before onAdDisplayed so that getForUnityAdByState(DISPLAYED) in the
            // UI runnable can find this space.
            platformAdSpace.setState(PlatformAdState.DISPLAYED);
            try {
                // Load result codes written in this class: 0 "success" on load, 1 "closed" on
                // close, 2 "displayed" on display; failures store the error's platform message
                // instead.
                platformAdSpace.setLoadResultJson(new JSONObject().put("code", 2).put("message", "displayed").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PlatformBaseAd.sendPlatformAction("onPlatformAdDisplayed", platformAdSpace);

            AdSpace forAd = ForAdPool.getInstance().getAdSpaceById(forPosId);
            onAdDisplayed(forAd);

            if(getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id()) != null) {
                synchronized (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                    for (PlatformAdListener _listener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                        _listener.onPlatformAdDisplayed(forPosId,platformAdSpace);
                    }
                }
            }
        }

        //渠道广告加载成功
        private synchronized void onPlatformAdLoaded(String forPosId,PlatformAdSpace platformAdSpace) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdLoaded\n" +
                        "执行广告位: "+forPosId+"\n" +
                        "渠道: "+platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: "+platformAdSpace.getPos_id());
            } catch (Exception e) {
            }

            platformAdSpace.setState(PlatformAdState.LOADED);
            try {
                platformAdSpace.setLoadResultJson(new JSONObject().put("code", 0).put("message", "success").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Exec flag values set in this class: "1" after a load, and "0" or "-1" after a failed
            // load.
            platformAdSpace.setExec_flag("1");

            PlatformBaseAd.sendPlatformAction("onPlatformAdLoaded", platformAdSpace);

            if(getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id()) != null) {
                synchronized (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                    for (PlatformAdListener _listener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                        _listener.onPlatformAdLoaded(forPosId,platformAdSpace);
                    }
                }
            }
        }

        //渠道广告点击
        private synchronized void onPlatformAdClicked(String forPosId, PlatformAdSpace platformAdSpace) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdClicked\n" +
                        "执行广告位: "+forPosId+"\n" +
                        "广告位类型: "+platformAdSpace.getAdType() + "\n" +
                        "渠道: "+platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: "+platformAdSpace.getPos_id());
            } catch (Exception e) {
            }

            // The clicked flag is how onAdClicked finds this space through getPlatformAdClicked;
            // the UI runnable there resets it to false after all its listeners have run.
            platformAdSpace.setClicked(true);
            PlatformBaseAd.sendPlatformAction("onPlatformAdClicked", platformAdSpace);
            AdSpace forAd = ForAdPool.getInstance().getAdSpaceById(forPosId);
            onAdClicked(forAd);
            if(getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id()) != null) {
                synchronized (getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                    for (PlatformAdListener _listener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                        _listener.onPlatformAdClicked(forPosId,platformAdSpace);
                    }
                }
            }
        }

        //渠道广告关闭
        private synchronized void onPlatformAdClosed(String forPosId, PlatformAdSpace platformAdSpace) {
            try {
                LogUtil.sendMessageReceiver("事件: onPlatformAdClosed\n" +
                        "执行广告位: "+forPosId+"\n" +
                        "广告位类型: "+platformAdSpace.getAdType() + "\n" +
                        "渠道: "+platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: "+platformAdSpace.getPos_id());
            } catch (Exception e) {
            }

            // CLOSED is set before onAdClosed so the Unity payload lookup by CLOSED state finds
            // this space.
            platformAdSpace.setState(PlatformAdState.CLOSED);

            try {
                platformAdSpace.setLoadResultJson(new JSONObject().put("code", 1).put("message", "closed").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PlatformBaseAd.sendPlatformAction("onPlatformAdClosed", platformAdSpace);

            AdSpace forAd = ForAdPool.getInstance().getAdSpaceById(forPosId);
            onAdClosed(forAd);

            // Unlike the other events, this loop does not hold the list's monitor while iterating.
            if(getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id()) != null) {
                for (PlatformAdListener _listener : getPlatformAdListenersByAdSpaceId(platformAdSpace.getPos_id())) {
                    _listener.onPlatformAdClosed(forPosId,platformAdSpace);
                }
            }
        }

        //渠道广告完成
        public synchronized void onPlatformUserEarnedReward(String forPosId,PlatformAdSpace platformAdSpace,ForRewardItem rewardItem) {
            // The reward item stays attached to the space only for this call: it is set first and
            // cleared at the end, after sendPlatformAction.
            platformAdSpace.setRewardItem(rewardItem);
            try {
                LogUtil.sendMessageReceiver("事件: onUserEarnedReward\n" +
                        "执行广告位: "+forPosId+"\n" +
                        "广告位类型: "+platformAdSpace.getAdType() + "\n" +
                        "渠道: "+platformAdSpace.getPlatform() + "\n" +
                        "渠道广告位: "+platformAdSpace.getPos_id() +
                        (rewardItem==null? "":("\n"+"奖励数据: "+new JSONObject(rewardItem.toString()).toString(4))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A platform that gives no reward item still rewards: the item then only names the ad.
            if (rewardItem == null) {
                rewardItem = new ForRewardItem();
                rewardItem.setForPosId(forPosId);
                rewardItem.setPlatformPosId(platformAdSpace.getPos_id());
            }
            onUserEarnedReward(rewardItem);
            // Listeners are found by the item's platformPosId, not the space's pos id; these match
            // for a synthesized item, but a platform-supplied item is used as it comes.
            if(getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId()) != null) {
                synchronized (getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId())) {
                    for (PlatformAdListener _listener : getPlatformAdListenersByAdSpaceId(rewardItem.getPlatformPosId())) {
                        _listener.onPlatformUserEarnedReward(forPosId,platformAdSpace,rewardItem);
                    }
                }
            }

            PlatformBaseAd.sendPlatformAction("onPlatformUserEarnedReward", platformAdSpace);

            platformAdSpace.setRewardItem(null);
        }
    }

    /**
     * Static, so a single looper thread serves the singleton; the thread is never quit.
     */
    private static HandlerThread mHandlerThread;
    private static WorkHandler mWorkHandler;

    /**
     * Platform position id to listener list; many listeners per key, filled and emptied through
     * the handler.
     */
    HashMap<String, ArrayList<PlatformAdListener>> platformAdListeners = new HashMap<>();
    /**
     * Global listeners: base and event each receive every ForAd event, before the per-position
     * listener is called. Unity receives the JSON string of the matching platform ad, or "" when
     * there is none.
     */
    ForAdListener eventForAdListener;
    ForAdListener baseForAdlistener;
    UnityForListener unityForAdlistener;

    /**
     * forPosId to exactly one listener; read through getForAdListenersByAdSpaceId.
     */
    HashMap<String,ForAdListener> forAdListeners = new HashMap<>();

    /**
     * Clears both maps at once on the calling thread, not through the queue. Registrations posted
     * earlier but not yet handled are applied after the clear and survive it.
     */
    public synchronized void init() {
        platformAdListeners.clear();
        forAdListeners.clear();
    }

    /**
     * The lock covers only building and sending the message; the listener is registered later on
     * the handler thread, so a lookup right after this call may not see it yet.
     */
    public synchronized void addPlatFormAdListener(String platformPosId,PlatformAdListener listener) {
        Object[] worker_objs = {platformPosId, listener};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = addPlatFormAdListener;
        mWorkHandler.sendMessage(worker);
    }

    public synchronized void addForAdListener(String forPosId,ForAdListener listener){
        Object[] worker_objs = {forPosId, listener};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = addForAdListener;
        mWorkHandler.sendMessage(worker);
    }

    public synchronized void addForAdListener(String[] forPosId,ForAdListener listener){
        Object[] worker_objs = {forPosId, listener};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = addForAdListener;
        mWorkHandler.sendMessage(worker);
    }

    /**
     * A null listener is ignored, so these setters cannot unset a listener that is already
     * installed.
     */
    public synchronized void setForAdListener(ForAdListener listener){
        if (listener == null) {
            return;
        }
        Message work_message = Message.obtain();
        work_message.obj = listener;
        work_message.what = setForAdListener;
        mWorkHandler.sendMessage(work_message);
    }

    public synchronized void setEventForAdListener(ForAdListener listener){
        if (listener == null) {
            return;
        }
        Message work_message = Message.obtain();
        work_message.obj = listener;
        work_message.what = setEventForAdListener;
        mWorkHandler.sendMessage(work_message);
    }

    public synchronized void setUnityForAdListener(UnityForListener listener){
        if (listener == null) {
            return;
        }
        Message work_message = Message.obtain();
        work_message.obj = listener;
        work_message.what = setUnityForAdListener;
        mWorkHandler.sendMessage(work_message);
    }

    /**
     * Returns the live list, not a copy, or null when the key was never registered; callers
     * iterate it in place.
     */
    public synchronized ArrayList<PlatformAdListener> getPlatformAdListenersByAdSpaceId(String platformPosId) {
        return platformAdListeners.get(platformPosId);
    }

    /**
     * When nothing is registered for forPosId, or the stored value is null, this returns a new
     * no-op listener on each call. Callers can then invoke it without a null check.
     */
    public synchronized ForAdListener getForAdListenersByAdSpaceId(String forPosId) {
        if(forAdListeners.get(forPosId) == null) {
            return new ForAdListener() {
                @Override
                public synchronized void onAdFailedToLoad(ForAd forAd, ForError error) {

                }
                @Override
                public synchronized void onAdFailedToDisplay(ForAd forAd, ForError error) {

                }
                @Override
                public synchronized void onAdLoaded(ForAd forAd) {

                }
                @Override
                public synchronized void onAdClicked(ForAd forAd) {

                }
                @Override
                public synchronized void onAdClosed(ForAd forAd) {

                }
                @Override
                public synchronized void onAdDisplayed(ForAd forAd) {

                }

                @Override
                public void onUserEarnedReward(ForRewardItem rewardItem) {

                }

            };
        }
        return forAdListeners.get(forPosId);
    }

    /**
     * Removes at once on the calling thread; an addForAdListener for the same id still waiting in
     * the queue will register again after this.
     */
    public synchronized void clearForListenersById(String forPosId) {
        forAdListeners.remove(forPosId);
    }

    /**
     * The key must already have a list, meaning its addPlatFormAdListener message has been
     * handled; otherwise get returns null and clear() throws. The emptied list stays in the map.
     */
    public synchronized void clearPlatFormListenersById(String platformPosId) {
        platformAdListeners.get(platformPosId).clear();
    }

    /**
     * Posted rather than applied at once, so it takes effect after any earlier queued add for the
     * same key.
     */
    public synchronized void removePlatFormListener(String key,PlatformAdListener listener) {
        Object[] worker_objs = {key, listener};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = removePlatFormListener;
        mWorkHandler.sendMessage(worker);
    }

    /**
     * Platform Listener Interface
     */
    //渠道广告关闭
    @Override
    public synchronized void onPlatformAdClosed(String forPosId, PlatformAdSpace platformAdSpace) {
        Object[] worker_objs = {forPosId, platformAdSpace};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = onPlatformAdClosed;
        mWorkHandler.sendMessage(worker);
    }

    //渠道广告加载成功
    @Override
    public synchronized void onPlatformAdLoaded(String forPosId, PlatformAdSpace platformAdSpace) {
        Object[] worker_objs = {forPosId, platformAdSpace};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = onPlatformAdLoaded;
        mWorkHandler.sendMessage(worker);
    }

    //渠道广告加载失败
    @Override
    public synchronized void onPlatformAdFailedToLoad(String forPosId, PlatformAdSpace platformAdSpace, ForError error) {
        Object[] worker_objs = {forPosId, platformAdSpace, error};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = onPlatformAdFailedToLoad;
        mWorkHandler.sendMessage(worker);
    }

    //渠道广告展示失败
    @Override
    public synchronized void onPlatformAdFailedToDisplay(String forPosId, PlatformAdSpace platformAdSpace, ForError error) {
        Object[] worker_objs = {forPosId, platformAdSpace, error};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = onPlatformAdFailedToDisplay;
        mWorkHandler.sendMessage(worker);
    }

    //渠道广告点击
    @Override
    public synchronized void onPlatformAdClicked(String forPosId, PlatformAdSpace platformAdSpace) {
        Object[] worker_objs = {forPosId, platformAdSpace};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = onPlatformAdClicked;
        mWorkHandler.sendMessage(worker);
    }

    //用户完成渠道广告奖励
    @Override
    public void onPlatformUserEarnedReward(String forPosId, PlatformAdSpace platformAdSpace, ForRewardItem rewardItem) {
        Object[] worker_objs = {forPosId, platformAdSpace,rewardItem};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = onPlatformUserEarnedReward;
        mWorkHandler.sendMessage(worker);
    };

    //渠道广告展示
    @Override
    public synchronized void onPlatformAdDisplayed(String forPosId, PlatformAdSpace platformAdSpace) {
        Object[] worker_objs = {forPosId, platformAdSpace};
        Message worker = Message.obtain();
        worker.obj = worker_objs;
        worker.what = onPlatformAdDisplayed;
        mWorkHandler.sendMessage(worker);
    }

    @Override
    public synchronized void onAdClosed(final ForAd forAd) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(baseForAdlistener!=null) {
                    baseForAdlistener.onAdClosed(forAd);
                }
                if(eventForAdListener!=null) {
                    eventForAdListener.onAdClosed(forAd);
                }
                if(unityForAdlistener!=null) {
                    unityForAdlistener.onAdClosed(((AdSpace)forAd).getForUnityAdByState(PlatformAdState.CLOSED)==null?"":
                            (((AdSpace)forAd).getForUnityAdByState(PlatformAdState.CLOSED).toString()));
                }
                getForAdListenersByAdSpaceId(forAd.getId()).onAdClosed(forAd);
                // A next_load of "1" triggers ForAdPool.loadNext after a close, and also after a
                // failed display, but not after a failed load.
                if("1".equals(((AdSpace)forAd).getNext_load())){
                    ForAdPool.getInstance().loadNext(forAd.getId());
                }
            }
        });

    }

    @Override
    public synchronized void onAdFailedToLoad(final ForAd forAd, final ForError error) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error is stored on forAd before any listener runs, so each of them can read
                // it from the ad.
                forAd.setError(error);
                if(baseForAdlistener!=null) {
                    baseForAdlistener.onAdFailedToLoad(forAd, error);
                }
                if(eventForAdListener!=null) {
                    eventForAdListener.onAdFailedToLoad(forAd, error);
                }
                if(unityForAdlistener!=null) {
                    try {
                        unityForAdlistener.onAdFailedToLoad(((AdSpace)forAd).getForUnityAdByState(PlatformAdState.FAILED_TOLOAD)==null?"":
                                (((AdSpace)forAd).getForUnityAdByState(PlatformAdState.FAILED_TOLOAD).toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ForAdListener listener = getForAdListenersByAdSpaceId(forAd.getId());
                listener.onAdFailedToLoad(forAd, error);
            }
        });
    }

    @Override
    public synchronized void onAdFailedToDisplay(final ForAd forAd, final ForError error) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Debug message only; any exception here is printed and the listeners below
                    // still run.
                    PlatformAdSpace platformAdSpace = ((AdSpace)forAd).getPlatformAdByState(PlatformAdState.FAILED_TODISPLAY);
                    LogUtil.sendMessageReceiver("事件: onAdFailedToDisplay\n" +
                            "广告位: "+forAd.getId()+"\n" +
                            "渠道广告位: "+(platformAdSpace!=null? platformAdSpace.getPos_id():"")+"\n" +
                            "广告位类型: "+(platformAdSpace!=null? platformAdSpace.getPlatform():"")+"\n" +
                            "Error: "+error);
                }catch(Exception e){
                    e.printStackTrace();
                }
                forAd.setError(error);
                if(baseForAdlistener!=null) {
                    baseForAdlistener.onAdFailedToDisplay(forAd, error);
                }
                if(eventForAdListener!=null) {
                    eventForAdListener.onAdFailedToDisplay(forAd, error);
                }
                if(unityForAdlistener!=null) {
                    try {
                        unityForAdlistener.onAdFailedToDisplay(((AdSpace)forAd).getForUnityAdByState(PlatformAdState.FAILED_TODISPLAY)==null?"":
                                (((AdSpace)forAd).getForUnityAdByState(PlatformAdState.FAILED_TODISPLAY).toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ForAdListener listener = getForAdListenersByAdSpaceId(forAd.getId());
                listener.onAdFailedToDisplay(forAd, error);
                if("1".equals(((AdSpace)forAd).getNext_load())){
                    ForAdPool.getInstance().loadNext(forAd.getId());
                }
            }
        });

    }

    @Override
    public synchronized void onAdLoaded(final ForAd forAd) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(baseForAdlistener!=null) {
                    baseForAdlistener.onAdLoaded(forAd);
                }
                if(eventForAdListener!=null) {
                    eventForAdListener.onAdLoaded(forAd);
                }
                if(unityForAdlistener!=null) {
                    try {
                        unityForAdlistener.onAdLoaded(((AdSpace)forAd).getForUnityAdByState(PlatformAdState.LOADED)==null?"":
                                (((AdSpace)forAd).getForUnityAdByState(PlatformAdState.LOADED).toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getForAdListenersByAdSpaceId(forAd.getId()).onAdLoaded(forAd);
            }
        });
    }

    @Override
    public synchronized void onAdClicked(final ForAd forAd) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(baseForAdlistener!=null) {
                    baseForAdlistener.onAdClicked(forAd);
                }
                if(eventForAdListener!=null) {
                    eventForAdListener.onAdClicked(forAd);
                }
                ((AdSpace)forAd).getPlatformAdClicked();
                if(unityForAdlistener!=null) {
                    try {
                        unityForAdlistener.onAdClicked(((AdSpace)forAd).getForUnityAdClicked()==null?"":
                                (((AdSpace)forAd).getForUnityAdClicked().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getForAdListenersByAdSpaceId(forAd.getId()).onAdClicked(forAd);
                // Resetting the clicked flag after every listener has run keeps a later click
                // lookup on this AdSpace from returning this space again.
                PlatformAdSpace platformAdSpace = ((AdSpace)forAd).getPlatformAdClicked();
                if(platformAdSpace != null){
                    platformAdSpace.setClicked(false);
                }
            }
        });

    }

    @Override
    public void onUserEarnedReward(final ForRewardItem rewardItem) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(baseForAdlistener!=null) {
                    baseForAdlistener.onUserEarnedReward(rewardItem);
                }
                if(eventForAdListener!=null) {
                    eventForAdListener.onUserEarnedReward(rewardItem);
                }
                if(unityForAdlistener!=null) {
                    unityForAdlistener.onUserEarnedReward(rewardItem.toString());
                }
                // The per-position listener is chosen by the item's forPosId, which the
                // synthesized item copies from the event.
                getForAdListenersByAdSpaceId(rewardItem.getForPosId()).onUserEarnedReward(rewardItem);
            }
        });

    }

    @Override
    public synchronized void onAdDisplayed(final ForAd forAd) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(baseForAdlistener!=null) {
                    baseForAdlistener.onAdDisplayed(forAd);
                }
                if(eventForAdListener!=null) {
                    eventForAdListener.onAdDisplayed(forAd);
                }
                if(unityForAdlistener!=null) {
                    try {
                        unityForAdlistener.onAdDisplayed(((AdSpace)forAd).getForUnityAdByState(PlatformAdState.DISPLAYED)==null?"":
                                (((AdSpace)forAd).getForUnityAdByState(PlatformAdState.DISPLAYED).toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getForAdListenersByAdSpaceId(forAd.getId()).onAdDisplayed(forAd);

            }
        });
    }

}
