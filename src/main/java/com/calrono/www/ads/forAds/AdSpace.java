/*
 * Models one ad placement: the list of platform slots that can fill it, how they are requested,
 * and its banner layout, with the id and type inherited from ForAd. Queries walk the slot list in
 * order and return the first slot whose state, availability or clicked flag matches. getForUnityAd
 * turns a chosen slot into a ForUnityAd value, picking the subtype from ad_type. Equality and
 * hashing both use the same id plus ad_type string. The two reset methods push state down into
 * every slot: one clears loading state, the other copies this placement's ad_type.
 */
package com.calrono.www.ads.forAds;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.unity.ForUnityAd;
import com.calrono.www.unity.ForUnityButtonAd;
import com.calrono.www.unity.ForUnityNativeAd;
import com.google.gson.Gson;

import java.util.List;

public class AdSpace extends ForAd{

    private String loadId;                        // 加载id
    private String requestUuid;                   // 请求uuid
    private BannerPosition position;              // banner 位置
    private BannerSize bannerSize;                // banner 尺寸
    private List<PlatformAdSpace> platforms;      //广告平台
    /**
     * Only "1" and "2" have meaning: ForAdPool.load starts a waterfall or fan-out load for them
     * and does nothing for any other value; getRequest_type_name maps the same two codes.
     */
    private String request_type;                  //请求方式 1-WaterFallLoad；2-FanOutLoad
    private String pre_load;
    private String next_load;
    private String configVer;
    /**
     * ForAdPool.load reads this flag and skips a placement that is already loading; resetAdSpace
     * is what clears it here.
     */
    private boolean isloading = false;

