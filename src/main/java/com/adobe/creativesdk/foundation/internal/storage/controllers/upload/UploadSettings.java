/*
 * Holds one static process-wide flag, false by default.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

public class UploadSettings {
    public static boolean enabled = false;
}
