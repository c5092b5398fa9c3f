/*
 * Reads and writes the capture message in intents: copies it into a result intent, sets its
 * status, and tells which kind of asset input it carries.
 */
package com.adobe.creativeapps.gathercorelibrary.utils;

import android.content.Intent;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionOptions;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;

public class GatherIntentHelper {

    /** Copies the capture message (the launching intent's extras) into a result intent. */
    public static void copyCaptureMessage(Intent from, Intent to) {
        to.putExtras(from);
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
