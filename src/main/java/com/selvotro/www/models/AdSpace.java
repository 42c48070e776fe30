/*
 * Describes an ad slot for a request: its type, id, orientation and pixel size, which
 * getAdSpaceInfo serializes into a JSON string. Orientation comes from the activity's
 * configuration and is cached in ort. getW and getH derive the size from the screen size and a
 * class-wide aspect ratio, and every size method depends on the mActivity passed to the
 * constructor.
 */
package com.selvotro.www.models;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.calrono.www.utils.DisplayUtil;
import com.calrono.www.http.base.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSpace {

    protected String type;
    protected String ort;
    protected String spaceId;
    protected int w;
    protected int h;
    private static float screemchuh = (float) (4.0 / 5.0);
    /**
     * Static, so calling setAspectRatio on any instance changes the ratio that every AdSpace uses
     * afterwards. In both branches it works out as height divided by width.
     */
    private static float aspectRatio = (float) (16.0 / 9.0);
    protected Activity mActivity;
    protected static boolean isFullScreen = true;

    public AdSpace(Activity activity){
        this.mActivity = activity;
    }

    /**
     * Applies the ratio and sizes the slot at once. Landscape keeps the screen height and sets w =
     * h / ratio; portrait keeps the screen width and sets h = w * ratio, so with ratio 2.0 a
     * 720-pixel width gives h = 1440. Returns this for chaining.
     */
    public AdSpace setAspectRatio(float aspectRatio){
        LogUtil.print("setAspectRatio=" + aspectRatio);
        AdSpace.aspectRatio = aspectRatio;
        if(isLandScape()){
            h = DisplayUtil.getScreenRelatedHeightPixels(mActivity);
            w = (int) (h / aspectRatio);
        }else {
            w = DisplayUtil.getScreenRelatedWidthPixels(mActivity);
            h = (int) (w * aspectRatio);
        }
        return this;
    }

    /**
     * Repeats the sizing from setAspectRatio so the result follows the current screen size, and it
     * overwrites h as a side effect.
     */
    public int getW() {
        if(isLandScape()){
            h = DisplayUtil.getScreenRelatedHeightPixels(mActivity);
            w = (int) (h / aspectRatio);
        }else {
            w = DisplayUtil.getScreenRelatedWidthPixels(mActivity);
            h = (int) (w * aspectRatio);
        }
        return w;
    }

    public int getH() {
        if(isLandScape()){
            h = DisplayUtil.getScreenRelatedHeightPixels(mActivity);
            w = (int) (h / aspectRatio);
        }else {
            w = DisplayUtil.getScreenRelatedWidthPixels(mActivity);
            h = (int) (w * aspectRatio);
        }
        return h;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return spaceId;
    }

    public void setId(String id) {
        this.spaceId = id;
    }

    /**
     * ort is filled only while it is empty, so the first orientation seen is kept for later calls.
     * An undefined configuration counts as landscape. Any other orientation leaves ort unset, and
     * the method returns it as it is.
     */
    public String getOrientation(){
        if(mActivity == null)  return null;
        if(TextUtils.isEmpty(ort))
            if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED)
                ort = "1";
            else
            if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ort = "0";
        return ort;
    }

    protected boolean isLandScape(){
        return "1".equalsIgnoreCase(getOrientation());
    }

    /**
     * w, h and ort are computed here, through getW, getH and getOrientation. A null value is
     * omitted from the JSON.
     */
    public String getAdSpaceInfo(){
        JSONObject adspaceInfo = new JSONObject();
        try {
            adspaceInfo.put("type", type);    // 广告位类型
            adspaceInfo.put("ort", getOrientation());       // 广告位方向：1-横 0-竖
            adspaceInfo.put("id", spaceId);  // 广告位id
            adspaceInfo.put("w", getW() + "");    // width的像素个数
            adspaceInfo.put("h", getH() + "");  // height的像素个数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adspaceInfo.toString();
    }
}
