/*
 * Builds Retrofit service proxies, each on its own new OkHttp client. createService and
 * createServiceWithCache target the streams API base URL with basic request logging;
 * createAnsService targets the ANS base URL without logging. Any cache type other than DEFAULT
 * attaches one shared disk cache, opened at most once, plus two interceptors. The
 * application-level interceptor sets request cache directives by type and connectivity. The
 * network-level one rewrites response headers so stored responses may be served up to 28 days
 * stale.
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Context;
import android.support.annotation.NonNull;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.android.common.util.HttpClientProvider;
import com.adobe.creativesdk.aviary.internal.utils.ConnectivityUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class StreamsServiceLoader {

    private Cache cache;
    /**
     * Set after the first openCache attempt; if the cache directory was missing at that point,
     * cache stays null and no later call retries.
     */
    private boolean cacheOpened;

    private final LoggerFactory.Logger logger = LoggerFactory.getLogger(StreamsServiceLoader.class.getSimpleName());
    private final Context context;

    public StreamsServiceLoader(Context context) {
        this.context = context;
    }

    private Cache openCache() {
        synchronized (this) {
            if (!cacheOpened) {
                final File cacheDir = StreamsConstants.getCacheDir(context, StreamsConstants.StreamsFileCacheType.Http);
                if (cacheDir.exists()) {
                    // 4 MiB: 1024 * 1024 * 4 = 4,194,304 bytes.
                    final int size = 1024 * 1024 * 4;
                    cache = new Cache(cacheDir, size);
                    logger.verbose("cache dir: %s", cacheDir.getAbsolutePath());
                }
                cacheOpened = true;
            }
            return cache;
        }

    }

    /**
     * BASIC level logs only the request and response lines, not headers or bodies.
     */
    static void addLogging(@NonNull final OkHttpClient.Builder builder) {
        HttpLoggingInterceptor loggerInterceptor = new HttpLoggingInterceptor();
        loggerInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(loggerInterceptor);
    }

    <T> T createService(final Class<T> serviceClass, final Converter.Factory retrofitConfig) {
        return createServiceWithCache(serviceClass, retrofitConfig, CacheType.DEFAULT);
    }

    public <T> T createServiceWithCache(final Class<T> serviceClass, final Converter.Factory retrofitConfig, CacheType cacheType) {
        final OkHttpClient.Builder builder = HttpClientProvider.INSTANCE.createClientBuilder();
        addLogging(builder);

        // DEFAULT leaves the client with no disk cache and no interceptors beyond logging.
        if (cacheType != CacheType.DEFAULT) {
            builder.cache(openCache());
            // As a network interceptor it sees only responses actually fetched from the server,
            // and it rewrites them before OkHttp stores them in the cache.
            builder.addNetworkInterceptor(new NetworkCacheInterceptor(cacheType));
            builder.addInterceptor(new RequestCacheInterceptor(cacheType));
        }

        return new Retrofit.Builder()
            .baseUrl(StreamsConstants.getServiceUrl("https://cc-api.example/"))
            .client(builder.build())
            .addConverterFactory(retrofitConfig)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(serviceClass);
    }

    <T> T createAnsService(final Class<T> serviceClass, final Converter.Factory retrofitConfig, CacheType cacheType) {
        final OkHttpClient.Builder builder = HttpClientProvider.INSTANCE.createClientBuilder();

        if (cacheType != CacheType.DEFAULT) {
            builder.cache(openCache());
            builder.addNetworkInterceptor(new NetworkCacheInterceptor(cacheType));
            builder.addInterceptor(new RequestCacheInterceptor(cacheType));
        }

        return new Retrofit.Builder()
            .baseUrl(StreamsConstants.getServiceUrl("https://ans.example/"))
            .client(builder.build())
            .addConverterFactory(retrofitConfig)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(serviceClass);
    }

    public enum CacheType {
        PREFER_NETWORK, CACHE_ONLY, NO_CACHE, DEFAULT,
    }

    ;

    class NetworkCacheInterceptor implements Interceptor {
        final CacheType type;

        NetworkCacheInterceptor(CacheType type) {
            this.type = type;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Connectivity is only logged here; it does not change what this interceptor does.
            final boolean isConnected = ConnectivityUtils.isConnected(context, true);

            logger.info("NetworkInterceptorStream.intercept(cache: %s, isConnected: %b)", type, isConnected);

            // Take the server response
            Response originalResponse = chain.proceed(chain.request().newBuilder().build());

            if (null != originalResponse.cacheResponse()) {
                logger.debug("NetworkInterceptorStream from cache");
            } else {
                logger.debug("NetworkInterceptorStream from network");
            }

            final CacheControl.Builder ccBuilder = new CacheControl.Builder();
            if (type != CacheType.NO_CACHE) {
                // 28 days is 2,419,200 seconds, written as a max-stale directive; NO_CACHE
                // responses get no max-stale.
                ccBuilder.maxStale(28, TimeUnit.DAYS);
            }

            final CacheControl ccResult = ccBuilder.build();

            return originalResponse.newBuilder()
                .removeHeader("Cache-Control")
                .removeHeader("Expires")
                .removeHeader("Pragma")
                .header("Cache-Control", ccResult.toString())
                .build();
        }
    }

    class RequestCacheInterceptor implements Interceptor {
        final CacheType type;

        RequestCacheInterceptor(CacheType type) {
            this.type = type;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final boolean isConnected = ConnectivityUtils.isConnected(context, true);

            logger.info("RequestInterceptor.intercept(cache: %s, isConnected: %b)", type, isConnected);

            CacheControl.Builder builder = new CacheControl.Builder();
            if (type == CacheType.NO_CACHE) {
                // maxAge is kept in whole seconds, so 1 ms truncates to max-age=0 and any cached
                // copy counts as stale, sending the request to the network.
                builder.maxAge(1, TimeUnit.MILLISECONDS);
            } else if (type == CacheType.CACHE_ONLY) {
                // If nothing usable is cached, OkHttp answers with a synthetic 504 instead of
                // going to the network.
                builder.onlyIfCached();
                builder.maxStale(28, TimeUnit.DAYS);
            } else if (!isConnected) {
                // PREFER_NETWORK sets no directives while online; offline it accepts cached
                // responses up to 28 days stale.
                builder.maxStale(28, TimeUnit.DAYS);
            }

            final CacheControl ccResult = builder.build();
            final Response r = chain.proceed(chain.request().newBuilder().cacheControl(ccResult).build());

            logger.verbose("RequestInterceptor headers: %s", r.headers());
            logger.debug("RequestInterceptor(cache.response: %b, network.response: %b)", null != r.cacheResponse(), null != r.networkResponse());

            if (null != r.networkResponse()) {
                // When the server answered, the cache-response link is stripped, so callers see a
                // cache side only on responses served purely from cache.
                return r.newBuilder().cacheResponse((Response) null).build();
            } else {
                return r;
            }
        }
    }

}
