/*
 * Holds one platform's slot settings and runtime status for an ad space: position id, timeouts,
 * cache and retry intervals, price, banner layout, reward and load state. Numeric settings arrive
 * as strings, and the getters supply defaults when they are empty. setState drives the execution
 * flag and load end time, and resetAdSpace rewinds a slot that is not showing. The onClicked,
 * onDisplayed and onClosed methods forward events to the platform ad pooled in PlatformAdPool
 * under this slot's position id and ad type.
 */
package com.calrono.www.ads.platformAds;

import android.text.TextUtils;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.forAds.NativeAd;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class PlatformAdSpace {
    protected AdType adType;
    protected BannerSize bannerSize;
    protected String buttonUrl;
    protected String cache_time;
    protected String ecpm;
    protected String exec_flag;
    protected String fail_interval;
    protected String id;
    protected boolean isClicked = false;
    protected long loadEndTime;
    private String loadId;
    protected long loadNoFillTime;
    protected String loadResultJson;
    protected long loadStartTime;
    protected NativeAd nativeAd;
    protected Platform platform;
    protected String pos_id;
    protected BannerPosition position;
    protected ForRewardItem rewardItem;
    protected PlatformAdState state;
    protected String time_out;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Falls back to the platform and ad type joined by "_" (their toString), so a slot without a
     * configured id still gets a pool key; isNoPosId tells the two cases apart.
     */
    public String getPos_id() {
        if (TextUtils.isEmpty(this.pos_id)) {
            return getPlatform() + "_" + this.adType;
        }
        return this.pos_id;
    }

    public boolean isNoPosId() {
        return TextUtils.isEmpty(this.pos_id);
    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public String getLoadResultJson() {
        return this.loadResultJson;
    }

    public void setLoadResultJson(String loadResultJson) {
        this.loadResultJson = loadResultJson;
    }

    /**
     * Stores the default back into the field, so toString and later reads see it.
     */
    public String getTime_out() {
        if (TextUtils.isEmpty(this.time_out)) {
            this.time_out = "60000";
        }
        return this.time_out;
    }

    public boolean isExpired() {
        return PlatformAdState.EXPIRED == this.state;
    }

    public boolean isClicked() {
        return this.isClicked;
    }

    public void setClicked(boolean clicked) {
        this.isClicked = clicked;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;
    }

    public boolean isAvailable() {
        return PlatformAdState.LOADED == this.state;
    }

    public String getLoadId() {
        return this.loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public long getLoadStartTime() {
        return this.loadStartTime;
    }

    /**
     * Seconds since the epoch, like loadEndTime; loadNoFillTime is in milliseconds.
     */
    public void loadStart() {
        this.loadStartTime = System.currentTimeMillis() / 1000;
    }

    public long getLoadEndTime() {
        return this.loadEndTime;
    }

    public BannerSize getBannerSize() {
        return this.bannerSize;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    /**
     * Defaults to BOTTOM without storing it.
     */
    public BannerPosition getPosition() {
        if (this.position == null) {
            return BannerPosition.BOTTOM;
        }
        return this.position;
    }

    public NativeAd getNativeAd() {
        return this.nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setPosition(BannerPosition position) {
        this.position = position;
    }

    /**
     * Resolved from id on first use and cached; a null lookup result is not kept, so the lookup
     * runs again on the next call.
     */
    public Platform getPlatform() {
        if (this.platform == null) {
            this.platform = Platform.getPlatformById(this.id);
        }
        return this.platform;
    }

    public AdType getAdType() {
        return this.adType;
    }

    /**
     * Matches the string against each AdType's id; an unmatched value sets AdType.UNKOWN rather
     * than keeping the old type.
     */
    public void setAdType(String adType) {
        for (AdType type : AdType.values()) {
            if (type.getId().equals(adType)) {
                this.adType = type;
                return;
            }
        }
        this.adType = AdType.UNKOWN;
    }

    public String getButtonUrl() {
        return this.buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public String getExec_flag() {
        return this.exec_flag;
    }

    public void setExec_flag(String exec_flag) {
        this.exec_flag = exec_flag;
    }

    /**
     * An empty value is replaced by the default and stored. An unparsable value also yields 60000
     * but stays in the field, so the parse fails again on every call.
     */
    public long getFail_interval() {
        try {
            if (TextUtils.isEmpty(this.fail_interval)) {
                this.fail_interval = "60000";
            }
            return Long.parseLong(this.fail_interval);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 60000L;
        }
    }

    public void setFail_interval(String fail_interval) {
        this.fail_interval = fail_interval;
    }

    /**
     * Same scheme as getFail_interval, with a default of 7200000.
     */
    public long getCache_time() {
        if (TextUtils.isEmpty(this.cache_time)) {
            this.cache_time = "7200000";
        }
        try {
            return Long.parseLong(this.cache_time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 7200000L;
        }
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    /**
     * Milliseconds, unlike the load start and end times.
     */
    public void setLoadNoFillTime() {
        this.loadNoFillTime = System.currentTimeMillis();
    }

    public long getLoadNoFillTime() {
        return this.loadNoFillTime;
    }

    public ForRewardItem getRewardItem() {
        return this.rewardItem;
    }

    public void setRewardItem(ForRewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    public boolean isEarnedRewardItem() {
        return this.rewardItem != null;
    }

    public boolean isClosed() {
        return PlatformAdState.CLOSED == this.state;
    }

    /**
     * Returns "0" for an empty price without storing it.
     */
    public String getEcpm() {
        if (TextUtils.isEmpty(this.ecpm)) {
            return "0";
        }
        return this.ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public String toString() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Final, transient and static fields are left out of the JSON.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        return gsonBuilder.create().toJson(this);
    }

    public PlatformAdState getState() {
        return this.state;
    }

    /**
     * Only LOADED marks the slot as executed ("1") and stamps loadEndTime in seconds; every other
     * state sets the flag to "0".
     */
    public void setState(PlatformAdState state) {
        this.state = state;
        if (isAvailable()) {
            setExec_flag("1");
            this.loadEndTime = System.currentTimeMillis() / 1000;
            return;
        }
        setExec_flag("0");
    }

    /**
     * Equality and hashCode both join the raw id and pos_id fields as strings rather than using
     * getPos_id, so a missing pos_id joins as "null".
     */
    public boolean equals(Object obj) {
        PlatformAdSpace platformAdSpace = (PlatformAdSpace) obj;
        return (this.id + this.pos_id).equals(platformAdSpace.id + platformAdSpace.pos_id);
    }

    public int hashCode() {
        return (this.id + this.pos_id).hashCode();
    }

    /**
     * A displayed slot is left untouched. Otherwise the state is written directly instead of
     * through setState, so the execution flag stays empty rather than becoming "0".
     */
    public void resetAdSpace() {
        if (this.state == PlatformAdState.DISPLAYED) {
            return;
        }
        setExec_flag("");
        this.loadStartTime = 0L;
        this.loadEndTime = 0L;
        this.state = PlatformAdState.RESET;
    }

    /**
     * Looks up the pooled ad by getPos_id(), the key the pool keeps it under, and throws if nothing
     * is pooled.
     */
    public void onClicked() {
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(getPos_id(), this.adType);
        platformAd.onPlatformAdClicked(platformAd.getCurrentAdSpaceId(), platformAd.getAd());
    }

    /**
     * Uses the same pool lookup as onClicked and forwards a display event.
     */
    public void onDisplayed() {
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(getPos_id(), this.adType);
        platformAd.onPlatformAdDisplayed(platformAd.getCurrentAdSpaceId(), platformAd.getAd());
    }

    /**
     * Uses the same pool lookup as onClicked and forwards a close event.
     */
    public void onClosed() {
        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(getPos_id(), this.adType);
        platformAd.onPlatformAdClosed(platformAd.getCurrentAdSpaceId(), platformAd.getAd());
    }
}
