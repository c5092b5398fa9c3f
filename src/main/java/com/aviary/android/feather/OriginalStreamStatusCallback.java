/*
 * Adapts a Play services ResultCallback to StreamsActivity for the end of indexing. The activity
 * and the request are bound at creation and passed, with the result, to onIndexingEnded.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.streams.StreamFragment;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class OriginalStreamStatusCallback implements ResultCallback {

  private final StreamsActivity activity;
  private final StreamFragment.OriginalStreamRequest request;

  private OriginalStreamStatusCallback(StreamsActivity activity, StreamFragment.OriginalStreamRequest request) {
    this.activity = activity;
    this.request = request;
  }

  public static ResultCallback create(StreamsActivity activity, StreamFragment.OriginalStreamRequest request) {
    return new OriginalStreamStatusCallback(activity, request);
  }

  @Override
  public void onResult(Result result) {
    // The cast to Status is unchecked, so any other Result type fails here with
    // ClassCastException.
    activity.onIndexingEnded(request, (Status) result);
  }

}
