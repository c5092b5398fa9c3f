/*
 * Base for the stream tests. Before each test it starts a fresh StreamsServer with two accounts
 * and points the service URL property at it. It then clears the user cache and the static manager
 * instances so that nothing carries over from an earlier test. After each test it stops the server
 * and clears the property. publish posts an asset straight to the server as a given token's owner,
 * and await pumps the main looper until a background callback stores its result.
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.adobe.creativesdk.aviary_streams.server.StreamsServer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Starts the replacement server with the test user's account and points the app at it. */
public abstract class StreamsTestBase {
    public static final String USER = "local-user";
    public static final String TOKEN = "token-1";
    /**
     * Token of a second account, "user-2", registered with the last flag true where the main
     * user's is false, for tests that need another owner.
     */
    static final String OTHER_TOKEN = "token-2";
    static final Object OK = "ok";

    protected StreamsServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new StreamsServer().start();
        server.addAccount(TOKEN, USER, "one@example.com", "Ann", "One", false);
        server.addAccount(OTHER_TOKEN, "user-2", "two@example.com", "Bob", "Two", true);
        // Set on every start because each test gets a new server; stopServer clears it so no later
        // test reaches a stopped server.
        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
        UserCache.reset();
        // the managers are process singletons holding the first application's account: start them
        // again for this test's application
        for (Class<?> singleton : new Class<?>[] {StreamsManager.class, ImsManager.class}) {
            // The field is reached by reflection and set to null on the class itself (static,
            // hence the null target); a class without a field of that name throws
            // NoSuchFieldException and fails setup.
            final java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(StreamsConstants.SERVICE_URL_PROPERTY);
    }

    /** Publishes an asset as the owner of the token, the way the publish service posts it; returns its id. */
    protected String publish(String token, String title, String category, boolean undiscoverable) throws Exception {
        return publish(token, title, category, undiscoverable, null);
    }

    /**
     * Builds the same multipart form the publish service sends: title, category, undiscoverable as
     * "true"/"false" and a three-byte JPEG part, plus a ZIP part only when packageZip is not null.
     * The id comes from the JSON reply; a reply without "id" fails with a NullPointerException.
     */
    protected String publish(String token, String title, String category, boolean undiscoverable, byte[] packageZip) throws Exception {
        final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("title", title)
            .addFormDataPart("category_id", category)
            .addFormDataPart("undiscoverable", String.valueOf(undiscoverable))
            .addFormDataPart("image", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[] {1, 2, 3}));
        if (packageZip != null) {
            body.addFormDataPart("package", "package.zip", RequestBody.create(MediaType.parse("application/zip"), packageZip));
        }
        final Request request = new Request.Builder().url(server.getBaseUrl() + "api/v2/aviary/assets")
            .header("Authorization", "Bearer " + token).post(body.build()).build();
        // Try-with-resources closes the response, and with it its body, once the id is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("id").getAsString();
        }
    }

    /** Waits for a callback delivered on the main thread, running the main looper meanwhile. */
    protected static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Ten-second deadline; if the reference is still null then, null is returned, so callers
        // must assert on it.
        final long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Runs whatever was posted to the main looper, which is where the callback stores its
            // value; the 10 ms sleep gives background threads time to post.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }
}
