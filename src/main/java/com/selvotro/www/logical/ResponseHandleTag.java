package com.selvotro.www.logical;

/**
 * Post msg use this.
 *
 */

public class ResponseHandleTag {
    /**
     * Message codes for HttpResponseHandler; they must not collide with each other.
     */
    public static final int GET_AND_SHOW_ADS = 2000;
    public static final int CACHE_ADS = 2001;
    public static final int SHOW_AD = 2002;
}
