package com.adobe.creativesdk.aviary.internal.cds;

/**
 * The kinds of content packs of the store.
 */
public final class Cds {
    private Cds() {
    }

    public enum PackType {
        EFFECT("effects"), FRAME("frames"), STICKER("stickers"), OVERLAY("overlays");

        private final String label;

        PackType(String label) {
            this.label = label;
        }

        /** @return the name of the type, as the store tells where a pack was opened from */
        public String a() {
            return label;
        }
    }
}
