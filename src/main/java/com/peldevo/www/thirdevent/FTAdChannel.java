package com.peldevo.www.thirdevent;

/**
 * Attribution channels, each holding the name it is reported under.
 */
public enum FTAdChannel {
    /**
     * The value, not the constant's name, is what gets reported.
     */
    APPFLYER("appsflyer"),
    ADJUST("adjust");

    FTAdChannel(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
