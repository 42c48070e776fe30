/*
 * Shows one row per Platform enum value in the RecyclerView inflated from fragment_platforms.
 * Clicks reach the host activity only if the host implements OnListFragmentInteractionListener.
 * onAttach takes the listener before onCreateView runs, so the adapter gets it, and onDetach
 * clears it.
 */
package com.calrono.www.testmodule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.platforms.Platform;

import java.util.Arrays;

/**
 * Lists every ad platform with its state and switch; the host is told of a click if it listens.
 */
public class FragmentPlatforms extends Fragment {

    private OnListFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_platforms, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Arrays.asList gives a fixed-size list of the enum values in declaration order. The
        // listener passed here is null when the host does not implement the interface.
        recyclerView.setAdapter(new AdapterPlatformsRecyclerView(Arrays.asList(Platform.values()), mListener));
        return recyclerView;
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
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Platform item);
    }
}
