package com.selvotro.www.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvotro.www.logical.ADUIFactory;
import com.selvotro.www.models.Ad;

/**
 * The see-through activity that showAd starts with the ad in the extra "ad": it shows the screen
 * ADUIFactory picks for the ad and hands its own lifecycle on to it.
 */
public class TransparentActivity extends Activity {

    private ADUI adui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad arrives as a Parcelable extra under the key "ad".
        Ad ad = getIntent().getParcelableExtra("ad");
        adui = ADUIFactory.getInstance().getADUI(this, ad);
        // With no screen for this ad the activity closes at once, which leaves adui null; every
        // later callback checks for that.
        if (adui == null) {
            finish();
            return;
        }
        adui.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adui != null) {
            adui.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adui != null) {
            adui.resume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adui != null) {
            // This only runs for configuration changes this activity declares it handles itself.
            adui.updatePopupPos(newConfig.orientation);
        }
    }

    @Override
    protected void onDestroy() {
        // The ad screen is dismissed before the activity itself is torn down.
        if (adui != null) {
            adui.dismiss();
        }
        super.onDestroy();
    }
}
