// Stand-in for Unity's player activity (the Unity engine is not rebuilt): it registers itself as the
// player's current activity and shows a plain placeholder where the game would draw.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        TextView placeholder = new TextView(this);
        placeholder.setText("Unity player");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(40, 60, 90));
        setContentView(placeholder);
    }
}
