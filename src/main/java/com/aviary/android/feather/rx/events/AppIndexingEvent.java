/*
 * A stream project that the user liked, watched or viewed, for the app index: the schema.org
 * action type, the project and the request of the stream it was seen in.
 */
package com.aviary.android.feather.rx.events;

import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.aviary.android.feather.streams.StreamFragment;

public final class AppIndexingEvent {

    public enum EventType {
        TypeLike("http://schema.org/LikeAction"),
        TypeWatch("http://schema.org/WatchAction"),
        TypeView("http://schema.org/ViewAction");

        final String actionType;

        EventType(String actionType) {
            this.actionType = actionType;
        }
    }

    private final EventType type;
    private final Stream.Project asset;
    private final StreamFragment.OriginalStreamRequest request;

    public AppIndexingEvent(EventType type, Stream.Project asset, StreamFragment.OriginalStreamRequest request) {
        this.type = type;
        this.asset = asset;
        this.request = request;
    }

    public String getActionType() {
        return type.actionType;
    }

    public Stream.Project getAsset() {
        return asset;
    }

    public StreamFragment.OriginalStreamRequest getRequest() {
        return request;
    }
}
