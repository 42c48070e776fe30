// Replacement for Firebase's Unity messaging activity (Firebase's Unity kit is not served): the
// Unity player activity, with nothing of its own that this app calls.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
