/*
 * Holds a video creative: its URL, duration, width and height as strings, plus four string lists
 * named strk, etrk, tgpstrk and tgpctrk. toString renders it as JSON, and the Parcelable methods
 * copy it between components. Each uses its own field order.
 */
package com.selvotro.www.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video implements Parcelable {

    private String url;
    private String dur;
    private ArrayList<String> strk;
    private ArrayList<String> etrk;
    private ArrayList<String> tgpstrk;
    private ArrayList<String> tgpctrk;
    private String w;
    private String h;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public ArrayList<String> getStrk() {
        return strk;
    }

    public void setStrk(ArrayList<String> strk) {
        this.strk = strk;
    }

    public ArrayList<String> getEtrk() {
        return etrk;
    }

    public void setEtrk(ArrayList<String> etrk) {
        this.etrk = etrk;
    }

    public ArrayList<String> getTgpstrk() {
        return tgpstrk;
    }

    public void setTgpstrk(ArrayList<String> tgpstrk) {
        this.tgpstrk = tgpstrk;
    }

    public ArrayList<String> getTgpctrk() {
        return tgpctrk;
    }

    public void setTgpctrk(ArrayList<String> tgpctrk) {
        this.tgpctrk = tgpctrk;
    }

    @Override
    public String toString(){
        JSONObject jsonObject = new JSONObject();
        try {
            // A null list is replaced by an empty one, so the four array keys always appear, as []
            // when unset. A null url, dur, w or h drops its key instead.
            jsonObject.put("url", url).put("dur", dur).put("strk", new JSONArray(null == strk ? new ArrayList<String>() : strk))
                    .put("etrk", new JSONArray(null == etrk ? new ArrayList<String>() : etrk)).put("tgpstrk", new JSONArray(null == tgpstrk ? new ArrayList<String>() : tgpstrk))
                    .put("tgpctrk", new JSONArray(null == tgpctrk ? new ArrayList<String>() : tgpctrk)).put("w", w).put("h", h);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the partly built object is still returned, holding only the keys put
        // before the failure.
        return jsonObject.toString();
    }

    public Video() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is url, dur, w, h, then the four lists. This differs from the field order
        // and the JSON order, and the Parcel constructor must read exactly this sequence.
        dest.writeString(this.url);
        dest.writeString(this.dur);
        dest.writeString(this.w);
        dest.writeString(this.h);
        dest.writeStringList(this.strk);
        dest.writeStringList(this.etrk);
        dest.writeStringList(this.tgpstrk);
        dest.writeStringList(this.tgpctrk);
    }

    protected Video(Parcel in) {
        this.url = in.readString();
        this.dur = in.readString();
        this.w = in.readString();
        this.h = in.readString();
        // createStringArrayList returns null for a list written as null, so unlike toString,
        // unparceling keeps unset lists null.
        this.strk = in.createStringArrayList();
        this.etrk = in.createStringArrayList();
        this.tgpstrk = in.createStringArrayList();
        this.tgpctrk = in.createStringArrayList();
    }

    /**
     * CREATOR lets Android rebuild a Video through the Parcel constructor, and newArray sizes
     * typed arrays for bulk reads.
     */
    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
