// Stand-in for the Facebook SDK: kinds of SDK logging that can be switched on.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS
}
