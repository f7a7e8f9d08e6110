// Stand-in for the Facebook SDK: SDK-wide settings (only logging behaviours are used).
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static final Set<LoggingBehavior> LOGGING_BEHAVIORS = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (LOGGING_BEHAVIORS) {
            LOGGING_BEHAVIORS.add(behavior);
        }
    }

    /**
     * Needs no debug mode here, unlike the Facebook SDK.
     */
    public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        synchronized (LOGGING_BEHAVIORS) {
            return LOGGING_BEHAVIORS.contains(behavior);
        }
    }
}
