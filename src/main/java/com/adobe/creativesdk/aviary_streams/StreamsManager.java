/*
 * Process-wide entry point for the streams web APIs: liking, unliking and unpublishing projects,
 * abuse reports, device registration, title and visibility metadata, public profile names and
 * avatar uploads. Each public action gets the account's user and token through
 * RetrofitUtils.acquireUserAndToken. It then flatMaps the connection result through a mapper built
 * from this manager and the call's arguments. The package-private request methods turn a
 * connection result into a Retrofit call carrying its authorization, using services from a
 * StreamsServiceLoader and one shared Gson converter. Callback-style methods run on io and deliver
 * on the main thread; registerDevice returns its Observable unscheduled.
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.api.Likes;
import com.adobe.creativesdk.aviary_streams.api.Profile;
import com.adobe.creativesdk.aviary_streams.api.ans.ANS;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.model.ans.DeviceRegistration;
import com.adobe.creativesdk.aviary_streams.model.behance.AvatarUploadResult;
import com.adobe.creativesdk.aviary_streams.model.behance.UpdatePublicProfileResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import retrofit2.Converter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StreamsManager {

    private static final LoggerFactory.Logger logger = LoggerFactory.getLogger(StreamsManager.class.getSimpleName());

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile StreamsManager instance;
    /**
     * Created on first use by getRetrofitConfig and then shared by every request this class
     * builds.
     */
    private static Converter.Factory retrofitConfig;

    private final StreamsServiceLoader serviceLoader;
    private final AccountConnection accountManager;
    /**
     * Created lazily in getDownloadManager under downloadLock; volatile so the unlocked first
     * check sees a fully built instance.
     */
    private volatile ProjectDownloadManager downloadManager;
    private final Object downloadLock = new Object();

    private Context context;

    StreamsManager(Context context) {
        this.context = context;
        // The application object must implement AccountConnectionProvider; otherwise this cast
        // throws ClassCastException and no manager is built.
        accountManager = ((AccountConnectionProvider) context.getApplicationContext()).getAccountConnection();
        serviceLoader = new StreamsServiceLoader(context);
    }

    /**
     * Fills a Report body and stamps it with the current time; the nested metadata block comes
     * from the Report constructor.
     */
    private static Report buildReport(@Nullable final String name, @Nullable final String email, final String description,
                                      final String type) {
        final Report report = new Report();
        report.name = name;
        report.email = email;
        report.type = type;
        report.description = description;

        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe; Locale.US keeps the digits ASCII whatever the device locale.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
        report.date = df.format(new Date());

        return report;
    }

    /**
     * The manager keeps the application context, so only the first caller's context matters and
     * later arguments are ignored.
     */
    public static StreamsManager getInstance(@NonNull final Context context) {
        if (null == instance) {
            synchronized (StreamsManager.class) {
                if (null == instance) {
                    synchronized (StreamsManager.class) {
                        instance = new StreamsManager(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    public static Converter.Factory getRetrofitConfig() {
        if (null == retrofitConfig) {
            retrofitConfig = retrofit2.converter.gson.GsonConverterFactory.create();
        }
        return retrofitConfig;
    }

    /**
     * Public route to the loader's cache-aware factory; most request methods below use
     * createService instead, which fixes the cache type to DEFAULT.
     */
    public <T> T createService(final Class<T> serviceClass, final Converter.Factory retrofitConfig, final StreamsServiceLoader.CacheType cacheType) {
        return serviceLoader.createServiceWithCache(serviceClass, retrofitConfig, cacheType);
    }

    /**
     * Package-private so ImsManager can use the same account connection for its token requests.
     */
    AccountConnection getAccount() {
        return accountManager;
    }

    /**
     * The second null check under the lock stops two threads that both saw null from each building
     * a ProjectDownloadManager.
     */
    public ProjectDownloadManager getDownloadManager() {
        if (null == downloadManager) {
            synchronized (downloadLock) {
                if (null == downloadManager) {
                    synchronized (downloadLock) {
                        downloadManager = new ProjectDownloadManager(context);
                    }
                }
            }
        }
        return downloadManager;
    }

    //region Like
    Observable likeRequest(@NonNull final Stream.Project item, final RetrofitUtils.ConnectionResult result) {
        // Logs the thread that builds the request, which shows which scheduler the surrounding
        // flatMap runs on.
        logger.warn("like result: %s", Thread.currentThread());
        return serviceLoader.createService(Likes.class, getRetrofitConfig()).likeRx("aviary", item.getId(), "YOUR_API_KEY", result.getAuthorization());
    }

    Observable unlikeRequest(@NonNull final Stream.Project item, final RetrofitUtils.ConnectionResult result) {
        return serviceLoader.createService(Likes.class, getRetrofitConfig()).unlikeRx("aviary", item.getId(), "YOUR_API_KEY", result.getAuthorization());
    }

    Observable unpublishRequest(@NonNull final Stream.Project item, final RetrofitUtils.ConnectionResult result) {
        return serviceLoader.createService(Assets.class, getRetrofitConfig()).unpublishAssetRx("aviary", item.getId(), "YOUR_API_KEY", result.getAuthorization());
    }

    /**
     * The order of the chain matters. Token acquisition comes first, then a hop to io so the
     * mapper builds and runs the request off the main thread, then subscription on io, then
     * delivery of success or error on the main thread. The same pattern is used by unlikeProject,
     * unpublishProject, updateTitle and setUndiscoverable.
     */
    public void likeProject(@NonNull final Stream.Project project, @NonNull final Action1<Void> onSuccess, @NonNull final Action1<Throwable> onError) {
        RetrofitUtils.acquireUserAndToken(accountManager, true, true)
                .observeOn(Schedulers.io())
                .flatMap(ProjectBResultMapper.create(this, project))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    public void unlikeProject(@NonNull final Stream.Project item, @NonNull final Action1<Void> onSuccess, @NonNull final Action1<Throwable> onError) {
        RetrofitUtils.acquireUserAndToken(accountManager, true, true)
                .observeOn(Schedulers.io())
                .flatMap(ProjectResultMapper.create(this, item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }
    //endregion

    //region Unpublish
    public void unpublishProject(@NonNull final Stream.Project item, @NonNull final Action1<Void> onSuccess, @NonNull final Action1<Throwable> onError) {
        RetrofitUtils.acquireUserAndToken(accountManager, true, true)
                .observeOn(Schedulers.io())
                .flatMap(ProjectAltResultMapper.create(this, item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }
    //endregion

    //region Report
    Observable reportRequest(@NonNull final String assetId, final String name, final String email, final String description, final String type,
                      final RetrofitUtils.ConnectionResult result) {
        // The report is sent for the given asset id as a body built by buildReport and serialized
        // by the Gson converter.
        return serviceLoader.createService(com.adobe.creativesdk.aviary_streams.api.Report.class, getRetrofitConfig())
                .reportRx("aviary", assetId, "YOUR_API_KEY", result.getAuthorization(), buildReport(name, email, description, type));
    }

    public void submitReport(@NonNull String assetId, String name, String email, String description, String type, @NonNull final Action1<Void> onSuccess, @NonNull final Action1<Throwable> onError) {
        // Unlike the other actions, this uses the one-argument acquireUserAndToken overload;
        // everything after token acquisition follows the same io then main-thread pattern.
        RetrofitUtils.acquireUserAndToken(accountManager).observeOn(Schedulers.io())
                .flatMap(FiveStringResultMapper.create(this, assetId, name, email, description, type))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    /**
     * Serialized by Gson as the report request body; the ProGuard keep annotations stop the field
     * names, which become the JSON keys, from being renamed or removed.
     */
    @Keep
    @KeepClassMembers
    static class Report {
        public String name;
        public String email;
        public String date;
        public String description;
        public String type;
        /**
         * Built with each Report, so every report carries the fixed client info set in the
         * ReportMetadata constructor.
         */
        public final ReportMetadata metadata = new ReportMetadata();

        static class ReportMetadata {
            public final ClientInfo info = new ClientInfo();

            ReportMetadata() {
                final String platform = "mobile";
                final String app = "Android";

                info.app = platform;
                info.platform = app;
                info.version = "4.8.4";
            }

            static class ClientInfo {
                String version;
                String app;
                String platform;
            }
        }
    }
    //endregion

    //region Global Registration

    /**
     * Asynchronously registers the current device.
     *
     * @param cuid        the current user device identifier
     * @param deviceToken the device token
     * @return an observable emitting the {@link DeviceRegistration}
     */
    public Observable<DeviceRegistration> registerDevice(final String cuid, final String deviceToken) {
        // No schedulers are applied and nothing runs until someone subscribes, so the caller
        // chooses the threads.
        return RetrofitUtils
            .acquireUserAndToken(accountManager, true, true)
            .flatMap(StringPairResultMapper.create(this, cuid, deviceToken));

    }

    Observable registerDeviceRequest(final String cuid, final String deviceToken, final RetrofitUtils.ConnectionResult result) {
        // Uses the ANS base URL and the DEFAULT cache type, so the client has no HTTP cache or
        // cache interceptors; the payload is built from the device token and context.
        return serviceLoader.createAnsService(ANS.class, getRetrofitConfig(), StreamsServiceLoader.CacheType.DEFAULT)
            .registerRx(result.getAuthorization(), "YOUR_APP_ID", cuid, "application/json", new ANS.RegistrationPayload(deviceToken, context));
    }

    //endregion

    //region Metadata
    Observable updateTitleRequest(@NonNull final Stream.Project project, Metadata metadata, final RetrofitUtils.ConnectionResult result) {
        // Same endpoint as updateUndiscoverableRequest; only the serialized body differs, here
        // carrying just a title field.
        return serviceLoader.createService(Assets.class, getRetrofitConfig())
                .updateAssetMetadataRx("aviary", project.getId(), "YOUR_API_KEY", result.getAuthorization(), metadata);
    }

    Observable updateUndiscoverableRequest(@NonNull final Stream.Project project, UndiscoverableMetadata metadata, final RetrofitUtils.ConnectionResult result) {
        return serviceLoader.createService(Assets.class, getRetrofitConfig())
                .updateAssetMetadataRx("aviary", project.getId(), "YOUR_API_KEY", result.getAuthorization(), metadata);
    }

    /**
     * Request body for a title change; kept from ProGuard renaming so Gson writes the key as
     * title.
     */
    @Keep
    @KeepClassMembers
    static class Metadata {
        public String title;
    }

    @Keep
    @KeepClassMembers
    static class UndiscoverableMetadata {
        public boolean undiscoverable;
    }

    public void updateTitle(@NonNull final Stream.Project project, String textValue, @NonNull final Action1<Void> onSuccess, @NonNull final Action1<Throwable> onError) {
        final Metadata metadata = new Metadata();
        metadata.title = textValue;

        RetrofitUtils.acquireUserAndToken(accountManager, true, true)
                .observeOn(Schedulers.io())
                .flatMap(ProjectMetadataResultMapper.create(this, project, metadata))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);

    }

    public void setUndiscoverable(@NonNull final Stream.Project project, boolean checked, @NonNull final Action1<Void> onSuccess, @NonNull final Action1<Throwable> onError) {
        final UndiscoverableMetadata metadata = new UndiscoverableMetadata();
        // The flag is the inverse of the checkbox: checked=true sends undiscoverable=false, and
        // checked=false sends undiscoverable=true.
        metadata.undiscoverable = !checked;

        RetrofitUtils.acquireUserAndToken(accountManager, true, true)
                .observeOn(Schedulers.io())
                .flatMap(ProjectUndiscoverableResultMapper.create(this, project, metadata))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);

    }
    //endregion

    //region Public Profile

    Observable updatePublicProfileRequest(final Profile.PublicProfile publicProfile, final RetrofitUtils.ConnectionResult result) {

        // DEFAULT cache type, so this behaves like createService: no HTTP cache and no cache
        // interceptors.
        return serviceLoader.createServiceWithCache(Profile.class, getRetrofitConfig(), StreamsServiceLoader.CacheType.DEFAULT)
                .updatePublicProfileRx("YOUR_API_KEY", result.getAuthorization(), publicProfile);
    }

    public void updatePublicProfile(final String firstName, final String lastName, final com.trello.rxlifecycle.LifecycleTransformer fragmentEvent, @NonNull final Action1<UpdatePublicProfileResponse> callback, @NonNull final Action1<Throwable> onError) {
        final Profile.PublicProfile publicProfile = new Profile.PublicProfile();
        publicProfile.setFirstName(firstName);
        publicProfile.setLastName(lastName);

        // compose(fragmentEvent) binds the request to the supplied lifecycle transformer before
        // scheduling is set. doOnNext then runs the ResultCallback built from the new names on the
        // main thread, before callback sees each response.
        RetrofitUtils.acquireUserAndToken(accountManager, true, true)
                .observeOn(Schedulers.io())
                .flatMap(PublicProfileResultMapper.create(this, publicProfile))
                .compose(fragmentEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ResultCallback.create(firstName, lastName))
                .subscribe(callback, onError);
    }

    /** After a public profile update, the cached user takes the new name. */
    static void handleResult(final String firstName, final String lastName, final Object result) {
        UserCache.updateName(firstName, lastName);
    }
    //endregion

    //region Upload Avatar/Icon
    Observable uploadAvatarRequest(final byte[] avatarData, final RetrofitUtils.ConnectionResult result) {
        // The avatar bytes are sent unchanged as the request body, labelled image/jpeg whatever
        // their real format.
        final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");
        final RequestBody requestFile = RequestBody.create(MEDIA_TYPE_JPG, avatarData);

        return serviceLoader.createServiceWithCache(Profile.class, getRetrofitConfig(), StreamsServiceLoader.CacheType.DEFAULT)
                .updateAvatarRx("YOUR_API_KEY", result.getAuthorization(), requestFile);
    }

    public void uploadAvatar(final byte[] avatarData, final com.trello.rxlifecycle.LifecycleTransformer fragmentEvent, @NonNull final Action1<AvatarUploadResult> callback, @NonNull final Action1<Throwable> onError) {
        // Same pattern as updatePublicProfile but with no local cache update: the lifecycle
        // transformer is applied, and the upload result goes straight to callback on the main
        // thread.
        RetrofitUtils.acquireUserAndToken(accountManager, true, true)
                .observeOn(Schedulers.io())
                .flatMap(ConnectionResultMapper.create(this, avatarData))
                .compose(fragmentEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback, onError);
    }
    //endregion
}
