/*
 * Drives picking an asset by id: start runs load, which shows a picker dialog. A submitted name is
 * looked up in the asset cache on the UI thread and kept in the asset field. Both submit and
 * cancel end by reporting loading false to the listener.
 */
package com.adobe.creativeapps.gathercorelibrary.presenter;

import android.app.Activity;

import com.adobe.creativeapps.gathercorelibrary.assets.AssetCacheHelper;
import com.adobe.creativeapps.gathercorelibrary.fragments.AssetPickerFragment;
import com.adobe.creativeapps.gathercorelibrary.views.LibraryNameDialog.AssetPickerListener;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

public class AssetPresenter extends BasePresenter {

    private final Activity activity;
    /**
     * Never changed in this class, so loaded assets stay in the store instead of being evicted by
     * loadAssetFromCache.
     */
    private boolean persistOnLoad = true;
    private AdobeAsset2 asset;

    public AssetPresenter(Activity activity) {
        this.activity = activity;
    }

    private void showPicker() {
        AssetPickerFragment picker = new AssetPickerFragment(activity);
        picker.setListener(new AssetPickerListener() {
            @Override
            public void onCancelled() {
                setLoading(false);
            }

            @Override
            public void onNameSubmitted(String path) {
                loadAsset(path);
            }
        } );

        picker.showDialog();
    }

    private void loadAsset(final String assetId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                asset = AssetCacheHelper.loadAssetFromCache( assetId, persistOnLoad);
                setLoading(false);
            }
        });
    }

    @Override
    protected void load() {
        showPicker();
    }
}
