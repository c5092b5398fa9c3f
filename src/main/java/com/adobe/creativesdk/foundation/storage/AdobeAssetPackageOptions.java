package com.adobe.creativesdk.foundation.storage;

/** How a package's entries were read: this version offers no choice. Deprecated with the entries. */
@Deprecated
public class AdobeAssetPackageOptions {
}
