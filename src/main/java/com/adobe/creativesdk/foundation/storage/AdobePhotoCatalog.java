package com.adobe.creativesdk.foundation.storage;

/** The catalog that holds a user's photo collections. */
public class AdobePhotoCatalog extends AdobePhoto {
}
