/*
 * Stand-in for the editor SDK's content store (its packs database and the download and billing
 * service behind it, which are not part of this project): the packs known on this device, by id
 * and type (and by identifier, the name that recipes give a pack), kept in memory. It starts
 * empty; add() puts a pack in. The store's featured packs are
 * read as a cursor of rows (_id, pack_type, display_name), as from the packs database.
 */
package com.adobe.creativesdk.aviary.internal.cds;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContentStore {
    public static final class Pack {
        public final long id;
        /** the name that recipes give the pack, null when none is known */
        public final String identifier;
        public final Cds.PackType type;
        public final String name;
        public final boolean featured;

        public Pack(long id, Cds.PackType type, String name) {
            this(id, type, name, false);
        }

        public Pack(long id, Cds.PackType type, String name, boolean featured) {
            this(id, null, type, name, featured);
        }

        public Pack(long id, String identifier, Cds.PackType type, String name, boolean featured) {
            this.id = id;
            this.identifier = identifier;
            this.type = type;
            this.name = name;
            this.featured = featured;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final ContentStore INSTANCE = new ContentStore();

    private final Map<Long, Pack> packs = new LinkedHashMap<>();

    public static ContentStore getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Pack pack) {
        packs.put(pack.id, pack);
    }

    public synchronized Pack getPack(long id) {
        return packs.get(id);
    }

    /** the pack of that identifier, null when the store holds none */
    public synchronized Pack findPack(String identifier) {
        for (Pack pack : packs.values()) {
            if (null != identifier && identifier.equals(pack.identifier)) {
                return pack;
            }
        }
        return null;
    }

    public synchronized List<Pack> getPacks(Cds.PackType type) {
        List<Pack> result = new ArrayList<>();
        for (Pack pack : packs.values()) {
            if (pack.type == type) {
                result.add(pack);
            }
        }
        return result;
    }

    public synchronized Cursor queryFeatured() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "pack_type", "display_name"});
        for (Pack pack : packs.values()) {
            if (pack.featured) {
                cursor.addRow(new Object[]{pack.id, pack.type.name(), pack.name});
            }
        }
        return cursor;
    }
}
