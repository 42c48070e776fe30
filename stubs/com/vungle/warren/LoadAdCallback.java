// Stand-in for Vungle's SDK (the ad service is not rebuilt; the 6.4 API): the result of a load.
package com.vungle.warren;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