    /**
     * Gson skips static fields by default, so these counters never appear in toString output.
     */
    private static int showCount = 0;
    private static int loadCount = 0;


    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    public boolean isloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }


    public String getPre_load() {
        return pre_load;
    }

    public void setPre_load(String pre_load) {
        this.pre_load = pre_load;
    }

    public String getNext_load() {
        return next_load;
    }

    public void setNext_load(String next_load) {
        this.next_load = next_load;
    }

    public String getRequest_type() {
        return request_type;
    }

    public void setRequest_type(String request_type) {
        this.request_type = request_type;
    }

    public List<PlatformAdSpace> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<PlatformAdSpace> ad_positions) {
        this.platforms = ad_positions;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public BannerSize getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public BannerPosition getPosition() {
        return position;
    }

    public void setPosition(BannerPosition position) {
        this.position = position;
    }

    /**
     * True as soon as any non-null slot reports available; a null or empty slot list gives false.
     */
    public boolean isLoaded() {
        if (platforms == null || platforms.size() < 1) return false;
        for (PlatformAdSpace platformAdSpace:platforms) {
            if(platformAdSpace != null && platformAdSpace.isAvailable())
                return true;
        }
        return false;
    }

    public PlatformAdSpace getNativeAd(){
        // Only placements whose ad_type is the literal "5" qualify; for those, this returns the
        // first slot in the LOADED state, and any other type gets null.
        if(!ad_type.equalsIgnoreCase("5")) return null;
        return getPlatformAdByState(PlatformAdState.LOADED);
    }

    public PlatformAdSpace getButtonAdByState(PlatformAdState state){
        // Only ad_type "2" qualifies; any other type returns null before the slot list is
        // searched.
        if(!ad_type.equalsIgnoreCase("2")) return null;
        return getPlatformAdByState(state);
    }

    public PlatformAdSpace getButtonAdClicked(){
        if(!ad_type.equalsIgnoreCase("2")) return null;
        return getPlatformAdClicked();
    }


    /**
     * 按状态获取平台广告位
     */
    public PlatformAdSpace getPlatformAdByState(PlatformAdState state) {
        // Matches by enum identity against each slot's state in list order and returns the first
        // hit; a null list or no match gives null.
        if(platforms == null) return null;
        for (PlatformAdSpace ad : platforms) {
            if (state == ad.getState()) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Returns the first slot whose clicked flag is set, or null when none is set or the list is
     * null.
     */
    public PlatformAdSpace getPlatformAdClicked() {
        if(platforms == null) return null;
        for (PlatformAdSpace ad : platforms) {
            if (ad.isClicked()) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Always returns a ForUnityAd, even when no slot is in the state; in that case only the ad
     * type and position id are filled.
     */
    public ForUnityAd getForUnityAdByState(PlatformAdState state){
        return getForUnityAd(getPlatformAdByState(state));
    }

    public ForUnityAd getForUnityAdClicked(){
        return getForUnityAd(getPlatformAdClicked());
    }

    /**
     * Chooses the subtype by comparing ad_type with the AdType ids: button ads also carry the
     * slot's button image URL, native ads carry the string form of the slot's native ad or null.
     * Platform id and description are copied only when a slot was found.
     */
    private ForUnityAd getForUnityAd(PlatformAdSpace platformAdSpace){
        if (ad_type.equalsIgnoreCase(AdType.BUTTONAD.getId())){
            ForUnityButtonAd forUnityAd = new ForUnityButtonAd();
            if(platformAdSpace != null){
                forUnityAd.setPlatformId(platformAdSpace.getPos_id());
                forUnityAd.setPlatformDesc(platformAdSpace.getPlatform().getName());
                forUnityAd.setButtonImageUrl(platformAdSpace.getButtonUrl());
            }
            forUnityAd.setAdType(ad_type);
            forUnityAd.setPositionId(id);
            return forUnityAd;
        }else if(ad_type.equalsIgnoreCase(AdType.NATIVEAD.getId())){
            ForUnityNativeAd forUnityAd = new ForUnityNativeAd();
            if(platformAdSpace != null){
                forUnityAd.setPlatformId(platformAdSpace.getPos_id());
                forUnityAd.setPlatformDesc(platformAdSpace.getPlatform().getName());
                forUnityAd.setNativeAd(platformAdSpace.getNativeAd() == null ? null : platformAdSpace.getNativeAd().toString());
            }
            forUnityAd.setAdType(ad_type);
            forUnityAd.setPositionId(id);
            return forUnityAd;
        }else{
            ForUnityAd forUnityAd = new ForUnityAd();
            if(platformAdSpace != null){
                forUnityAd.setPlatformId(platformAdSpace.getPos_id());
                forUnityAd.setPlatformDesc(platformAdSpace.getPlatform().getName());
            }
            forUnityAd.setAdType(ad_type);
            forUnityAd.setPositionId(id);
            return forUnityAd;
        }
    }

    @Override
    public String toString() {
        // Gson serializes every non-static, non-transient field, including those inherited from
        // ForAd and the whole slot list.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object obj) {
        AdSpace tempAdSpace = (AdSpace) obj;
        // Compares the concatenated strings, so id "7" with ad_type "2" is compared as "72".
        return (this.id + this.ad_type).equals(tempAdSpace.id + tempAdSpace.ad_type);
    }

    @Override
    public int hashCode() {
        // Hashes the same concatenated string that equals compares, so objects that are equal also
        // hash equally.
        return (id + ad_type).hashCode();
    }

    public void resetAdSpace(){
        // Clearing the flag lets the next ForAdPool.load call start a load for this placement
        // again.
        isloading = false;
        if(getPlatforms()!= null && getPlatforms().size()>0){
            for (PlatformAdSpace platformAdSpace : getPlatforms()) {
                platformAdSpace.resetAdSpace();
            }
        }

    }

    public String getRequest_type_name(){
        // A null request_type or any value other than "1" or "2" yields "unknown".
        String request_type_name = "unknown";
        if("2".equals(request_type)){
            request_type_name = "FanOutLoad";
        }else if("1".equals(request_type)){
            request_type_name = "WaterFallLoad";
        }
        return request_type_name;

    }

    /**
     * ForAdPool finds each slot's platform ad by pos id plus the slot's ad type, so slots must
     * carry the placement's type; ForAdPool.update runs this before loading starts.
     */
    public void resetPlatformAdType(){
        if(platforms == null || platforms.isEmpty()) return;
        for (PlatformAdSpace platformAdSpace:platforms) {
            platformAdSpace.setAdType(ad_type);
        }
    }

}
