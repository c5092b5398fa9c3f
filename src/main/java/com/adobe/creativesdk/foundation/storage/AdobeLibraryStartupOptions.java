package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;

import java.util.ArrayList;
import java.util.EnumSet;

/** How the library manager syncs for a delegate: download policy, element types, allowed networks. */
public class AdobeLibraryStartupOptions {
    public AdobeLibraryDownloadPolicyType autoDownloadPolicy = AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly;
    public ArrayList<String> autoDownloadContentTypes;
    public EnumSet<AdobeNetworkReachability.AdobeNetworkStatusCode> syncAllowedByNetworkStatusMask;
}
