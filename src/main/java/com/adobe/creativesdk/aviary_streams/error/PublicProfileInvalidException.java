/*
 * A marker IOException subtype that adds no fields or behavior of its own.
 */
package com.adobe.creativesdk.aviary_streams.error;

import java.io.IOException;

public class PublicProfileInvalidException extends IOException {
}
