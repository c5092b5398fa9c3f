/*
 * Click listener, made only through create, that forwards each click and its view to the
 * fragment's onCameraClicked, which publishes a camera-capture event.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {

    private final AssetListFragment fragment;

    private CameraClickListener(AssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AssetListFragment fragment) {
        return new CameraClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onCameraClicked(v);
    }
}
