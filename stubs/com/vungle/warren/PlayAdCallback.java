// Stand-in for Vungle's SDK (the ad service is not rebuilt; the 6.4 API): the events of a play.
package com.vungle.warren;

public interface PlayAdCallback {

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
