package com.calrono.www.testmodule;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.platforms.Platform;

/**
 * The SDK's test screen where androidx is absent (its fragments need it): the platforms and the ad
 * spaces as text.
 */
public class ActivityTest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        for (Platform platform : Platform.values()) {
            text.append(platform.getName()).append("  ").append(platform.getSdkVer())
                    .append(platform.isSDKValid() ? "  已集成" : "  未集成")
                    .append(platform.isEnable() ? "  开启" : "  关闭")
                    .append(platform.isInit() ? "  已初始化" : "  未初始化").append('\n');
        }
        for (AdSpace adSpace : ForAdPool.getInstance().getAdSpacePool().values()) {
            text.append('\n').append(adSpace.getId()).append("  ").append(adSpace.getAd_type())
                    .append("  ").append(adSpace.getRequest_type_name());
        }
        TextView textView = new TextView(this);
        textView.setPadding(24, 24, 24, 24);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
