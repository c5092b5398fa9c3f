/*
 * The camera permission at run time: its state (101 never asked, 112 denied once, 131 denied for
 * good, 0 granted) and the request.
 */
package com.adobe.creativeapps.gathercorelibrary.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.adobe.creativesdk.foundation.SuccessCallback;

public class CameraPermissionHelper {
    public static final int GRANTED = 0;
    public static final int NOT_ASKED = 101;
    public static final int DENIED = 112;
    public static final int DENIED_FOR_GOOD = 131;

    private static boolean neverAskAgain;

    public static int getPermissionState(int requestCode, Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return GRANTED;
        }
        if (neverAskAgain) {
            return DENIED_FOR_GOOD;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) ? DENIED : NOT_ASKED;
    }

    /**
     * Asks for the camera; when the user said never to ask again no dialog comes, and the callback
     * hears the refused permission at once.
     */
    public static void requestPermission(int requestCode, Activity activity, SuccessCallback<String> refused) {
        if (neverAskAgain) {
            refused.onSuccess(Manifest.permission.CAMERA);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    public static void setNeverAskAgain(boolean never) {
        neverAskAgain = never;
    }

    /** The permission dialog pauses the screen; the state is read again on resume, nothing is held. */
    public static void onActivityPaused() {
    }
}
