package com.adobe.creativesdk.color.internal.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the colour component's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
