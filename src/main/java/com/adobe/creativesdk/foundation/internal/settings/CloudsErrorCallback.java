package com.adobe.creativesdk.foundation.internal.settings;

import android.widget.Toast;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.resources.R;

/** The clouds could not be read: the picker shows its (empty) list and says so. */
class CloudsErrorCallback implements ErrorCallback<AdobeCSDKException> {

    private final CloudPickerActivity activity;

    CloudsErrorCallback(CloudPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(AdobeCSDKException error) {
        activity.showClouds();
        Toast.makeText(activity, R.string.adobe_csdk_cloudpicker_load_error, Toast.LENGTH_LONG).show();
    }
}
