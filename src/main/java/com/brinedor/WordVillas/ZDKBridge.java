/*
 * Wraps the Zendesk support SDK behind one lazily created shared instance. The activity registers
 * itself through setMainActivity, and initialize and openSupport both pass that stored activity to
 * the SDK, so registration must come first. initialize must run before identity, help centre or
 * update calls, since those use the Zendesk and Support instances it sets up. Update checks report
 * only to the log.
 */
package com.brinedor.WordVillas;

import android.app.Activity;
import android.util.Log;

import com.zendesk.logger.Logger;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.RequestUpdates;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;

public class ZDKBridge {

    static ZDKBridge s_Inst = null;

    Activity mainActivity = null;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ZDKBridge getInstance()
    {
        if(s_Inst == null)
        {
            s_Inst = new ZDKBridge();
        }

        return s_Inst;
    }

    public void setMainActivity(Activity activity)
    {
        this.mainActivity = activity;
    }

    public void initialize(String app_id,String client_id,String appserver)
    {
        // Support is initialized from the core Zendesk instance, so the core init has to come
        // first.
        Zendesk.INSTANCE.init(mainActivity, appserver, app_id, client_id);
        Support.INSTANCE.init(Zendesk.INSTANCE);
    }

    public void setIdentity(String name,String email)
    {
        // The name and email only label an anonymous identity; no user token is involved.
        Identity identity =
                new AnonymousIdentity.Builder()
                        .withNameIdentifier(name)
                        .withEmailIdentifier(email)
                        .build();

        Zendesk.INSTANCE.setIdentity(identity);
    }
    public void openSupport()
    {
        Log.d("Zendesk","zendesk open support!!!");

        HelpCenterActivity.builder().show(mainActivity);
    }

    public void checkNewMessage()
    {


        Support.INSTANCE.provider().requestProvider().getUpdatesForDevice(new ZendeskCallback<RequestUpdates>() {
            @Override
            public void onSuccess(RequestUpdates requestUpdates) {
                Log.d("Zendesk",String.format("Request new Message %s",requestUpdates.hasUpdatedRequests() ?"YES" : "NO"));
                // Logs each updated request id with its count of new updates.
                if(requestUpdates.hasUpdatedRequests())
                {
                    for( String id : requestUpdates.getRequestUpdates().keySet() )
                    {
                        Log.d("Zendesk",String.format("Request %s has %d updates",id,requestUpdates.getRequestUpdates().get(id)));
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {

            }
        });
    }

    public void setDebug(Boolean enable)
{
    Logger.setLoggable(enable);

}

    public void setLogLevel(int loglevel)
    {

    }
}
