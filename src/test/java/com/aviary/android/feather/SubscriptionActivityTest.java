/*
 * Opens the subscription offer with CdsProvider registered, waits for the flipper to leave its
 * first child, and checks the price shown on the buy button. A click on buy must show no dialog,
 * must not finish the activity, and must leave no subscription content marked purchased=1 in the
 * provider.
 */
package com.aviary.android.feather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.aviary.android.feather.cds.CdsProvider;
import com.aviary.android.feather.common.utils.PackageManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The subscription offer: its price, and a purchase that the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class)
public class SubscriptionActivityTest {

    @Test
    public void offerShowsThePriceAndBuyingStaysUnpaid() throws Exception {
        // Registers CdsProvider under its authority so both the activity and the query at the end
        // resolve it.
        Robolectric.setupContentProvider(CdsProvider.class, "com.aviary.android.feather.cds");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class)
            .putExtra("extra-billing-public-key", "").putExtra("extra-api-key-secret", "").putExtra("extra-where-from", "test");
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, start).setup().get();
        ViewFlipper content = (ViewFlipper) activity.findViewById(R.id.aviary_flipper1);
        // Polls up to 200 times at 10 ms, idling the main looper, until the flipper moves off
        // child 0. About two seconds is the most it waits.
        for (int i = 0; i < 200 && content.getDisplayedChild() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the offer, not the subscriber's status", 2, content.getDisplayedChild());
        Button buy = (Button) activity.findViewById(R.id.aviary_button1);
        // The button text is the price, " / ", and the monthly label, for example "$0.99 / "
        // followed by feather_store_monthly.
        assertEquals("$0.99 / " + activity.getString(R.string.feather_store_monthly), buy.getText().toString());

        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        // Counts subscription content rows with subscriptions_content_purchased=1; the
        // try-with-resources block closes the cursor.
        try (Cursor c = activity.getContentResolver().query(PackageManagerUtils.getCDSProviderContentUri(activity, "subscription/content/list"),
            null, "subscriptions_content_purchased=1", null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
