package com.calrono.www.observers;

import com.calrono.www.ads.forAds.AdSpace;

import java.util.ArrayList;

/**
 * Receives the ad space list together with an index into it.
 */
public interface Observer {
    public void updata(ArrayList<AdSpace> list, int index);
}
