/*
 * Binds each AdSpace of the given list to one item_ad_list row. The upper text joins the space's
 * id, ad type and request type name, plus a marker while the space is displaying. The lower text
 * has one line per platform with its name, position id, eCPM and state. The list is read in place
 * and never copied, so whoever changes it must call the adapter's notify methods to redraw. Taps
 * and long taps on any row go to the one ItemClickListener, which is not told which row was
 * touched.
 */
package com.calrono.www.testmodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;

import java.util.List;

/**
 * Lists the ad spaces of the pool, each with its type, load mode and the state of each of its
 * platforms; redrawn whenever a platform ad changes.
 */
public class AdapterAdList extends RecyclerView.Adapter<AdapterAdList.ViewHolder> {

    private final Context mContext;
    /**
     * Kept by reference; getItemCount and onBindViewHolder read its current contents each time.
     */
    private final List<AdSpace> mValues;
    private final ItemClickListener mListener;

    public AdapterAdList(Context context, List<AdSpace> items, ItemClickListener listener) {
        mContext = context;
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ad_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdSpace adSpace = mValues.get(position);
        // The marker is appended only while isDisplaying() is true; double spaces keep the fields
        // apart.
        holder.tv_adspace.setText(adSpace.getId() + "  " + adSpace.getAd_type() + "  " + adSpace.getRequest_type_name()
                + (adSpace.isDisplaying() ? "  展示中" : ""));
        StringBuilder platforms = new StringBuilder();
        // A space whose platform list is null leaves the lower text empty instead of failing.
        if (adSpace.getPlatforms() != null) {
            for (PlatformAdSpace platform : adSpace.getPlatforms()) {
                platforms.append(platform.getPlatform()).append("  ").append(platform.getPos_id())
                        .append("  ecpm ").append(platform.getEcpm()).append("  ").append(platform.getState()).append('\n');
            }
        }
        // trim drops the newline left after the last platform, so two platforms give exactly two
        // lines and no blank third one.
        holder.tv_platforms.setText(platforms.toString().trim());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Neither callback carries a position, so the listener cannot tell rows apart.
     */
    public interface ItemClickListener {
        void onItemClick();

        void onItemLongClick();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tv_adspace;
        public final TextView tv_platforms;

        public ViewHolder(View view) {
            super(view);
            tv_adspace = view.findViewById(R.id.tv_adspace);
            tv_platforms = view.findViewById(R.id.tv_platforms);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onItemLongClick();
                    // Returning true consumes the long press, so a plain click is not delivered
                    // after it.
                    return true;
                }
            });
        }
    }
}
