/*
 * Stand-in for the A/B test library (it.sephiroth.android.library.ab), which no registry serves:
 * AB.a(context).b() puts this device in group A or B, steadily, by the hash of its Android id.
 */
package it.sephiroth.android.library.ab;

import android.content.Context;
import android.provider.Settings;

public final class AB {

    public enum Group { GroupA, GroupB }

    private final Group group;

    private AB( Group group ) {
        this.group = group;
    }

    public static AB a( Context context ) {
        String id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
        return new AB( ( id == null ? 0 : id.hashCode() & 1 ) == 0 ? Group.GroupA : Group.GroupB );
    }

    public Group b() {
        return group;
    }
}
