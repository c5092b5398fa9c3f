/*
 * Stand-in for the editor SDK's packs content contract (the content store is outside this app):
 * a pack's row, its numeric id and its identifier.
 */
package com.adobe.creativesdk.aviary.internal.cds;

public final class PacksContract {

    private PacksContract() {}

    public static final class PackInfo {
        private final long id;
        private final String identifier;

        public PackInfo( long id, String identifier ) {
            this.id = id;
            this.identifier = identifier;
        }

        public long getId() {
            return id;
        }

        public String getIdentifier() {
            return identifier;
        }
    }
}
