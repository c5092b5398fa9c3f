/*
 * Contract for a host that is told when a stream item is picked and when the current index
 * changes.
 */
package com.aviary.android.feather;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.aviary.android.feather.streams.StreamLoaderCallbacks;

public interface StreamSelectionListener {
    void onStreamItemSelected(StreamLoaderCallbacks callbacks, int position, @Nullable Bundle args);

    void onIndexChanged(int index);
}
