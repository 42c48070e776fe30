/*
 * Abstract ad view built on AdSpace that holds the Ad to display and sizes itself from that ad's
 * media. Subclasses supply showing, hiding, pausing, resuming and repositioning by orientation.
 */
package com.selvotro.www.ui;

import android.app.Activity;

import com.selvotro.www.models.Ad;
import com.selvotro.www.models.AdSpace;

public abstract class ADUI extends AdSpace {

    protected Ad ad;

    public ADUI(Activity context){
        super(context);
    }

    public Ad getAd() {
        return ad;
    }

    public ADUI setAd(Ad ad) {
        this.ad = ad;

        // The ad must be non-null. An image takes precedence over a video, and the ratio is height
        // over width parsed from strings, so h "250" and w "500" give 0.5. With neither, the ratio
        // is left as it was.
        if(ad.hasImage()){
            setAspectRatio(Float.parseFloat(ad.getImg().getH()) / Float.parseFloat(ad.getImg().getW()));
        }else if(ad.hasVideo()){
            setAspectRatio(Float.parseFloat(ad.getVideo().getH()) / Float.parseFloat(ad.getVideo().getW()));
        }

        return this;
    }


    /**
     * 是否显示广告
     */
    public abstract boolean isShowing();

    /**
     * 显示广告
     */
    public abstract void show();

    /**
     * 隐藏广告
     */
    public abstract void dismiss();

    /**
     * 更新悬浮窗的位置
     */
    public abstract void updatePopupPos(int orientation);


    /**
     * 暂停
     */
    public abstract void pause();

    /**
     * 恢复
     */
    public abstract void resume();



}
