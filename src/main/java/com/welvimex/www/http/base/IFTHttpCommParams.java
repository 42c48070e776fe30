/*
 * Supplies one provider's parameters; FTServiceInvocation flattens the default provider's map into
 * the body and nests the others.
 */
package com.welvimex.www.http.base;

import java.util.Map;

public interface IFTHttpCommParams {
    public Map<String, Object> getParams();
}
