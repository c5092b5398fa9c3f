package com.adobe.creativesdk.foundation.internal.base;

import android.support.v7.app.AppCompatActivity;

/** The base of the SDK's screens. */
public class AdobeCSDKBaseActivity extends AppCompatActivity {
}
