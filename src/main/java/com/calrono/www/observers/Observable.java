/*
 * Subject that registers observers and pushes them ad space lists tagged by request code.
 */
package com.calrono.www.observers;

import com.calrono.www.ads.forAds.AdSpace;

import java.util.ArrayList;

public interface Observable {
    public void addObserver(Observer observer);
    public void removeObserver(Observer observer);
    public void notifyObserver(ArrayList<AdSpace> list, int requestCode);
}
