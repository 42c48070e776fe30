/*
 * Shows the ad placements held by ForAdPool as a list or grid, with a log pane below them that
 * fills from broadcasts. Two broadcast receivers are registered on the host activity with
 * different lifetimes. The platform ad receiver lives from onCreate to onDestroy and refreshes the
 * ad rows. The log receiver lives from onCreateView to onDestroyView and appends log lines. A long
 * click on an ad row shows or hides the log pane, and the clear button empties it.
 */
package com.calrono.www.testmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A fragment representing a list of Items.
 */
public class FragmentAdList extends Fragment implements AdapterAdList.ItemClickListener {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives a vertical list, and anything larger gives a grid with that many
     * columns.
     */
    private int mColumnCount = 1;
    /**
     * Set only when the host context implements the interface, and reset to null in onDetach.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Stays null until onCreateView runs, which is why PlatformAdActionReceiver checks it before
     * notifying.
     */
    AdapterAdList adListAdapter;

    private LinearLayout ll_log_content;

    private RecyclerView rv_logAlllist;
    private LogReceiver logReceiver;
    private AdapterLogList allAdapter;
    /**
     * Backing list shared with allAdapter; every change to it, in LogReceiver or clearlog, is
     * followed by notifyDataSetChanged so the RecyclerView matches.
     */
    private List<String> allLogList;
    private PlatformAdActionReceiver mPlatformAdActionReceiver;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentAdList() {
    }

    /**
     * Passing the count through arguments lets it survive when the fragment manager recreates the
     * fragment with the empty constructor.
     */
    @SuppressWarnings("unused")
    public static FragmentAdList newInstance(int columnCount) {
        FragmentAdList fragment = new FragmentAdList();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlatformAdActionReceiver = new PlatformAdActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlatformBaseAd.PLATFORM_AD_ACTION);
        try {
            // Failures are printed and ignored, so the fragment is still created even if
            // registration throws.
            getActivity().registerReceiver(mPlatformAdActionReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fragment built directly, without newInstance, has no arguments and keeps one column.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // Both layouts must define btn_clearlog, ll_log_content, log_list and ad_list, because the
        // lookups below assume they exist.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = inflater.inflate(R.layout.fragment_ad_list_landscape, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_ad_list, container, false);
        }

        rootView.findViewById(R.id.btn_clearlog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearlog(view);
            }
        });

        ll_log_content = rootView.findViewById(R.id.ll_log_content);

        rv_logAlllist = rootView.findViewById(R.id.log_list);
        rv_logAlllist.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager alllayoutManager = new LinearLayoutManager(getActivity());
        // A fresh list is made for each view, so log lines are lost when the view is recreated,
        // for example on rotation.
        allLogList = new ArrayList<String>();

        allAdapter = new AdapterLogList(allLogList);
        rv_logAlllist.setHasFixedSize(true);

        rv_logAlllist.setLayoutManager(alllayoutManager);
        rv_logAlllist.setAdapter(allAdapter);

        // Registered with the view's lifetime and unregistered in onDestroyView, because the
        // receiver writes to views and adapters created here.
        logReceiver = new LogReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LogUtil.LOG_TEXT_ACTION);
        try {
            getActivity().registerReceiver(logReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Set the adapter
        Context context = rootView.getContext();
        RecyclerView recyclerView = rootView.findViewById(R.id.ad_list);
        // For example, newInstance(3) gives a three-column grid, while 0 or 1 gives a linear list.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }


        // Snapshot of the pool's values in the key set's iteration order, built once per view;
        // later broadcasts only notify the adapter and do not rebuild this list.
        List mData = new ArrayList<>();
        Map adSpaceMap = ForAdPool.getInstance().getAdSpacePool();
        Set<String> adPlacementKeys = adSpaceMap.keySet();

        for (String key : adPlacementKeys) {
            mData.add(adSpaceMap.get(key));
        }
        // The fragment itself is the click listener, so long clicks come back to onItemLongClick.
        adListAdapter = new AdapterAdList(getActivity(), mData, this);
        recyclerView.setAdapter(adListAdapter);
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick() {

    }

    /**
     * Any state other than GONE, including INVISIBLE, switches the pane to GONE.
     */
    @Override
    public void onItemLongClick() {
        if (View.GONE == ll_log_content.getVisibility()) {
            ll_log_content.setVisibility(View.VISIBLE);
        } else {
            ll_log_content.setVisibility(View.GONE);
        }
    }

    /**
     * Optional callback for the host activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Platform item);
    }


    /**
     * Undoes the registration made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getActivity().unregisterReceiver(logReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPlatformAdActionReceiver) {
            try {
                getActivity().unregisterReceiver(mPlatformAdActionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a View so it matches the click callback wired in onCreateView.
     */
    public void clearlog(View view) {
        allLogList.clear();
        allAdapter.notifyDataSetChanged();
    }

    private class LogReceiver extends BroadcastReceiver {

        /**
         * Receivers registered through registerReceiver run on the main thread, so the adapter and
         * list are changed here directly. With three lines in the list, it scrolls to position 2.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String logText = intent.getStringExtra(LogUtil.LOG_TEXT_EXTRA);
            allLogList.add(logText);
            allAdapter.notifyDataSetChanged();
            rv_logAlllist.smoothScrollToPosition(allAdapter.getItemCount() - 1);

        }
    }

    /**
     * 需要提示第三方平台广告展示的广播接收器
     */
    private class PlatformAdActionReceiver extends BroadcastReceiver {

        /**
         * The null check covers broadcasts that arrive after onCreate but before the first
         * onCreateView.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getStringExtra(PlatformBaseAd.PLATFORM_AD_EXTRA);
            if (null != adListAdapter) {
                adListAdapter.notifyDataSetChanged();
            }
        }
    }
}
