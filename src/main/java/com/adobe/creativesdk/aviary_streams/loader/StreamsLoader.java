/*
 * Base for loaders that emit a Stream. It keeps the AccountConnection and a StreamRequest that
 * reads and writes the loader's argument Bundle. StreamRequest works as a fluent builder and
 * reader over the keys defined here: setters store a value and return the request, getters read it
 * with Bundle defaults, and build hands out a copy to use as loader arguments. Subclasses read the
 * request in their call method to choose and shape the network chain.
 */
package com.adobe.creativesdk.aviary_streams.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.adobe.android.common.loader.ObservableLoader;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.model.Stream;

public abstract class StreamsLoader<T> extends ObservableLoader<Stream, T> {

    /**
     * A Bundle built without StreamRequest must use these exact key strings, or the getters below
     * will not find the values.
     */
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PROJECT_ID = "project_id";
    public static final String KEY_CURSOR = "cursor";
    public static final String KEY_SORT = "sort";
    public static final String KEY_SIZE = "size";
    public static final String KEY_CACHE_TYPE = "cache_type";
    public static final String KEY_IS_SINGLE = "is_single";
    public static final String KEY_SERVICE_CLASS = "service_class";
    public static final String KEY_EXTRAS = "extra";
    public static final String KEY_USER_FAVS = "user_favs";
    public static final String KEY_CATEGORY = "category_id";
    /**
     * StreamRequest keeps the given Bundle itself rather than a copy, so its setters write into
     * the caller's Bundle; a null argument gets a fresh Bundle instead.
     */
    protected final StreamRequest request;
    protected AccountConnection connection;

    public StreamsLoader(
            final Context context,
            final AccountConnection connection,
            final T service,
            @Nullable final Bundle arguments
    ) {
        super(context, service, arguments);

        this.connection = connection;
        request = new StreamRequest(arguments);
    }

    public static final class StreamRequest {

        /**
         * Single backing store for every field, which getters and setters access directly.
         */
        final Bundle arguments;

        public StreamRequest() {
            this.arguments = new Bundle();
        }

        public StreamRequest(Bundle arguments) {
            this.arguments = arguments != null ? arguments : new Bundle();
        }

        /**
         * Bundle.clone copies the mapping but shares the values, so later setters on this request
         * do not change a Bundle already built.
         */
        public Bundle build() {
            return (Bundle) arguments.clone();
        }

        /**
         * Tells a key that was never set apart from one set to its default, which the getters
         * alone cannot do.
         */
        public boolean containsKey(String key) {
            return arguments.containsKey(key);
        }

        /**
         * Returns null when no cache type was stored; a stored value of another type makes the
         * cast fail.
         */
        public StreamsServiceLoader.CacheType getCacheType() {
            return (StreamsServiceLoader.CacheType) arguments.getSerializable(KEY_CACHE_TYPE);
        }

        public String getCategoryId() {
            return arguments.getString(KEY_CATEGORY);
        }

        public String getCursor() {
            return arguments.getString(KEY_CURSOR);
        }

        @Nullable
        public String getExtras() {
            return arguments.getString(KEY_EXTRAS);
        }

        public String getProjectId() {
            return arguments.getString(KEY_PROJECT_ID);
        }

        public Class<?> getServiceClass() {
            return (Class<?>) arguments.getSerializable(KEY_SERVICE_CLASS);
        }

        /**
         * Falls back to 10 when no size was stored, so a request built without setSize asks for 10
         * items.
         */
        public int getSize() {
            return arguments.getInt(KEY_SIZE, 10);
        }

        public String getSort() {
            return arguments.getString(KEY_SORT);
        }

        public String getUserId() {
            return arguments.getString(KEY_USER_ID);
        }

        /**
         * Bundle.getBoolean returns false when the key is absent, so requests are not single
         * unless set explicitly.
         */
        public boolean isSingle() {
            return arguments.getBoolean(KEY_IS_SINGLE);
        }

        public boolean isUserFavs() {
            return arguments.getBoolean(KEY_USER_FAVS);
        }

        public StreamRequest projectId(String projectId) {
            arguments.putString(KEY_PROJECT_ID, projectId);
            return this;
        }

        public StreamRequest setCacheType(StreamsServiceLoader.CacheType cacheType) {
            arguments.putSerializable(KEY_CACHE_TYPE, cacheType);
            return this;
        }

        public StreamRequest setCategoryId(String id) {
            arguments.putString(KEY_CATEGORY, id);
            return this;
        }

        public StreamRequest setCursor(final String cursor) {
            arguments.putString(KEY_CURSOR, cursor);
            return this;
        }

        /**
         * A null value removes the key instead of storing null, so containsKey and getExtras both
         * report the absence.
         */
        public StreamRequest setExtras(@Nullable String extras) {
            if (extras == null) {
                arguments.remove(KEY_EXTRAS);
            } else {
                arguments.putString(KEY_EXTRAS, extras);
            }
            return this;
        }

        public StreamRequest setIsSingle(boolean value) {
            arguments.putBoolean(KEY_IS_SINGLE, value);
            return this;
        }

        /**
         * Storing a Class works because Class is Serializable; getServiceClass casts it back.
         */
        public StreamRequest setServiceClass(final Class<?> service) {
            arguments.putSerializable(KEY_SERVICE_CLASS, service);
            return this;
        }

        public StreamRequest setSize(int value) {
            arguments.putInt(KEY_SIZE, value);
            return this;
        }

        public StreamRequest setSort(final String sort) {
            arguments.putString(KEY_SORT, sort);
            return this;
        }

        public StreamRequest setUserFavorites(boolean value) {
            arguments.putBoolean(KEY_USER_FAVS, value);
            return this;
        }

        public StreamRequest setUserId(final String userId) {
            arguments.putString(KEY_USER_ID, userId);
            return this;
        }

        /**
         * Shows the whole argument Bundle, so log output lists every parameter the request
         * carries.
         */
        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + arguments.toString() + "}";
        }
    }
}
