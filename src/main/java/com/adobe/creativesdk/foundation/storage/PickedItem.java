package com.adobe.creativesdk.foundation.storage;

/**
 * What the user picked in a cloud asset browser: a cloud file
 * (PickedFile), a photo (PickedPhoto), a page of a composition, drawing, sketch or PSMix file (PickedCompositionPage, PickedDrawingPage, PickedSketchPage, PickedPsMixPage) or
 * images of a design library (PickedLibraryItems).
 */
public abstract class PickedItem implements java.io.Serializable {
}
