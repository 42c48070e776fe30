/*
 * Holds one ad as a Parcelable and passes its display, click and close events on to listeners.
 * Each event method first calls the global listener on SELVOTROLogical, only when that is set,
 * then always calls the ListenerManager singleton with the same ad. The Activity overloads ignore
 * their argument and delegate to the plain forms. writeToParcel and the Parcel constructor move
 * the same ten fields in the same order, so a change to one needs the same change to the other.
 */
package com.selvotro.www.models;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvotro.www.logical.ListenerManager;
import com.selvotro.www.logical.SELVOTROLogical;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad the server returned for an ad space. The id is the ad space's id, the key of the cache and
 * of the listeners; adid is the ad's own id. onDisplay, onClick and onClosed tell the global
 * listener and the space's one about this ad; the forms with an Activity are the SDK's screens'.
 */
public class Ad implements Parcelable {
    private String id;
    private String adid;
    private String type;
    private String icon;
    private String title;
    private String name;
    private String score;
    private Img img;
    private Video video;
    private NativeAd nativead;

    public Ad() {
    }

    public String getId() {
        return id;
    }

    public String getAdid() {
        return adid;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public Img getImg() {
        return img;
    }

    public Video getVideo() {
        return video;
    }

    public NativeAd getNativead() {
        return nativead;
    }

    /**
     * True only with a non-null Img whose url is neither null nor empty; an ad with an img but an
     * empty url counts as having no image.
     */
    public boolean hasImage() {
        return img != null && !TextUtils.isEmpty(img.getUrl());
    }

    public boolean hasVideo() {
        return video != null && !TextUtils.isEmpty(video.getUrl());
    }

    public void onDisplay() {
        // The global listener is optional, so it is skipped when null, while the per-space
        // ListenerManager is still told.
        if (SELVOTROLogical.mFTAdListener != null) {
            SELVOTROLogical.mFTAdListener.onAdDisplayed(this);
        }
        ListenerManager.getInstance().onAdDisplayed(this);
    }

    /**
     * The ad's data holds no click target, so a click is only reported.
     */
    public void onClick() {
        if (SELVOTROLogical.mFTAdListener != null) {
            SELVOTROLogical.mFTAdListener.onAdClicked(this);
        }
        ListenerManager.getInstance().onAdClicked(this);
    }

    public void onClosed() {
        if (SELVOTROLogical.mFTAdListener != null) {
            SELVOTROLogical.mFTAdListener.onAdClosed(this);
        }
        ListenerManager.getInstance().onAdClosed(this);
    }

    /**
     * The activity is not used; this just reports through the plain onDisplay.
     */
    public void onDisplay(Activity activity) {
        onDisplay();
    }

    public void onClick(Activity activity) {
        onClick();
    }

    public void onClosed(Activity activity) {
        onClosed();
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so unset fields are left out of
            // the text instead of showing as null.
            jsonObject.put("id", id).put("adid", adid).put("type", type).put("icon", icon)
                    .put("title", title).put("name", name).put("score", score).put("img", img)
                    .put("video", video).put("nativead", nativead);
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
        // The write order must match the reads in the Parcel constructor; swapping two lines here
        // would load each string into the wrong field.
        dest.writeString(id);
        dest.writeString(adid);
        dest.writeString(type);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(score);
        dest.writeParcelable(img, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(nativead, flags);
    }

    protected Ad(Parcel in) {
        id = in.readString();
        adid = in.readString();
        type = in.readString();
        icon = in.readString();
        title = in.readString();
        name = in.readString();
        score = in.readString();
        // Each nested value is read with its own class's loader, matching writeParcelable above; a
        // null written there comes back as null.
        img = in.readParcelable(Img.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
        nativead = in.readParcelable(NativeAd.class.getClassLoader());
    }

    /**
     * Android finds this field by name to rebuild an Ad from a Parcel, and newArray serves arrays
     * of ads.
     */
    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel source) {
            return new Ad(source);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
