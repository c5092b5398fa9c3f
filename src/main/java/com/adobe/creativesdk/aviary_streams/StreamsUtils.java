package com.adobe.creativesdk.aviary_streams;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.adobe.creativesdk.aviary_streams.model.Stream;

public final class StreamsUtils {

    /**
     * Scales the height by the same factor that brings the width down to targetWidth. A 2000x1000
     * project with target 500 gives ratio 4.0 and height 250; projects no wider than the target
     * keep their height.
     */
    public static int calculateHeight(Stream.Project item, int targetWidth) {
        final int max_width = targetWidth;
        int displayHeight = item.getFinalHeight();
        if (item.getFinalWidth() > max_width) {
            double ratio = item.getFinalWidth() / (double) max_width;
            displayHeight = (int) (item.getFinalHeight() / ratio);
        }

        return displayHeight;
    }

    /**
     * Pairs with calculateHeight: widths above targetWidth clamp to it, so 2000 with target 500
     * gives 500.
     */
    public static int calculateWidth(final Stream.Project item, int targetWidth) {
        final int max_width = targetWidth;
        int displayWidth = item.getFinalWidth();
        if (displayWidth > max_width) {
            displayWidth = max_width;
        }
        return displayWidth;
    }

    public static final class SharedStreamRequest {
        public enum Type {
            Browse, Category, User
        }

        final Type type;
        final Uri baseUri;
        String subType;
        String primaryType;
        String path;
        String title;
        private Stream stream;

        public SharedStreamRequest(final Type type) {
            this.type = type;

            baseUri = Uri.parse("aviary://streams/browse");
        }

        public Intent createIntent(Context context, Class klass) {
            // subType is set by featured, popular, published or favorites; any non-Browse request
            // also needs primaryType, set by category() or user().
            if (null == subType) {
                throw new IllegalArgumentException("subType cannot be null");
            }

            if (type != Type.Browse && null == primaryType) {
                throw new IllegalArgumentException("primaryType cannot be null with type=" + type);
            }

            String fullPath = subType;

            switch (type) {
                case Category:
                case User:
                    // For User with user("abc") and published() the path is user/abc/published;
                    // for Browse with featured() it is just featured, because Browse ignores
                    // primaryType.
                    fullPath = primaryType + "/" + subType;
                    break;
                default:break;
            }

            if(null != path) {
                fullPath += "/" + path;
            }

            Uri uri = Uri.withAppendedPath(baseUri, fullPath);
            Log.d(getClass().getSimpleName(), "uri: " + uri);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);

            if (null != title) {
                intent.putExtra(Intent.EXTRA_TITLE, title);
            }

            if(null != stream) {
                // Stored under this exact URI; StreamCache.getStream returns it only for an equal
                // URI within 20 seconds.
                StreamCache.getInstance().putStream(stream, uri);
            }

            intent.setComponent(new ComponentName(context, klass));

            return intent;
        }

        public SharedStreamRequest featured() {
            if (type == Type.User) {
                throw new IllegalArgumentException("featured cannot be used with type=" + type);
            }
            subType = "featured";
            return this;
        }

        public SharedStreamRequest setStream(@Nullable Stream stream) {
            if(null != stream) {
                // A null argument keeps any previously attached stream; otherwise a clone is held,
                // not the caller's instance.
                this.stream = stream.clone();
            }
            return this;
        }

        public SharedStreamRequest setPath(@NonNull String path) {
            this.path = path;
            return this;
        }

        public SharedStreamRequest popular() {
            if (type == Type.User) {
                throw new IllegalArgumentException("popular cannot be used with type=" + type);
            }
            subType = "popular";
            return this;
        }

        public SharedStreamRequest category(@NonNull String category) {
            primaryType = "category/" + category;
            return this;
        }

        public SharedStreamRequest published() {
            if (type != Type.User) {
                throw new IllegalArgumentException("published cannot be used with type=" + type);
            }
            subType = "published";
            return this;
        }

        public SharedStreamRequest user(@NonNull String loginId) {
            primaryType = "user/" + loginId;
            return this;
        }

        public SharedStreamRequest favorites() {
            if (type != Type.User) {
                throw new IllegalArgumentException("favorites cannot be used with type=" + type);
            }
            subType = "favorites";
            return this;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
