/*
 * Shows the user detail dialog through a real fragment manager and checks that it displays the
 * display name from its arguments. A local streams server is started and its address is published
 * through a system property for the length of the test. The finally block undoes both, so later
 * tests do not inherit them.
 */
package com.aviary.android.feather.view.streams;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.server.StreamsServer;
import com.aviary.android.feather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class UserDetailDialogTest {

    @Test
    public void dialogShowsTheAuthorItWasGiven() throws Exception {
        StreamsServer server = new StreamsServer().start();
        // The property holds the server's base URL, so stream requests go to the local server.
        System.setProperty(StreamsConstants.SERVICE_URL_PROPERTY, server.getBaseUrl());
        try {
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            activity.setTheme(R.style.AdobeImageWidget_StreamsUserDetailDialog);
            Bundle args = new Bundle();
            args.putString("userDisplayName", "Ada Lovelace");
            args.putString("userName", "ada");
            UserDetailDialog dialog = new UserDetailDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "dialog");
            // show only queues a transaction; running it now creates the dialog and its view
            // before the checks.
            activity.getSupportFragmentManager().executePendingTransactions();

            assertNotNull(dialog.getDialog());
            assertEquals("Ada Lovelace", ((TextView) dialog.getView().findViewById(android.R.id.text1)).getText().toString());
        } finally {
            server.stop();
            System.clearProperty(StreamsConstants.SERVICE_URL_PROPERTY);
        }
    }
}
