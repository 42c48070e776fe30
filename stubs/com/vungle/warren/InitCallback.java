// Stand-in for Vungle's SDK (the ad service is not rebuilt; the 6.4 API): the result of init.
package com.vungle.warren;

public interface InitCallback {

    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
