package com.peldevo.www.api;

/**
 * Set by the game to hear of attribution; the SDK keeps it.
 */
public interface FTAttributionListener {
}
