package com.adobe.creativeapps.gathercorelibrary.utils;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;

import java.util.Arrays;

/** Writes a capture message's status and copies the message from one intent to another. */
public class GatherIntentHelper {

    public static void copyCaptureMessage(Intent from, Intent to) {
        if (from.getExtras() != null) {
            Bundle message = new Bundle(from.getExtras());
            message.keySet().retainAll(Arrays.asList(GatherCaptureMessage.KEYS));
            to.putExtras(message);
        }
    }

    public static void setErrorStatus(GatherCaptureMessage message, String text) {
        message.setStatus(GatherCaptureMessageStatus.Code.ERROR, text);
    }

    public static void setSuccessStatus(GatherCaptureMessage message) {
        message.setStatus(GatherCaptureMessageStatus.Code.SUCCESS, null);
    }

    public static void setCancelledStatus(GatherCaptureMessage message) {
        message.setStatus(GatherCaptureMessageStatus.Code.CANCELLED, null);
    }
}
