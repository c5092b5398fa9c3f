/*
 * Holds one Typekit event plus two optional strings, which the one-argument constructor leaves
 * null. All fields are final, and only the event has a getter.
 */
package com.adobe.creativesdk.typekit;

public class TypekitNotification {
    private final Event event;

    private final String payload;
    private final String extra;

    public TypekitNotification(Event event) {
        this(event, null, null);
    }

    public TypekitNotification(Event event, String payload, String extra) {
        this.event = event;
        this.payload = payload;
        this.extra = extra;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * Kinds of notification; several come in start, done and error groups for selection sync,
     * family downloads and previews.
     */
    public enum Event {
        FONT_ADDED_TO_SELECTION,
        FONT_SELECTION_SYNC_START,
        FONT_SELECTION_REFRESH,
        FONT_SELECTION_SYNC_ERROR,
        FONT_FAMILIES_DOWNLOAD_START,
        FONT_FAMILIES_DOWNLOADED,
        FONT_FAMILIES_REFRESH,
        FONT_FAMILIES_ERROR,
        FONT_FAMILY_PREVIEW_DOWNLOADED,
        FONT_FAMILY_PREVIEW_ERROR,
        FONT_CACHE_EXPIRY,
    }
}
