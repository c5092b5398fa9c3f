/*
 * Adapts a Play services ResultCallback to StreamsActivity. The factory captures an activity and
 * an OriginalStreamRequest. When the pending result arrives, onResult passes both to the
 * activity's indexing-recorded handler.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.streams.StreamFragment;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class OriginalStreamStatusHandler implements ResultCallback {

  private final StreamsActivity activity;
  private final StreamFragment.OriginalStreamRequest request;

  private OriginalStreamStatusHandler(StreamsActivity activity, StreamFragment.OriginalStreamRequest request) {
    this.activity = activity;
    this.request = request;
  }

  public static ResultCallback create(StreamsActivity activity, StreamFragment.OriginalStreamRequest request) {
    return new OriginalStreamStatusHandler(activity, request);
  }

  @Override
  public void onResult(Result result) {
    // The result is cast to Status without a check, so a result of any other type throws
    // ClassCastException here.
    activity.onIndexingRecorded(request, (Status) result);
  }


}
