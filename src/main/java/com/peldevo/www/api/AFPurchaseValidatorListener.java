package com.peldevo.www.api;

/**
 * Handed in with an AppsFlyer purchase validation.
 */
public interface AFPurchaseValidatorListener {
}
