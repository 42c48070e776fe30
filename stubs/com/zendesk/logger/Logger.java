// Stand-in for the Zendesk support service's logger switch (not rebuilt).
package com.zendesk.logger;

public class Logger {

    private static boolean loggable;

    public static void setLoggable(boolean loggable) {
        Logger.loggable = loggable;
    }

    public static boolean isLoggable() {
        return loggable;
    }
}
