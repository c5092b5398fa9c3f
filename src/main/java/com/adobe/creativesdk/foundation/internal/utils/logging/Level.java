package com.adobe.creativesdk.foundation.internal.utils.logging;

/** Log levels of the SDK's Logger, mapped onto android.util.Log priorities. */
public enum Level {
    BASIC, DEBUG, INFO, WARN, ERROR
}
