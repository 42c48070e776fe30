package com.calrono.www.ads.forAds;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ad content as lists of string maps, passed between components as a Parcelable.
 */
public class NativeAd implements Parcelable {


    String id ;
    ArrayList<Map<String,String>> imgs;
    ArrayList<Map<String,String>> videos;
    ArrayList<Map<String,String>> title;
    ArrayList<Map<String,String>> icon;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Map<String,String>> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<Map<String,String>> imgs) {
        this.imgs = imgs;
    }

    public ArrayList<Map<String,String>> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Map<String,String>> videos) {
        this.videos = videos;
    }

    public ArrayList<Map<String,String>> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<Map<String,String>> title) {
        this.title = title;
    }

    public ArrayList<Map<String,String>> getIcon() {
        return icon;
    }

    public void setIcon(ArrayList<Map<String,String>> icon) {
        this.icon = icon;
    }


    /**
     * Describe the kinds of special objects contained in this Parcelable instance's
     * marshaled representation. For example, if the object will include a
     * file descriptor in the output of {@link #writeToParcel(Parcel, int)}, the return value
     * of this method must include the {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable
     * object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reading constructor exactly, or values land in the wrong
        // fields.
        dest.writeString(this.id);
        dest.writeList(this.imgs);
        dest.writeList(this.videos);
        dest.writeList(this.title);
        dest.writeList(this.icon);
    }

    public NativeAd() {
    }

    /**
     * Each list is created before reading, because readList appends into an existing list.
     */
    protected NativeAd(Parcel in) {
        this.id = in.readString();
        this.imgs = new ArrayList<Map<String, String>>();
        in.readList(this.imgs, Map.class.getClassLoader());
        this.videos = new ArrayList<>();
        in.readList(this.videos, Map.class.getClassLoader());
        this.title = new ArrayList<>();
        in.readList(this.title, Map.class.getClassLoader());
        this.icon = new ArrayList<>();
        in.readList(this.icon, Map.class.getClassLoader());
    }


    public static final Parcelable.Creator<NativeAd> CREATOR = new Parcelable.Creator<NativeAd>() {
        @Override
        public NativeAd createFromParcel(Parcel source) {
            return new NativeAd(source);
        }

        @Override
        public NativeAd[] newArray(int size) {
            return new NativeAd[size];
        }
    };

    /**
     * A JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",id);
            jsonObject.put("imgs",new JSONArray(imgs));
            jsonObject.put("videos",new JSONArray(videos));
            jsonObject.put("title",new JSONArray(title));
            jsonObject.put("icon",new JSONArray(icon));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
