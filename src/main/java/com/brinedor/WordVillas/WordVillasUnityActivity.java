/*
 * Runs the messaging-enabled Unity player activity and, once created, registers itself with the
 * shared Zendesk bridge.
 */
package com.brinedor.WordVillas;

import android.os.Bundle;

import com.google.firebase.MessagingUnityPlayerActivity;

public class WordVillasUnityActivity extends MessagingUnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZDKBridge.getInstance().setMainActivity(this);
    }

}
