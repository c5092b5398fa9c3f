/*
 * Carries a library-creation outcome, holding the created library or the error;
 * CreateLibraryDialog replays it in onStart.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

class LibraryResult {
    public AdobeAsset2 library;
    public AdobeCSDKException error;
}
