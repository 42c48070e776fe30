/*
 * Holds a native ad: an id and four lists of string-keyed maps for images, videos, title and icon.
 * toJSONObject renders it as JSON and toString reuses that result. It also moves across components
 * as a Parcelable, writing and reading its fields in the same order.
 */
package com.selvotro.www.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd implements Parcelable {
    String id;
    ArrayList<Map<String, String>> imgs;
    ArrayList<Map<String, String>> videos;
    ArrayList<Map<String, String>> title;
    ArrayList<Map<String, String>> icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Map<String, String>> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<Map<String, String>> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<Map<String, String>> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Map<String, String>> videos) {
        this.videos = videos;
    }

    public ArrayList<Map<String, String>> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<Map<String, String>> title) {
        this.title = title;
    }

    public ArrayList<Map<String, String>> getIcon() {
        return icon;
    }

    public void setIcon(ArrayList<Map<String, String>> icon) {
        this.icon = icon;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        // The four lists are written in the order imgs, videos, title, icon, and the Parcel
        // constructor reads them back in that order.
        parcel.writeList(imgs);
        parcel.writeList(videos);
        parcel.writeList(title);
        parcel.writeList(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NativeAd() {
    }

    /**
     * Each list is allocated before readList fills it, so every list field is non-null after
     * unparceling.
     */
    protected NativeAd(Parcel in) {
        this.id = in.readString();
        this.imgs = new ArrayList<>();
        in.readList(this.imgs, Map.class.getClassLoader());
        this.videos = new ArrayList<>();
        in.readList(this.videos, Map.class.getClassLoader());
        this.title = new ArrayList<>();
        in.readList(this.title, Map.class.getClassLoader());
        this.icon = new ArrayList<>();
        in.readList(this.icon, Map.class.getClassLoader());
    }

    public static final Creator<NativeAd> CREATOR = new Creator<NativeAd>() {
        @Override
        public NativeAd createFromParcel(Parcel source) {
            return new NativeAd(source);
        }

        @Override
        public NativeAd[] newArray(int size) {
            return new NativeAd[size];
        }
    };

    public JSONObject toJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // A null id is left out of the object, since put removes the key for a null value.
            jsonObject.put("id", id);
            // JSONArray wraps each map as a nested JSON object, so each list becomes an array of
            // objects.
            jsonObject.put("imgs", new JSONArray(imgs));
            jsonObject.put("videos", new JSONArray(videos));
            jsonObject.put("title", new JSONArray(title));
            jsonObject.put("icon", new JSONArray(icon));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, and the object is returned with whatever keys were
        // added before it.
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
