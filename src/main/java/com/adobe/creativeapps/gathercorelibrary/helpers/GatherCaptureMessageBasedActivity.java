/*
 * Base activity for screens driven by a capture message. onCreate reads the message from the
 * launching intent, and each finishWith helper writes a status onto it through GatherIntentHelper
 * before calling finishWithResult. That last step copies the capture message from the launching
 * intent into a new result intent and finishes with RESULT_OK. Every finish path here returns
 * RESULT_OK, so callers tell success, error and cancel apart by the status, not by the result
 * code.
 */
package com.adobe.creativeapps.gathercorelibrary.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.creativeapps.gathercorelibrary.activity.GatherBaseActivity;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherIntentHelper;

public class GatherCaptureMessageBasedActivity extends GatherBaseActivity {

    public GatherCaptureMessage captureMessage;

    @Override
    protected void onCreate(Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);
        Intent intent = getIntent();
        captureMessage = GatherCaptureMessageFactory.getInstance().fromIntent(intent);
    }

    protected void finishWithResult() {
        Intent dataIntent = new Intent();
        GatherIntentHelper.copyCaptureMessage(getIntent(), dataIntent);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    protected void finishWithError(String messageStr) {
        GatherIntentHelper.setErrorStatus(captureMessage, messageStr);
        finishWithResult();
    }

    protected void finishWithSuccess() {
        GatherIntentHelper.setSuccessStatus(captureMessage);
        finishWithResult();
    }

    protected void finishWithCancel() {
        GatherIntentHelper.setCancelledStatus(captureMessage);
        finishWithResult();
    }

    public void onStatusReceived(GatherCaptureMessageStatus.Code status) {
        switch (status) {
            case SUCCESS:
                finishWithSuccess();
                break;
            case ERROR:
                // An error routed from a status code carries no message text.
                finishWithError(null);
                break;
            case CANCELLED:
                finishWithCancel();
                break;
            case CANCELLED_WITH_NEW_IMPORT:
                // CANCELLED_WITH_NEW_IMPORT neither sets a status nor finishes, so the activity
                // stays open.
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is reported as a cancellation with a result intent, not as the default finish with
        // no result.
        finishWithCancel();
    }
}
