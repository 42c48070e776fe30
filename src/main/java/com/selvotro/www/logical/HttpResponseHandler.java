/*
 * Turns server ad replies into cached ads, downloaded creatives and listener callbacks, and opens
 * the full-screen ad activity. Each Message carries a ResponseHandleTag code in what: for
 * CACHE_ADS and GET_AND_SHOW_ADS the obj is an FTResponse, and for SHOW_AD it is an AdSpace.
 * cacheAds parses the body into an ADResponse and stores each usable ad in SELVOTROLogical's cache
 * under ADSPACEID plus the ad space id. It reports load success or failure to the global
 * SELVOTROLogical.mFTAdListener and to ListenerManager. showAd later reads that same key, while
 * getAndShowAd shows a freshly fetched ad without caching it.
 */
package com.selvotro.www.logical;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selvotro.www.ADTyp;
import com.selvotro.www.http.FTADLogHttpAgency;
import com.selvotro.www.http.LogExt;
import com.selvotro.www.http.base.FTHttpCallBack;
import com.selvotro.www.http.base.FTHttpDownloadThread;
import com.peldevo.www.http.base.FTRequest;
import com.selvotro.www.http.base.FTResponse;
import com.peldevo.www.http.base.FTThreadPoolUtils;
import com.selvotro.www.models.ADResponse;
import com.selvotro.www.models.Ad;
import com.selvotro.www.models.AdSpace;
import com.selvotro.www.ui.TransparentActivity;
import com.selvotro.www.utils.CacheFileUtil;
import com.calrono.www.utils.JSONUtil;
import com.calrono.www.http.base.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseHandler extends Handler {
    private static final String TAG = "DataProcessHandler";
    /**
     * Prefix for cache keys, shared with SELVOTROLogical.isCached: ad space id banner_1 is stored
     * and looked up as adspaceid_banner_1.
     */
    public static final String ADSPACEID = "adspaceid_";

    public HttpResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Until SELVOTROLogical.init sets isInit, every message is logged and dropped, because the
        // branches below need mActivity and the cache that init prepares.
        if (!SELVOTROLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }

        switch (msg.what) {
            case ResponseHandleTag.GET_AND_SHOW_ADS:
                getAndShowAd(msg);
                break;
            case ResponseHandleTag.CACHE_ADS:
                cacheAds(msg);
                break;
            case ResponseHandleTag.SHOW_AD:
                showAd(msg);
                break;
            // Unknown what codes are ignored.
            default:
                break;
        }
    }

    /**
     * Handles the reply to a cache request. A non-200 code, or a result other than "0", fails
     * every id in the request. A body that cannot be parsed, a null ADResponse or a null ad list
     * ends the method with no callback at all.
     */
    private void cacheAds(Message msg) {
        FTResponse response = (FTResponse) msg.obj;
        LogUtil.print(response.toString());

        // The raw reply is logged before any check, so failed requests still leave a server log
        // entry. Logging errors are swallowed so they cannot stop ad handling.
        try {
            ArrayList<LogExt> l = new ArrayList<LogExt>();
            LogExt e = new LogExt();
            HashMap<String, String> parms = new HashMap<>();
            parms.put("httpResponse", response.toString());

            e.setEvent("cacheAd_server_return");
            e.setParms(parms);
            l.add(e);
            FTADLogHttpAgency.getInstance().log2Server(l);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response.getCode() != 200) {
            try {
                // Failing ids come from the JSON that was sent, not from the reply. A request with
                // ads [{"id":"a"},{"id":"b"}] yields failures for a and b, delivered only to
                // ListenerManager and not to mFTAdListener.
                JSONArray ads = new JSONObject(response.getRequest()).getJSONArray("ads");
                if (ads != null) {
                    for (int i = 0; i < ads.length(); i++) {
                        String id = ads.getJSONObject(i).getString("id");
                        ListenerManager.getInstance().onAdLoadFailed(id, response.getBody().toString());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }
        final ADResponse adResponse;
        try {
            // Any parse error returns silently. The log call below can also throw on a null
            // result, which lands in the same catch.
            adResponse = (ADResponse) JSONUtil.json2Object(response.getBody().toString(),
                    ADResponse.class);
            LogUtil.print(adResponse.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (adResponse == null) {
            return;
        }
        // The server signals success with result "0"; any other value fails all requested ids,
        // with the server's msg as the reason.
        if (!("0".equals(adResponse.getResult()))) {
            try {
                JSONArray ads = new JSONObject(response.getRequest()).getJSONArray("ads");
                if (ads != null) {
                    for (int i = 0; i < ads.length(); i++) {
                        String id = ads.getJSONObject(i).getString("id");
                        ListenerManager.getInstance().onAdLoadFailed(id, adResponse.getMsg());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            LogUtil.print(adResponse.getMsg());
            return;
        }
        final ArrayList<Ad> ads = adResponse.getAds();
        if (ads == null) {
            return;
        }

        if (ads != null && ads.size() > 0) {
            for (final Ad cacheAd : ads) {
                // type "5" ads need no resource download
                if (cacheAd.getType().equalsIgnoreCase(ADTyp.NATIVE)) {
                    SELVOTROLogical.putCachedAd(ADSPACEID + cacheAd.getId(), cacheAd);
                    // Callbacks are posted to mActivity's UI thread. The global listener hears
                    // first, then the per-id listener through ListenerManager.
                    SELVOTROLogical.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SELVOTROLogical.mFTAdListener != null) {
                                SELVOTROLogical.mFTAdListener.onAdLoaded(cacheAd);
                            }
                            ListenerManager.getInstance().onAdLoaded(cacheAd);
                        }
                    });
                    return;
                }

                if (cacheAd == null) {
                    continue;
                }
                String icon = cacheAd.getIcon();
                String url;
                // The creative URL prefers the image over the video. With neither, both listeners
                // get "No ad returned." directly on the current thread, not through runOnUiThread,
                // and the method returns.
                if (cacheAd.getImg() != null && !TextUtils.isEmpty(cacheAd.getImg().getUrl())) {
                    url = cacheAd.getImg().getUrl();
                } else if (cacheAd.getVideo() != null
                        && !TextUtils.isEmpty(cacheAd.getVideo().getUrl())) {
                    url = cacheAd.getVideo().getUrl();
                } else {
                    if (SELVOTROLogical.mFTAdListener != null) {
                        SELVOTROLogical.mFTAdListener.onAdLoadFailed(cacheAd.getId(), "No ad returned.");
                    }
                    ListenerManager.getInstance().onAdLoadFailed(cacheAd.getId(), "No ad returned.");
                    return;
                }
                // download icon in background
                try {
                    // The icon is fetched in the background only when it is not already on disk.
                    // Its callback ignores the result, so the ad's load state neither waits for
                    // nor depends on the icon.
                    if (!CacheFileUtil.fileIsExists(icon)) {
                        LogUtil.print("下载icon url=" + icon);
                        FTHttpDownloadThread iconDownloadThread = new FTHttpDownloadThread(icon, new FTHttpCallBack() {
                            @Override
                            public void onResponse(int statusCode, FTRequest request, FTResponse response, String tag) {
                            }
                        });
                        FTThreadPoolUtils.execute(iconDownloadThread);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // check exist in cached file
                if (CacheFileUtil.fileIsExists(url)) {
                    try {
                        ArrayList<LogExt> l = new ArrayList<LogExt>();
                        LogExt e = new LogExt();
                        HashMap<String, String> parms = new HashMap<>();
                        parms.put("cacheAd", cacheAd.getAdid());

                        e.setEvent("cacheAd_offer_exists");
                        e.setParms(parms);
                        l.add(e);
                        FTADLogHttpAgency.getInstance().log2Server(l);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // offer resource is exist in local cache files, return adLoadListener loaded.
                    LogUtil.print("广告资源已存在：" + url);
                    SELVOTROLogical.putCachedAd(ADSPACEID + cacheAd.getId(), cacheAd);
                    SELVOTROLogical.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SELVOTROLogical.mFTAdListener != null) {
                                SELVOTROLogical.mFTAdListener.onAdLoaded(cacheAd);
                            }
                            ListenerManager.getInstance().onAdLoaded(cacheAd);
                        }
                    });
                    return;
                }

                // ad resource not in local, download first.
                try {
                    ArrayList<LogExt> l = new ArrayList<LogExt>();
                    LogExt e = new LogExt();
                    HashMap<String, String> parms = new HashMap<>();
                    parms.put("cacheAd", cacheAd.getAdid());

                    e.setEvent("cacheAd_load_offer_start");
                    e.setParms(parms);
                    l.add(e);
                    FTADLogHttpAgency.getInstance().log2Server(l);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Otherwise the creative is downloaded on the thread pool. The ad is cached and
                // reported loaded only when the download answers 200. Any other status reports
                // failure, with the response body appended to the reason.
                FTHttpDownloadThread downloadThread = new FTHttpDownloadThread(url, new FTHttpCallBack() {

                    @Override
                    public void onResponse(int statusCode, FTRequest request,
                                           final FTResponse mResponse, String tag) {
                        LogUtil.print("downloadThread:FTRequest=" + request);
                        LogUtil.print("downloadThread:FTResponse=" + mResponse);
                        if (statusCode == 200) {

                            try {
                                ArrayList<LogExt> l = new ArrayList<LogExt>();
                                LogExt e = new LogExt();
                                HashMap<String, String> parms = new HashMap<>();
                                parms.put("cacheAd", cacheAd.getAdid());

                                e.setEvent("cacheAd_load_offer_end");
                                e.setParms(parms);
                                l.add(e);
                                FTADLogHttpAgency.getInstance().log2Server(l);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The cache is filled on the download callback's thread before the UI
                            // post, so isCached can return true slightly before onAdLoaded runs.
                            SELVOTROLogical.putCachedAd(ADSPACEID + cacheAd.getId(), cacheAd);
                            SELVOTROLogical.mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (SELVOTROLogical.mFTAdListener != null) {
                                        SELVOTROLogical.mFTAdListener.onAdLoaded(cacheAd);
                                    }
                                    ListenerManager.getInstance().onAdLoaded(cacheAd);
                                }
                            });
                        } else {
                            SELVOTROLogical.mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (SELVOTROLogical.mFTAdListener != null) {
                                        SELVOTROLogical.mFTAdListener.onAdLoadFailed(cacheAd.getId(), "ftad SDK download ad failed:" + mResponse.getBody());
                                    }
                                    ListenerManager.getInstance().onAdLoadFailed(cacheAd.getId(), "ftad SDK download ad failed:" + mResponse.getBody());
                                }
                            });
                        }
                    }
                });
                FTThreadPoolUtils.execute(downloadThread);
            }
        }
    }

    /**
     * Shows an ad straight from a fresh reply. After the same 200 and result "0" checks as
     * cacheAds, it opens TransparentActivity with only the first ad of the list as the ad extra,
     * and caches nothing. Every failure returns silently, with no listener callbacks.
     */
    private void getAndShowAd(Message msg) {
        FTResponse response = (FTResponse) msg.obj;
        LogUtil.print(response.toString());
        if (response.getCode() != 200) {
            return;
        }
        ADResponse adResponse;
        try {
            adResponse = (ADResponse) JSONUtil.json2Object(response.getBody().toString(),
                    ADResponse.class);
            LogUtil.print(adResponse.toString());
        } catch (Exception e) {
            return;
        }
        if (adResponse == null) {
            return;
        }
        if (!("0".equals(adResponse.getResult()))) {
            LogUtil.print(adResponse.getMsg());
            return;
        }
        ArrayList<Ad> ads = adResponse.getAds();
        if (ads == null || ads.size() == 0) {
            return;
        }
        // Any exception from building the intent or starting the activity is printed and
        // swallowed.
        try {
            Intent intent = new Intent(SELVOTROLogical.mActivity,
                    TransparentActivity.class);
            intent.putExtra("ad", ads.get(0));
            SELVOTROLogical.mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Shows the cached ad for the AdSpace in msg.obj, looked up by ADSPACEID plus its id. With
     * nothing cached it only logs, so a cacheAd for that id must have reached onAdLoaded first.
     * This method leaves the cache entry in place.
     */
    private void showAd(Message msg) {
        AdSpace adSpace = (AdSpace) msg.obj;
        Ad cachedAd = SELVOTROLogical
                .getCachedAd(ADSPACEID + adSpace.getId());
        if (cachedAd == null) {
            LogUtil.print("没有有效的广告数据，请先进行加载.");
            return;
        }
        LogUtil.print("adstr=" + cachedAd.toString());
        // open new transparent activity to load ad
        try {
            Intent intent = new Intent(SELVOTROLogical.mActivity,
                    TransparentActivity.class);
            intent.putExtra("ad", cachedAd);
            SELVOTROLogical.mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
