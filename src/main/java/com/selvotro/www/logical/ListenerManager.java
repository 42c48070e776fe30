/*
 * Routes ad callbacks to the listener registered for each ad space id, and reports load, failure,
 * display and close events to the log server. SELVOTROLogical.cacheAd registers a listener under
 * the id. HttpResponseHandler then calls back through the single instance, which looks the
 * listener up by Ad.getId() or by the failing id.
 */
package com.selvotro.www.logical;

import com.selvotro.www.http.FTADLogHttpAgency;
import com.selvotro.www.http.LogExt;
import com.selvotro.www.models.Ad;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  register Listener per ad space id and forward callbacks
 *
 */
public class ListenerManager implements FTAdListener {
    /**
     * One listener per ad space id. Registering the same id again replaces the earlier listener,
     * and ids without an entry get no forwarded callback but are still logged.
     */
    HashMap<String,FTAdListener> adListenerPool = new HashMap<>();

    private ListenerManager() {
    }

    /**
     * The holder class defers creating the instance until the first getInstance call, and the
     * JVM's class initialisation runs that creation once.
     */
    private static class ListenerManagerHolder {
        private static final ListenerManager INSTANCE = new ListenerManager();
    }

    public static final ListenerManager getInstance() {
        return ListenerManagerHolder.INSTANCE;
    }

    public void setAdListener2pool(String id,FTAdListener adListener) {
        this.adListenerPool.put(id,adListener);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A null ad is dropped before lookup or logging.
        if(ad == null) return;
        if(adListenerPool.get(ad.getId()) != null){
            adListenerPool.get(ad.getId()).onAdLoaded(ad);
        }

        // Logging runs after forwarding and swallows its own errors, so they never reach the
        // caller.
        try {
            ArrayList<LogExt> l = new ArrayList<LogExt>();
            LogExt e = new LogExt();
            HashMap<String, String> parms = new HashMap<>();
            parms.put("cacheAd", ad.getAdid());

            e.setEvent("cacheAd_end");
            e.setParms(parms);
            l.add(e);
            FTADLogHttpAgency.getInstance().log2Server(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoadFailed(String id,String reason) {
        if(adListenerPool.get(id) != null){
            adListenerPool.get(id).onAdLoadFailed(id,reason);
        }

        try {
            ArrayList<LogExt> l = new ArrayList<LogExt>();
            LogExt e = new LogExt();
            HashMap<String, String> parms = new HashMap<>();
            parms.put("cacheAd", id);
            parms.put("msg", reason);

            e.setEvent("cacheAd_failed");
            e.setParms(parms);
            l.add(e);
            FTADLogHttpAgency.getInstance().log2Server(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdDisplayed(Ad ad) {
        if(adListenerPool.get(ad.getId()) != null){
            adListenerPool.get(ad.getId()).onAdDisplayed(ad);
        }

        try {
            ArrayList<LogExt> l = new ArrayList<LogExt>();
            LogExt e = new LogExt();
            HashMap<String, String> parms = new HashMap<>();
            parms.put("showAd", ad.getAdid());

            e.setEvent("showAd_end");
            e.setParms(parms);
            l.add(e);
            FTADLogHttpAgency.getInstance().log2Server(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks are only forwarded; no server log entry is written here.
     */
    @Override
    public void onAdClicked(Ad ad) {
        if(adListenerPool.get(ad.getId()) != null){
            adListenerPool.get(ad.getId()).onAdClicked(ad);
        }
    }

    @Override
    public void onAdClosed(Ad ad) {
        if(adListenerPool.get(ad.getId()) != null){
            adListenerPool.get(ad.getId()).onAdClosed(ad);
        }

        try {
            ArrayList<LogExt> l = new ArrayList<LogExt>();
            LogExt e = new LogExt();
            HashMap<String, String> parms = new HashMap<>();
            parms.put("showAd", ad.getAdid());

            e.setEvent("showAd_closed");
            e.setParms(parms);
            l.add(e);
            FTADLogHttpAgency.getInstance().log2Server(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
