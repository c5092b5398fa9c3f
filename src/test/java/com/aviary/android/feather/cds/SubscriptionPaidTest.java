/*
 * Checks the subscription screen for a user who already owns the monthly subscription. The test
 * first puts an owned purchase into the shared IAPWrapper.owned map. It then registers CdsProvider
 * and starts SubscriptionActivity. Once the view flipper leaves its first child, it checks the
 * status text and checks that the unsubscribe button starts the market details URI for this app's
 * package and finishes the activity. The @After method empties the map so the purchase cannot leak
 * into other tests.
 */
package com.aviary.android.feather.cds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aviary.android.feather.FeatherStandaloneApplication;
import com.aviary.android.feather.R;
import com.aviary.android.feather.SubscriptionActivity;
import com.aviary.android.feather.cds.billing.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A subscriber (set here, among the tests alone) sees the status and can unsubscribe on Play's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class)
public class SubscriptionPaidTest {

    @After
    public void unpaid() {
        // JUnit runs this after every test, failing ones included; owned is reached through the
        // class, so its entries outlive the test instance and must be cleared here.
        IAPWrapper.owned.clear();
    }

    @Test
    public void subscriberSeesTheStatusAndUnsubscribesOnThePlayPage() throws Exception {
        Robolectric.setupContentProvider(CdsProvider.class, "com.aviary.android.feather.cds");
        // The SKU is the package name with .subscription.monthly appended, so the purchase key
        // matches whatever application id the test runs under.
        String sku = RuntimeEnvironment.getApplication().getPackageName() + ".subscription.monthly";
        IAPWrapper.owned.put(sku, new Purchase(sku, "order-1", 1_500_000_000_000L, "token", 0));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class)
            .putExtra("extra-billing-public-key", "").putExtra("extra-api-key-secret", "");
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, start).setup().get();
        ViewFlipper content = (ViewFlipper) activity.findViewById(R.id.aviary_flipper1);
        // Polls at most 200 times, 10 ms apart (about 2 s in all), draining the main looper each
        // round so posted work can switch the flipper; the loop stops as soon as any child other
        // than 0 shows.
        for (int i = 0; i < 200 && content.getDisplayedChild() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Leaving child 0 is not enough: the flipper must show exactly child 1, the page whose
        // status text is checked next.
        assertEquals(1, content.getDisplayedChild());
        assertEquals(activity.getString(R.string.feather_store_passport_subscribed),
            ((TextView) activity.findViewById(R.id.aviary_text_passport_status)).getText().toString());

        // The click must both start the details page and finish the activity; the started intent
        // is read from the shadow, since nothing is really launched.
        activity.findViewById(R.id.aviary_button_unsubscribe).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), play.getData());
        assertTrue(activity.isFinishing());
    }
}
