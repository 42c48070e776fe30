/*
 * Loads the ad-space configuration from a bundled asset file, from an HTTP response (which is also
 * saved to shared preferences) or from that saved copy. Gson parses it into one static
 * FORADSConfig shared by every caller. Each load resets every ad space, stamps it with the
 * config's id and version, and passes the list with a request code to the registered observers.
 * Later responses are merged in by addAdSpaces, which notifies observers with only the newly
 * received spaces. Each obtain method also sends a log event naming its source.
 */
package com.calrono.www.configs;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.FORLogHttpAgency;
import com.selvotro.www.http.LogExt;
import com.selvotro.www.http.base.FTResponse;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.logical.ResponseHandleTag;
import com.calrono.www.observers.Observer;
import com.calrono.www.observers.Observable;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.peldevo.www.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FORADSConfigManager implements Observable {
    /**
     * Shared-preferences key under which obtainByHttp caches the config JSON and obtainByCache
     * reads it back.
     */
    public static final String ADSPACESCONFIG = "FORADS_AdSpaces_Config";
    /**
     * Parsed configuration shared by all methods; null until one of the load paths sets it.
     */
    private static FORADSConfig instance = null;
    private static List<Observer> observerList = new ArrayList();

    private FORADSConfigManager() {
    }

    public static final FORADSConfigManager getInstance() {
        return FORADSConfigManagerHolder.INSTANCE;
    }

    /**
     * Reads the asset only while no config is held. A missing file installs an empty FORADSConfig,
     * which lets a later init still parse new data because it has no ad spaces. The source log
     * event is sent on every call, even when nothing was read.
     */
    public void obtainByFile() {
        if (instance == null) {
            try {
                LogUtil.sendMessageReceiver("检查是否有配置文件");
                if (!Util.isFileExistsInAssets(ApplicationContext.appContext, "forads_android.json")) {
                    LogUtil.sendMessageReceiver("没有找到配置文件 : " + "forads_android.json");
                    instance = new FORADSConfig();
                    return;
                } else {
                    LogUtil.sendMessageReceiver("已发现配置文件，正在读取数据...");
                    InputStream inputStream = ApplicationContext.appContext.getAssets().open("forads_android.json");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                    StringBuilder sb = new StringBuilder();
                    // Lines are joined without separators, which JSON parsing tolerates because
                    // newlines between tokens are only whitespace.
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                    }
                    String configJson = sb.toString();
                    LogUtil.sendMessageReceiver("取配置文件读取完毕,进行实例化...");
                    inputStream.close();
                    bufferedReader.close();
                    init(configJson, ResponseHandleTag.INIT);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ArrayList logParams = new ArrayList();
            LogExt logExt = new LogExt();
            logExt.setEvent("init_by_configFile");
            logParams.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void obtainByHttp(FTResponse response) {
        String configJson = response.getBody().toString();
        // The raw body is cached before parsing, so obtainByCache later replays exactly what the
        // server sent.
        FORADSSDKLogical.mSharedPreferencesHelper.put(ADSPACESCONFIG, configJson);
        LogUtil.sendMessageReceiver("缓存数据成功");
        init(configJson, ResponseHandleTag.INIT);
        try {
            ArrayList logParams = new ArrayList();
            LogExt logExt = new LogExt();
            logExt.setEvent("init_by_http");
            logParams.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void obtainByCache() {
        // An empty cache reaches init as an empty string, so no observer is notified.
        init(FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference(ADSPACESCONFIG, "").toString(), ResponseHandleTag.INIT);
        try {
            ArrayList logParams = new ArrayList();
            LogExt logExt = new LogExt();
            logExt.setEvent("init_by_cache");
            logParams.add(logExt);
            FORLogHttpAgency.getInstance().log2Server(logParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses only when no config with ad spaces exists yet (none, or the placeholder or bundled
     * file without ad spaces); otherwise the existing config's ad spaces are reset, restamped with
     * its id and version and sent again.
     */
    private void init(String configJson, int requestCode) {
        Gson gson = new Gson();
        if (instance == null || instance.getAds() == null || instance.getAds().isEmpty()) {
            try {
                instance = gson.fromJson(configJson, FORADSConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FORADSConfig config = instance;
        // Null when the JSON failed to parse or was empty; no ads when it had none.
        if (config == null || config.getAds() == null) {
            return;
        }
        // Resets and stamps through the shared instance, so each re-sent config carries its own id
        // and version, whether it was just parsed or reused.
        Iterator<AdSpace> it = config.getAds().iterator();
        while (it.hasNext()) {
            AdSpace adSpace = it.next();
            adSpace.resetAdSpace();
            adSpace.setRequestUuid(instance.getId());
            adSpace.setConfigVer(instance.getVer());
        }
        // Observers receive the full ad list, not only changes.
        notifyObserver(instance.getAds(), requestCode);
    }

    /**
     * Removes from every ad space each platform slot whose platform is the given one. Matches are
     * collected first and removed after iteration, because removing from a list while a for-each
     * iterator walks it throws ConcurrentModificationException. The ad list and each platform list
     * are locked while being touched.
     */
    public void removeAllAdConfigByPlatform(Platform platform) {
        if (instance.getAds() != null && instance.getAds().size() >= 1) {
            synchronized (instance.getAds()) {
                Iterator<AdSpace> adSpaceIterator = instance.getAds().iterator();
                while (adSpaceIterator.hasNext()) {
                    AdSpace adSpace = adSpaceIterator.next();
                    if (adSpace.getPlatforms() != null && adSpace.getPlatforms().size() >= 1) {
                        synchronized (adSpace.getPlatforms()) {
                            ArrayList toRemove = new ArrayList();
                            Iterator<PlatformAdSpace> platformIterator = adSpace.getPlatforms().iterator();
                            while (platformIterator.hasNext()) {
                                PlatformAdSpace platformAdSpace = platformIterator.next();
                                if (platformAdSpace.getPlatform() == platform) {
                                    toRemove.add(platformAdSpace);
                                }
                            }
                            adSpace.getPlatforms().removeAll(toRemove);
                        }
                    }
                }
            }
        }
    }

    /**
     * With no config yet, init turns the whole body into the config. Otherwise "ver" and "id" are
     * required: if either is missing, getString throws and the exception is only printed, so
     * neither observers nor the failure listener are called.
     */
    public void addAdSpaces(FTResponse response, int requestCode) {
        try {
            JSONObject body = response.getBody();
            if (instance == null) {
                init(body.toString(), requestCode);
                return;
            }
            Gson gson = new Gson();
            String ver = body.getString("ver");
            String requestUuid = body.getString("id");
            JSONArray adsArray = body.optJSONArray("ads");
            if (adsArray != null && adsArray.length() >= 1) {
                ArrayList list = gson.fromJson(adsArray.toString(), new TypeToken<ArrayList<AdSpace>>() {
                }.getType());
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    AdSpace adSpace = (AdSpace) it.next();
                    adSpace.setRequestUuid(requestUuid);
                    adSpace.setConfigVer(ver);
                }
                // New spaces go in before existing ones, then a HashSet removes duplicates using
                // AdSpace's equals and hashCode; the resulting order follows the set, not arrival.
                ArrayList merged = new ArrayList();
                merged.addAll(list);
                if (instance.getAds() != null && !instance.getAds().isEmpty()) {
                    merged.addAll(instance.getAds());
                }
                instance.setAds(new ArrayList(new HashSet(merged)));
                // Only the newly received spaces go to observers, not the merged list.
                notifyObserver(list, requestCode);
                return;
            }
            // An empty or missing ads array is reported as a load failure for the space named by
            // the id of the first element of the request JSON array.
            LogUtil.sendMessageReceiver("应用无返回广告位信息.");
            ForAd forAd = new AdSpace();
            forAd.setAd_type(AdType.UNKOWN.getId());
            forAd.setValid(false);
            forAd.setDisplaying(false);
            forAd.setId(new JSONArray(response.getRequest()).getJSONObject(0).getString("id"));
            AdListenerManager.getInstance().onAdFailedToLoad(forAd, ForError.NO_AD_RETURN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addObserver(Observer o) {
        // The list is static and allows duplicates, so an observer added twice is notified twice.
        observerList.add(o);
    }

    @Override
    public void removeObserver(Observer o) {
        if (!observerList.isEmpty()) {
            observerList.remove(o);
        }
    }

    @Override
    public void notifyObserver(ArrayList<AdSpace> adSpaces, int requestCode) {
        // Notifies in registration order, and every observer gets the same list instance.
        for (int i = 0; i < observerList.size(); i++) {
            observerList.get(i).update(adSpaces, requestCode);
        }
    }

    /**
     * Returns the config's live list, so changing it changes the shared config.
     */
    public ArrayList<AdSpace> getAdSpaces() {
        return instance.getAds();
    }

    private static class FORADSConfigManagerHolder {
        private static final FORADSConfigManager INSTANCE = new FORADSConfigManager();

        private FORADSConfigManagerHolder() {
        }
    }
}
