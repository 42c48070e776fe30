/*
 * Carries an image URL with its width and height as strings. toString renders it as JSON, and it
 * moves between components as a Parcelable.
 */
package com.selvotro.www.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Img implements Parcelable{
    private String url;
    private String h;
    private String w;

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

    @Override
    public String toString(){
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key for a null value, so an unset field is simply absent
            // from the output.
            jsonObject.put("url", url).put("w", w).put("h", h);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.w);
        dest.writeString(this.h);
    }

    public Img() {
    }

    protected Img(Parcel in) {
        this.url = in.readString();
        this.w = in.readString();
        this.h = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild Img objects from a Parcel.
     */
    public static final Parcelable.Creator<Img> CREATOR = new Parcelable.Creator<Img>() {
        @Override
        public Img createFromParcel(Parcel source) {
            return new Img(source);
        }

        @Override
        public Img[] newArray(int size) {
            return new Img[size];
        }
    };
}
