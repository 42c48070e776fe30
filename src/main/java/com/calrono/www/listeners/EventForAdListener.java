/*
 * Reports ad lifecycle callbacks to two servers. FOREventHttpAgency receives load, show and click
 * events along with the platform ads involved. FORLogHttpAgency receives a one-entry list of
 * LogExt records, each named after the callback, with the ad's JSON under "ad" and, for failures,
 * the error text under "error". The single instance is reached through getInstance() and built
 * lazily by the holder class. Log uploads sit in try blocks that print and swallow exceptions, but
 * the event sends for failed loads, displays and clicks run outside them, so their exceptions
 * reach the caller. Closing and display failures only log, and clicks only send events.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.http.FOREventHttpAgency;
import com.calrono.www.http.FORLogHttpAgency;
import com.selvotro.www.http.LogExt;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EventForAdListener implements ForAdListener{
    private EventForAdListener() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so the instance, on the first
     * getInstance() call, and class initialization makes that creation thread-safe.
     */
    private static class EventForAdListenerHolder{
        private final static EventForAdListener INSTANCE = new EventForAdListener();
    }

    public static final EventForAdListener getInstance(){
        return EventForAdListenerHolder.INSTANCE;
    }

    @Override
    public void onAdLoaded(ForAd forAd) {
        // Runs before the try, so an exception from the pool lookup or toString() escapes to the
        // caller and skips both reports.
        LogUtil.print("onAdLoaded >>>>>" + ForAdPool.getInstance().getAdSpaceById(forAd.getId()).toString());
        try{

            // getInstance() is checked for null before every event send, and the send is skipped
            // when it returns none.
            if(FOREventHttpAgency.getInstance()!=null){
                // Assumes forAd is an AdSpace; a ClassCastException here is caught below and also
                // skips the log upload that follows.
                FOREventHttpAgency.getInstance().sendEvent_load(forAd.getId(),((AdSpace)forAd).getPlatforms());
            }

            ArrayList<LogExt> logs = new ArrayList<>();
            LogExt logExt = new LogExt();
            HashMap<String,String> params = new HashMap<>();
            params.put("ad",forAd.toJSONObject().toString());
            logExt.setEvent("onAdLoaded");
            logExt.setParms(params);
            logs.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logs);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAdFailedToLoad(ForAd forAd, ForError forError) {
        try {
            ArrayList<LogExt> logs = new ArrayList<>();
            LogExt logExt = new LogExt();
            HashMap<String,String> params = new HashMap<>();
            params.put("ad",forAd.toJSONObject().toString());
            params.put("error",forError.toString());
            logExt.setEvent("onAdFailedToLoad");
            logExt.setParms(params);
            logs.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logs);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(FOREventHttpAgency.getInstance()!=null){
            // A failed load is also reported with sendEvent_load, and the platforms come from a
            // ForAdPool lookup by id instead of a cast of forAd.
            FOREventHttpAgency.getInstance().sendEvent_load(forAd.getId(), ForAdPool.getInstance().getAdSpaceById(forAd.getId()).getPlatforms());
        }
    }

    @Override
    public void onAdFailedToDisplay(ForAd forAd, ForError forError) {
        try {
            ArrayList<LogExt> logs = new ArrayList<>();
            LogExt logExt = new LogExt();
            HashMap<String,String> params = new HashMap<>();
            params.put("ad",forAd.toJSONObject().toString());
            params.put("error",forError.toString());
            logExt.setEvent("onAdFailedToDisplay");
            logExt.setParms(params);
            logs.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(ForAd forAd) {
        try{

            ArrayList<LogExt> logs = new ArrayList<>();
            LogExt logExt = new LogExt();
            HashMap<String,String> params = new HashMap<>();
            params.put("ad",forAd.toJSONObject().toString());
            logExt.setEvent("onAdDisplayed");
            logExt.setParms(params);
            logs.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logs);

        }catch (Exception e){
            e.printStackTrace();
        }

        if(FOREventHttpAgency.getInstance()!=null){
            // Sends only the platform ad that the AdSpace reports in DISPLAYED state; the cast
            // requires forAd to be an AdSpace.
            FOREventHttpAgency.getInstance().sendEvent_show(forAd.getId(),((AdSpace)forAd).getPlatformAdByState(PlatformAdState.DISPLAYED));
        }

    }

    @Override
    public void onAdClicked(ForAd forAd) {
        if(FOREventHttpAgency.getInstance()!=null){
            // A click event carries the platform ad that AdSpace marks as clicked; no log record
            // is written for clicks.
            FOREventHttpAgency.getInstance().sendEvent_click(forAd.getId(),((AdSpace)forAd).getPlatformAdClicked());
        }
    }

    @Override
    public void onAdClosed(ForAd forAd) {
        try{

            ArrayList<LogExt> logs = new ArrayList<>();
            LogExt logExt = new LogExt();
            HashMap<String,String> params = new HashMap<>();
            params.put("ad",forAd.toJSONObject().toString());
            logExt.setEvent("onAdClosed");
            logExt.setParms(params);
            logs.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logs);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onUserEarnedReward(ForRewardItem rewardItem) {

    }

}
