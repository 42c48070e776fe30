package com.calrono.www.configs;

import com.calrono.www.ads.forAds.AdSpace;

import java.util.ArrayList;

/**
 * The ad-space configuration as the server's /order answers it at init (and as
 * assets/forads_android.json holds it), parsed with Gson: its id, version and ad spaces.
 */
public class FORADSConfig {

    /**
     * Gson fills these fields by name through reflection, so renaming one breaks reading of that
     * JSON key.
     */
    private String id;
    private String ver;
    /**
     * Stays null when the JSON has no ads key; setAds lets the list be replaced after parsing.
     */
    private ArrayList<AdSpace> ads;

    public String getId() {
        return id;
    }

    public String getVer() {
        return ver;
    }

    public ArrayList<AdSpace> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdSpace> ads) {
        this.ads = ads;
    }
}
