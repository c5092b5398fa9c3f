/*
 * Tests the cloud picker activity against the test cloud server. One adds a cloud on the server,
 * waits for the list to load and clicks its row, then expects it to become the default with an OK
 * result. The other answers the list request late from a local HTTP server, after the loading
 * dialog was cancelled, and expects no new dialog for the empty answer. The default cloud and the
 * service URL property are process-wide, so both are put back after use.
 */
package com.adobe.creativeapps.gathercorelibrary.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudPickerActivityTest {

    /** The default cloud is the process's: put back the service's own for the next tests. */
    @After
    public void resetDefaultCloud() {
        CloudManager.getSharedInstance().setDefaultCloud(null);
    }

    @Test
    public void choosingACloudMakesItTheDefault() throws Exception {
        TestCloud.start();
        // Registered before the activity opens, so the first list load includes it.
        TestCloud.call("POST", "/clouds", "{\"name\":\"Design cloud\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPickerActivity.class)
                .putExtra("SpecialCase", true);
        final CloudPickerActivity activity = Robolectric.buildActivity(CloudPickerActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.clouds_listView);
        TestCloud.await(() -> list.getAdapter().getItemCount() >= 2);
        // Without a measure and layout pass the list has no child views for the search below; 480
        // by 800 gives room for the rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        RecyclerView.ViewHolder chosen = null;
        // Rows are found by their label, not their position. If none matches, chosen stays null
        // and the click throws, failing the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (((TextView) holder.itemView.findViewById(R.id.cloud_name)).getText().toString().equals("Design cloud")) {
                chosen = holder;
            }
        }
        chosen.itemView.performClick();

        assertEquals("Design cloud", CloudManager.getSharedInstance().getDefaultCloud().getName());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyListAfterTheLoadingWasCancelledShowsNoDialog() throws Exception {
        TestCloud.start();
        final CountDownLatch cancelled = new CountDownLatch(1);
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clouds", exchange -> {
            try {
                // Holds the response until the test has cancelled the dialog, so the answer
                // arrives after the activity is finishing.
                cancelled.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // 2 is the byte length of the body "[]", an empty list.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        server.start();
        String url = System.getProperty(CloudManager.URL_PROPERTY);
        System.setProperty(CloudManager.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            CloudPickerActivity activity = Robolectric.buildActivity(CloudPickerActivity.class).setup().get();
            // Set by the adapter's change notice, which tells the test the late answer was
            // delivered.
            final boolean[] answered = new boolean[1];
            ((RecyclerView) activity.findViewById(R.id.clouds_listView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    answered[0] = true;
                }
            });
            Dialog loading = ShadowDialog.getLatestDialog();
            loading.cancel();
            // Runs the cancel handling, which finishes the activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            cancelled.countDown();
            TestCloud.await(() -> answered[0]);
            // The latest dialog is still the cancelled one, so the empty answer opened none.
            assertSame(loading, ShadowDialog.getLatestDialog());
        } finally {
            server.stop(0);
            System.setProperty(CloudManager.URL_PROPERTY, url);
        }
    }
}
