package com.aviary.android.feather.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.ShareActionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentHelperTest {

    @Test
    public void selectionDecidesSendOrSendMultipleAndTheBeamUris() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The ShareActionProvider below is built with this activity, so the activity is given an
        // AppCompat theme first.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        ShareActionProvider provider = new ShareActionProvider(activity);
        ShareIntentHelper helper = new ShareIntentHelper(activity);
        final ArrayList<Uri> selected = new ArrayList<>();
        // The supplier returns a copy, so the helper gets the selection as it stands at each
        // update.
        helper.setUriSupplier(() -> new ArrayList<>(selected));
        // The mask has bits 0 and 2 set, so its value is 5.
        int shareable = 1 | (1 << 2);

        selected.add(Uri.parse("content://media/external/images/media/1"));
        helper.updateShareIntent(provider, 1, shareable, true);
        Intent intent = helper.getShareIntent();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        // With one item selected, the reported share flags equal the whole mask, 1|4 = 5.
        assertEquals((1 << 0) | (1 << 2), helper.getShareFlags());

        selected.add(Uri.parse("content://media/external/video/media/2"));
        helper.updateShareIntent(provider, 3, shareable, true);
        // The intent read earlier is checked again without another getShareIntent call, so the
        // helper changes that same object in place.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("*/*", intent.getType());
        assertArrayEquals(selected.toArray(), helper.createBeamUris(null));

        helper.reset();
        assertNull(intent.getAction());
        assertNull(helper.createBeamUris(null));
    }
}
