/*
 * Outcome code and optional text for a capture message, held in public mutable fields.
 */
package com.adobe.creativeapps.gathercorelibrary.capture;

public class GatherCaptureMessageStatus {
    public enum Code {
        SUCCESS,
        CANCELLED,
        CANCELLED_WITH_NEW_IMPORT,
        ERROR
    }

    public Code code;
    public String message;
}
