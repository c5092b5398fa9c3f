/*
 * Continues AdobeStockDesignLibrary.addAsset once the licensed URL arrives. The constructor holds
 * every piece the add needs. onLicensedUrl builds the master representation and passes everything
 * to the library's addRendition, then reports to completion or to error depending on whether an
 * element comes back. onError always reports to error.
 */
package com.adobe.creativesdk.foundation.stock.internal.library;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryElementMetadata;
import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryRepresentation;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.AdobeStockException;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

import java.net.URI;

/**
 * Finishes AdobeStockDesignLibrary.addAsset for a licensed asset whose licensed URL had to be
 * asked for: the licensed image becomes the element's master; a refused request fails the add.
 */
class AssetReadyCallback implements AdobeStockAsset.ILicensedUrlCallback {

    private final AdobeStockDesignLibrary library;
    private final AdobeLibraryElement element;
    private final AdobeStockAsset asset;
    private final LibraryRepresentation original;
    /**
     * The original and rendition representations are passed to addRendition unchanged, alongside
     * the new master.
     */
    private final LibraryRepresentation rendition;
    private final LibraryElementMetadata metadata;
    private final AdobeLibraryComposite composite;
    private final SuccessCallback<AdobeLibraryElement> completion;
    private final ErrorCallback<AdobeLibraryException> error;

    AssetReadyCallback(AdobeStockDesignLibrary library, AdobeLibraryElement element, AdobeStockAsset asset,
                       LibraryRepresentation original, LibraryRepresentation rendition, LibraryElementMetadata metadata,
                       AdobeLibraryComposite composite, SuccessCallback<AdobeLibraryElement> completion,
                       ErrorCallback<AdobeLibraryException> error) {
        this.library = library;
        this.element = element;
        this.asset = asset;
        this.original = original;
        this.rendition = rendition;
        this.metadata = metadata;
        this.composite = composite;
        this.completion = completion;
        this.error = error;
    }

    @Override
    public void onLicensedUrl(String url) {
        // The master takes the asset's content type and its licensed width and height, with the
        // licensed URL as its location.
        LibraryRepresentation master = new LibraryRepresentation();
        master.type = asset.getContentType();
        master.href = URI.create(url);
        master.width = asset.getLicensedWidth();
        master.height = asset.getLicensedHeight();
        AdobeLibraryElement added = library.addRendition(element, asset, original, rendition, master, metadata, composite);
        // addRendition returns null when it could not add the element; that case becomes
        // FailedToAddElement with no cause.
        if (added != null) {
            completion.onSuccess(added);
        } else {
            error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorLibraryFailedToAddElement));
        }
    }

    @Override
    public void onError(AdobeStockException exception) {
        // A failed licensed URL request fails the whole add with the same error code, and keeps
        // the stock exception as its cause.
        error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorLibraryFailedToAddElement, exception));
    }
}
