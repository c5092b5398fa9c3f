/*
 * Lazily created singleton that builds one AssetListSource for each supported type the current
 * cloud can serve and tracks which sources have reported ready. setCloud must come before refresh,
 * because initSources passes getCloud() to each source. Each source's DataSourceReadyCallback
 * calls onSourceReady, which counts down the pending sources, announces ready ones and marks the
 * manager finished when none remain.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.internal.storage.controllers.DataSourceSupport;
import com.adobe.creativesdk.foundation.adobeinternal.net.NetworkMonitor;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSourceManager {

    private static DataSourceManager instance;
    private Map<AdobeAssetDataSourceType, AssetListSource> sourcesByType;
    private List<AdobeAssetDataSourceType> readySources;
    private int pendingCount;
    private AdobeCloud cloud;
    private boolean finished = false;
    private boolean started = false;

    private DataSourceManager() {
    }

    public static DataSourceManager getInstance() {
        if (instance == null) {
            instance = new DataSourceManager();
        }
        return instance;
    }


    /**
     * A fixed list that does not depend on the cloud; initSources narrows it with
     * DataSourceSupport.supports.
     */
    public static Set<AdobeAssetDataSourceType> getSupportedTypes() {
        EnumSet<AdobeAssetDataSourceType> sources = EnumSet.of(
                AdobeAssetDataSourceType.AdobeAssetDataSourcePSMix,
                AdobeAssetDataSourceType.AdobeAssetDataSourceCompositions,
                AdobeAssetDataSourceType.AdobeAssetDataSourceDraw,
                AdobeAssetDataSourceType.AdobeAssetDataSourceSketches,
                AdobeAssetDataSourceType.AdobeAssetDataSourcePSFix

        );

        return sources;
    }

    /**
     * Builds a new source map and ready list and resets finished, so a refresh drops earlier
     * sources and their ready state; pendingCount starts at the number of sources made.
     */
    private void initSources() {
        this.finished = false;
        this.sourcesByType = new HashMap<AdobeAssetDataSourceType, AssetListSource>();
        this.readySources = new ArrayList<AdobeAssetDataSourceType>();
        for (AdobeAssetDataSourceType type : getSupportedTypes()) {
            if (DataSourceSupport.supports(type, DataSourceManager.getInstance().getCloud())) {
                AssetListSource source = new AssetListSource(type, DataSourceManager.getInstance().getCloud());
                source.addListener(new DataSourceReadyCallback(type));
                this.sourcesByType.put(type, source);
            }
        }

        this.pendingCount = sourcesByType.size();
    }

    private void checkReady() {
        if (!this.finished) {
            for (Map.Entry<AdobeAssetDataSourceType, AssetListSource> pairs : this.sourcesByType.entrySet()) {
            }

        }
    }

    public void setCloud(AdobeCloud cloud) {
        this.cloud = cloud;
    }

    /**
     * Offline, nothing changes and the existing sources stay.
     */
    public void refresh(boolean force) {
        if (NetworkMonitor.getInstance().isConnected()) {
            this.sourcesByType = null;
            this.readySources = null;
            this.initSources();
            this.checkReady();
        }
    }

    /**
     * Checks only the fixed list, so it can be true for a type that has no source under the
     * current cloud.
     */
    public boolean isSupported(AdobeAssetDataSourceType sourceType) {
        EnumSet dataSources = (EnumSet) getSupportedTypes();
        return dataSources.contains(sourceType);
    }

    /**
     * Null before the first refresh, or for a type the cloud does not support.
     */
    public AssetListSource getSource(AdobeAssetDataSourceType type) {
        if (this.sourcesByType != null && this.sourcesByType.containsKey(type)) {
            return this.sourcesByType.get(type);
        }

        return null;
    }

    public List<AdobeAssetDataSourceType> getReadySources() {
        return this.readySources;
    }

    /**
     * Expects refresh to have run, since it reads the source back by type and adds to
     * readySources. A source whose getProgress() is 0 still counts toward finishing but is neither
     * announced nor listed; with two sources, the second call takes pendingCount from 1 to 0 and
     * sets finished.
     */
    public void onSourceReady(AdobeAssetDataSourceType sourceType) {
        this.pendingCount--;
        AssetListSource source = DataSourceManager.getInstance().getSource(sourceType);
        if (source.getProgress() != 0) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("DataSourceReady", sourceType);
            AdobeNotification dataSourceNoti = new AdobeNotification(AdobeInternalNotificationID.AdobeDataSourceReady, params);
            NotificationCenter.getInstance().postNotification(dataSourceNoti);
            this.readySources.add(sourceType);
        }

        if (this.pendingCount == 0) {
            finished = true;
        }
    }

    public AdobeCloud getCloud() {
        return this.cloud;
    }
}
