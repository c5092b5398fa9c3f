package com.adobe.creativesdk.foundation.storage;

/**
 * An image of a design library as cloud files: a() its image, b() its rendition (shown for
 * vector shapes), c() the image's content type.
 */
public class q implements java.io.Serializable {
    private final AdobeAssetFile image;
    private final AdobeAssetFile rendition;
    private final String type;

    public q(AdobeAssetFile image, AdobeAssetFile rendition, String type) {
        this.image = image;
        this.rendition = rendition;
        this.type = type;
    }

    public AdobeAssetFile a() {
        return image;
    }

    public AdobeAssetFile b() {
        return rendition;
    }

    public String c() {
        return type;
    }
}
