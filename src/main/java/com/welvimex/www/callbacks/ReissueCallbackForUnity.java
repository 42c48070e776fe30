/*
 * String-based reissue callback that receives the reissued orders' verification results.
 */
package com.welvimex.www.callbacks;

public interface ReissueCallbackForUnity {

    void onReissueVerifyResult(String results);
}
