// Stand-in for the Adobe Creative SDK's log levels.
package com.adobe.creativesdk.foundation.internal.utils.logging;

public enum Level {
    DEBUG, INFO, WARN, ERROR
}
