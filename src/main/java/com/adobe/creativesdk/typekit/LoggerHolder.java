/*
 * Wraps one Font in a final field named logger, set by the constructor.
 */
package com.adobe.creativesdk.typekit;

class LoggerHolder {
    public final Font logger;
    public LoggerHolder( Font logger ) {
        this.logger = logger;
    }
}
