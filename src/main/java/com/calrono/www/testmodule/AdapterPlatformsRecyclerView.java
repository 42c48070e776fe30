/*
 * Shows one row per Platform in a RecyclerView, with its name, SDK version, integration status,
 * init key, init state and, for ADMOB only, test mode. onCreateViewHolder inflates item_platforms
 * and the ViewHolder looks up its child views once. onBindViewHolder fills those views from the
 * platform at that position and wires three handlers. A tap hands the platform to the fragment
 * listener, a long press shows or hides the detail section, and the switch stores the enable flag
 * and persists it with Platform.saveState.
 */
package com.calrono.www.testmodule;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.Platform;
import com.peldevo.www.utils.Util;

import java.util.List;

public class AdapterPlatformsRecyclerView extends RecyclerView.Adapter<AdapterPlatformsRecyclerView.ViewHolder> {

    /**
     * The caller's list is kept as given, not copied, so switch changes call setEnable on the
     * caller's own Platform objects.
     */
    private final List<Platform> mValues;
    private final FragmentPlatforms.OnListFragmentInteractionListener mListener;

    public AdapterPlatformsRecyclerView(List<Platform> items, FragmentPlatforms.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_platforms, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_platform.setText(mValues.get(position).getName());
        holder.tv_sdkver.setText(mValues.get(position).getSdkVer());
        // A platform whose SDK is valid reads "已集成" in gray; otherwise it reads "未集成" in red.
        holder.tv_isSDKvalid.setText(mValues.get(position).isSDKValid()?"已集成":"未集成");
        holder.tv_isSDKvalid.setTextColor(mValues.get(position).isSDKValid()? Color.parseColor("#808080"):Color.RED);
        // A recycled holder still has its previous row's listener, which setChecked would run on that
        // row's platform: it is dropped first, and this row's is set below.
        holder.sw_check.setOnCheckedChangeListener(null);
        // The switch is on only when the SDK is valid and the platform is enabled, so an enabled
        // platform without a valid SDK shows as off. The next line also makes the switch
        // unclickable for such a platform.
        holder.sw_check.setChecked(mValues.get(position).isSDKValid() && mValues.get(position).isEnable());
        holder.sw_check.setClickable(mValues.get(position).isSDKValid());
        // getInitKey names a meta-data entry, and the row shows that entry's value. The lookup
        // goes through the activity held statically in ApplicationContext.
        holder.tv_initkey.setText(Util.getAppStringMetaData(ApplicationContext.mActivity,mValues.get(position).getInitKey()));
        holder.tv_isinit.setText(mValues.get(position).isInit()?"已初始化":"未初始化");
        holder.tv_isinit.setTextColor(mValues.get(position).isInit()?Color.parseColor("#808080"):Color.RED);
        holder.tv_istest.setText(mValues.get(position).isTest()?"测试模式":"正式模式");
        // These colors run the other way from the lines above: test mode shows in red and
        // production mode in gray.
        holder.tv_istest.setTextColor(mValues.get(position).isTest()?Color.RED:Color.parseColor("#808080"));
        // The comparison is by reference to the ADMOB constant, so every other platform hides this
        // label entirely.
        holder.tv_istest.setVisibility(Platform.ADMOB==mValues.get(position)?View.VISIBLE:View.GONE);
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onListFragmentInteraction(mValues.get(position));
                }
            }
        });

        holder.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the tap handler does not also fire.
                if (holder.ll_init_content.getVisibility() == View.GONE){
                    holder.ll_init_content.setVisibility(View.VISIBLE);
                }else {
                    holder.ll_init_content.setVisibility(View.GONE);
                }
                return true;
            }
        });
        holder.sw_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int checked_color = isChecked ? R.style.s_true : R.style.s_false;
                // The flag is saved on every toggle, right after the platform is updated.
                mValues.get(position).setEnable(isChecked);
                Platform.saveState();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final RelativeLayout rl_content;
        public final LinearLayout ll_init_content;
        public final TextView tv_platform;
        public final TextView tv_sdkver;
        public final TextView tv_isSDKvalid;
        public final TextView tv_initkey;
        public final TextView tv_isinit;
        public final TextView tv_istest;
        public final Switch sw_check;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            ll_init_content = mView.findViewById(R.id.ll_init_content);
            // The detail section starts hidden only when the holder is created. onBindViewHolder
            // never resets it, so a recycled holder keeps whatever state the long press last left.
            ll_init_content.setVisibility(View.GONE);
            rl_content = mView.findViewById(R.id.rl_content);
            tv_platform = mView.findViewById(R.id.tv_platform);
            tv_initkey = mView.findViewById(R.id.tv_initkey);
            tv_sdkver = mView.findViewById(R.id.tv_sdkver);
            tv_isSDKvalid = mView.findViewById(R.id.tv_isSDKvalid);
            tv_isinit = mView.findViewById(R.id.tv_isinit);
            tv_istest = mView.findViewById(R.id.tv_istest);
            sw_check = mView.findViewById(R.id.sw_check);
        }

        @Override
        public String toString() {
            // The platform name is appended so log output identifies the row.
            return super.toString() + " '" + tv_platform.getText() + "'";
        }
    }
}
