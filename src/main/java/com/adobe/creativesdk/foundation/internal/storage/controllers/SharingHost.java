package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Intent;

import com.adobe.creativesdk.foundation.internal.utils.DrawShadowRelativeLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/** The screen that holds the share panel: its sliding panel, its shadow and what it shares. */
public interface SharingHost {
    SlidingUpPanelLayout getSlidingPanel();

    DrawShadowRelativeLayout getShadowLayout();

    Intent getShareIntent();
}
