package com.aviary.android.feather.streams;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.server.StreamsServer;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.aviary.android.feather.MainActivity;
import com.aviary.android.feather.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stream screens as the app's start reaches them, against the replacement streams server. */
@RunWith(RobolectricTestRunner.class)
public class StreamScreensTest {
    private StreamsServer server;
    private String token;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new StreamsServer().start();
        AdobeAuthIdentityManagementService session = AdobeAuthIdentityManagementService.getSharedInstance();
        AdobeAuthUserProfile user = session.getUserProfile();
        token = session.getAccessToken();
        server.addAccount(token, user.getUserId(), user.getEmail(), user.getFirstName(), user.getLastName(), true);
        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(StreamsConstants.SERVICE_URL_PROPERTY);
    }

    private String publish(String title) throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title)
                .addFormDataPart("category_id", "nature")
                .addFormDataPart("undiscoverable", "false")
                .addFormDataPart("image", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[] {1, 2, 3}))
                .build();
        Request request = new Request.Builder().url(server.getBaseUrl() + "api/v2/aviary/assets")
                .header("Authorization", "Bearer " + token).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("id").getAsString();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MainActivity launchTab(int position) {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity home = controller.get();
        home.getBottomNavigation().setSelectedIndex(position, false);
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static Fragment tab(Activity activity) {
        return ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.FrameLayout01);
    }

    @Test
    public void theDiscoverTabShowsTheFeaturedStream() throws Exception {
        String first = publish("First light");
        publish("Second");
        server.setFeatured(first, true);

        MainActivity home = launchTab(2);
        StreamFragment stream = (StreamFragment) tab(home);
        RecyclerView list = stream.getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StreamItemViewHolder card = (StreamItemViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(first, card.getProject().getId());
        assertEquals("featured", stream.getAnalyticsName());
    }
}
