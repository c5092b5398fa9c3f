/*
 * Carries a folder-creation outcome, holding either the created folder or the error raised.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AssetFolder;

class FolderResult {
    public AssetFolder folder;
    public AdobeCSDKException error;
}
