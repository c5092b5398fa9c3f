package com.adobe.creativesdk.foundation.storage;

/**
 * A stock image saved in a design library: besides the library's rendition, d() tells whether it
 * is licensed and e() is the URL of the licensed image.
 */
public class t extends q {
    private final String licensedUrl;

    public t(AdobeAssetFile rendition, String type, String licensedUrl) {
        super(rendition, rendition, type);
        this.licensedUrl = licensedUrl;
    }

    public boolean d() {
        return licensedUrl != null;
    }

    public String e() {
        return licensedUrl;
    }
}
