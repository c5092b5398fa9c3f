package com.adobe.creativesdk.foundation.storage;

/** A design library as the library sync names it: its composite id and how it is shared. */
public interface AdobeLibraryComposite {
    String getCompositeId();

    String getName();

    /** Whether the user follows a public library rather than owning it. */
    boolean isSubscribed();

    boolean isShared();

    AdobeCollaborationType getCollaborationType();

    java.util.ArrayList<AdobeLibraryElement> getElements();
}
