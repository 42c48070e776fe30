// Stand-in for the Zendesk support service's core SDK (not rebuilt): it keeps what it is given.
package zendesk.core;

import android.content.Context;

/**
 * Keeps what init and setIdentity get; isInitialized needs all four init values non-null.
 */
public enum Zendesk {
    INSTANCE;

    private Context context;
    private String url;
    private String appId;
    private String clientId;
    private Identity identity;

    public void init(Context context, String url, String appId, String clientId) {
        this.context = context;
        this.url = url;
        this.appId = appId;
        this.clientId = clientId;
    }

    public boolean isInitialized() {
        return context != null && url != null && appId != null && clientId != null;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }
}
