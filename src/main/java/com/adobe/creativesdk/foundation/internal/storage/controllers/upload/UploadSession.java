/*
 * Holds an upload's endpoint, its assets, a per-state summary and per-asset observers. Observers
 * are kept in one Observable per asset id, made on first registration. UploadSummary splits assets
 * into pending, in-progress, finished and failed lists, and its counts read those list sizes.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class UploadSession<EndPointType extends EndPoint<EndPointType>> {
    private static int CONTROLLER_ID = 1234561;
    private ArrayList<AdobeUploadAssetData> assets;
    private EndPointType endPoint;
    private Map<String, AssetObservable> observables;
    private UploadSummary summary;

    private class AssetObservable extends Observable {
        void changed(AdobeUploadAssetData data) {
            setChanged();
            notifyObservers(data);
        }
    }

    /** The upload of the assets to the end point; each starts in the summary by its status. */
    public UploadSession(EndPointType endPoint, ArrayList<AdobeUploadAssetData> assets) {
        this.endPoint = endPoint;
        this.assets = assets;
        this.observables = new HashMap<>();
        this.summary = new UploadSummary();
        for (AdobeUploadAssetData asset : assets) {
            switch (asset.getStatus()) {
                case Completed: summary.finished.add(asset); break;
                case Error: summary.failed.add(asset); break;
                case YetToStart: summary.pending.add(asset); break;
                default: summary.inProgress.add(asset); break;
            }
        }
    }

    public static class UploadSummary {
        public ArrayList<AdobeUploadAssetData> failed = new ArrayList<>();
        public ArrayList<AdobeUploadAssetData> finished = new ArrayList<>();
        public ArrayList<AdobeUploadAssetData> inProgress = new ArrayList<>();
        public ArrayList<AdobeUploadAssetData> pending = new ArrayList<>();

        /**
         * True as soon as at least one asset is pending.
         */
        public boolean hasPending() {
            return this.pending.size() > 0;
        }

        public int getFinishedCount() {
            return this.finished.size();
        }

        public int getInProgressCount() {
            return this.inProgress.size();
        }
    }

    public UploadSummary getSummary() {
        return this.summary;
    }

    /**
     * Observers are grouped by assetId, so two data objects with the same id share one Observable.
     */
    public void addAssetObserver(AdobeUploadAssetData data, Observer observer) {
        AssetObservable assetObservable = this.observables.get(data.assetId);
        if (assetObservable == null) {
            assetObservable = new AssetObservable();
            this.observables.put(data.assetId, assetObservable);
        }
        assetObservable.addObserver(observer);
    }

    /** Records how far an asset's upload got and tells the asset's observers. */
    public void updateAsset(AdobeUploadAssetData data, AdobeUploadAssetData.UploadStatus status, double progress) {
        data.update(status, progress);
        summary.failed.remove(data);
        summary.finished.remove(data);
        summary.inProgress.remove(data);
        summary.pending.remove(data);
        switch (data.getStatus()) {
            case Completed: summary.finished.add(data); break;
            case Error: summary.failed.add(data); break;
            case YetToStart: summary.pending.add(data); break;
            default: summary.inProgress.add(data); break;
        }
        AssetObservable assetObservable = this.observables.get(data.assetId);
        if (assetObservable != null) {
            assetObservable.changed(data);
        }
    }

    public EndPointType getEndPoint() {
        return this.endPoint;
    }

    public void removeAssetObserver(AdobeUploadAssetData data, Observer observer) {
        AssetObservable assetObservable = this.observables.get(data.assetId);
        // Removing from an asset that never had observers does nothing.
        if (assetObservable != null) {
            assetObservable.deleteObserver(observer);
        }
    }

    public ArrayList<AdobeUploadAssetData> getAssets() {
        return this.assets;
    }
}
