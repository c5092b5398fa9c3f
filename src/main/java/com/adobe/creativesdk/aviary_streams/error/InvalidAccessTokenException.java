/*
 * An IOException that carries an auth info code by name and turns it back into an
 * AdobeAuthIMSInfoNeeded value.
 */
package com.adobe.creativesdk.aviary_streams.error;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSInfoNeeded;

import java.io.IOException;

public class InvalidAccessTokenException extends IOException {

    String info;

    public AdobeAuthIMSInfoNeeded getAuthIMSInfoNeeded() {
        return AdobeAuthIMSInfoNeeded.valueOf(info);
    }
}
