package com.calrono.www.observers;

import com.calrono.www.ads.forAds.AdSpace;

import java.util.ArrayList;

/**
 * Receives the ad space list together with the code of the request that brought it.
 */
public interface Observer {
    public void update(ArrayList<AdSpace> list, int requestCode);
}
