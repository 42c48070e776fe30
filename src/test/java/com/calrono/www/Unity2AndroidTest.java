/*
 * Tests the static helpers against a WordVillasUnityActivity built by Robolectric, reading what
 * they send through UnityPlayer.sentMessages, the latest toast and the latest alert dialog. Each
 * test starts with Unity2Android's cached activity reset and the message list emptied, so index 0
 * of sentMessages is the first message the test itself caused. The last test starts the ads SDK
 * twice, once without and once with debug mode, and counts the log messages it sends to Unity.
 */
package com.calrono.www;

import static com.calrono.www.ForAdsTestSupport.KEY;
import static com.calrono.www.ForAdsTestSupport.await;
import static com.calrono.www.ForAdsTestSupport.newProcess;
import static com.calrono.www.ForAdsTestSupport.ready;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.brinedor.WordVillas.WordVillasUnityActivity;
import com.calrono.www.utils.Unity2Android;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The static helpers the Unity game calls, from the running app, and the SDK's log to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class Unity2AndroidTest {

    private WordVillasUnityActivity player;

    @Before
    public void startPlayer() throws Exception {
        // a new process: no activity looked up yet
        Field cached = Unity2Android.class.getDeclaredField("_unityActivity");
        cached.setAccessible(true);
        // Clearing the cached activity before the player is built makes getActivity look up this
        // test's instance rather than keep one from an earlier test.
        cached.set(null, null);
        player = Robolectric.buildActivity(WordVillasUnityActivity.class).setup().get();
        // Cleared after setup, so anything sent while the activity was being created is not
        // counted by the assertions.
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void getActivityAndCallUnityReachThePlayer() {
        // Holds only because the cache was reset in startPlayer; otherwise an activity from an
        // earlier test could be returned.
        assertSame(player, Unity2Android.getActivity());
        assertTrue(Unity2Android.callUnity("GameManager", "OnReward", "10"));
        // Each sent message is kept as an array of target object, method and argument.
        assertArrayEquals(new String[]{"GameManager", "OnReward", "10"}, UnityPlayer.sentMessages.get(0));
    }

    @Test
    public void showToastShowsTheMessage() {
        Unity2Android.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showDialogSendsTheTrimmedNumberOnConfirmAndNothingOnCancel() {
        Unity2Android.showDialog("Level", "Which level?", "Menu", "OnLevel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Level", shadowOf(dialog).getTitle().toString());
        assertEquals("Which level?", shadowOf(dialog).getMessage().toString());
        EditText field = (EditText) shadowOf(dialog).getView();
        // Typed with spaces around it; the message then carries "42", so the dialog trims the text
        // before sending.
        field.setText(" 42 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handling may be posted to the main looper, so it is run before the message
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"Menu", "OnLevel", "42"}, UnityPlayer.sentMessages.get(0));

        Unity2Android.showDialog("Level", "Which level?", "Menu", "OnLevel");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still the single message from the confirm: the cancel button sent nothing.
        assertEquals(1, UnityPlayer.sentMessages.size());
    }

    @Test
    public void sdkLogReachesUnityOnlyInDebug() throws Exception {
        Activity game = newProcess(FORADSTest.CONFIG, false);
        FORADS.init(game, KEY, false);
        // Cleared after init, so only messages from the rest of the init, run to its end by ready,
        // are counted.
        UnityPlayer.sentMessages.clear();
        ready("inter_wf");
        // Zero after the whole non-debug init pass.
        assertEquals(0, unityPrints());

        game = newProcess(FORADSTest.CONFIG, false);
        FORADS.init(game, KEY, true);
        // Waits until at least one UnityPrint message has come with debug mode on.
        await(() -> unityPrints() > 0);
        // the init runs on to its end in this test, not into the next one
        ready("inter_wf");
    }

    private static int unityPrints() {
        int count = 0;
        // Counts over a copy taken now, since the SDK may add messages from its own threads while
        // this loop runs.
        for (String[] message : new ArrayList<>(UnityPlayer.sentMessages)) {
            if ("FORADS".equals(message[0]) && "UnityPrint".equals(message[1])) {
                count++;
            }
        }
        return count;
    }
}
