package com.calrono.www.testmodule.androidx;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calrono.www.R;
import com.calrono.www.testmodule.FragmentAdList;
import com.calrono.www.testmodule.FragmentPlatforms;

/**
 * The SDK's test screen where androidx is there: the platforms above the ad spaces and the log.
 */
public class ActivityTest extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // On recreation the fragment manager restores both fragments itself. Adding them again
        // would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_platforms, new FragmentPlatforms())
                    .add(R.id.fl_ad_list, FragmentAdList.newInstance(1))
                    .commit();
        }
    }
}
