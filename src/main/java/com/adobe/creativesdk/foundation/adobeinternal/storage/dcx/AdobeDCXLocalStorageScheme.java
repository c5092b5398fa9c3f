/*
 * Names two ways of storing local components, either as copy-on-write or as directories.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

/**
 * An enumeration to define the various storage types for Local components
 */
public enum AdobeDCXLocalStorageScheme
{
    AdobeDCXLocalStorageSchemeCopyOnWrite,
    AdobeDCXLocalStorageSchemeDirectories
}
