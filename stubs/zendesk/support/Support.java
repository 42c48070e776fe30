// Stand-in for the Zendesk support service's Support SDK (not rebuilt): requests go to the updates
// it holds for this device, none until a test or the example adds one.
package zendesk.support;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    /** Request id to update count, as the service would hold it for this device. */
    public final Map<String, Integer> deviceUpdates = new LinkedHashMap<>();

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    public boolean isInitialized() {
        return zendesk != null && zendesk.isInitialized();
    }

    public Provider provider() {
        return new Provider();
    }

    public class Provider {
        public RequestProvider requestProvider() {
            return new RequestProvider();
        }
    }

    public class RequestProvider {
        /**
         * Answers at once; the real SDK fetches these over the network.
         */
        public void getUpdatesForDevice(ZendeskCallback<RequestUpdates> callback) {
            if (!isInitialized()) {
                callback.onError(new ErrorResponse("Support SDK is not initialized"));
            } else if (zendesk.getIdentity() == null) {
                callback.onError(new ErrorResponse("No identity is set"));
            } else {
                callback.onSuccess(new RequestUpdates(new LinkedHashMap<>(deviceUpdates)));
            }
        }
    }
}
