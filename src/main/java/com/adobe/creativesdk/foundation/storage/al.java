package com.adobe.creativesdk.foundation.storage;

/**
 * An asset that the user selected in the asset browser (a file, a photo, a page of a composite).
 * Its kinds belong to the asset browser's selection, which is not in this build.
 */
public abstract class al {
}
