package com.adobe.creativeapps.gathercorelibrary.utils;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionOptions;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;

import java.util.Arrays;

/** Writes a capture message's status, copies the message from one intent to another, tells its input. */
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

    /** An asset selected in the cloud files. */
    public static boolean isSelectionInput(GatherCaptureMessage message) {
        return message.hasOption(GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_CCFILES_ASSETSELECTION)
                && message.getSelectionAsset() != null;
    }

    /** A stock asset selected in the stock search. */
    public static boolean isStockInput(GatherCaptureMessage message) {
        return message.hasOption(GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_STOCK_ASSETSELECTION)
                && message.getStockAsset() != null;
    }

    /** A stock asset handed in by an older caller, outside the capture message. */
    public static boolean isLegacyInput(GatherCaptureMessage message) {
        return message.getLegacyStockAsset() != null;
    }

    /** Any selected asset (files or stock) rather than a camera capture. */
    public static boolean isAdobeStockInput(GatherCaptureMessage message) {
        return message.hasOption(GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_CCFILES_ASSETSELECTION)
                || message.hasOption(GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_STOCK_ASSETSELECTION)
                || isLegacyInput(message);
    }
}
