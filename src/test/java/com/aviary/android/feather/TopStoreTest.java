/*
 * Store screens are driven by packs added to the ContentStore singleton before each activity
 * starts. The first test opens the store on the FRAME page, finds that page's list fragment by its
 * arguments and tag, and checks that clicking a row starts the detail screen with the pack id and
 * type. The second test opens a pack's detail and expects the purchase-unavailable status after
 * buying. The third walks the account screen through a declined sign-in, an accepted one and a
 * sign-out, and leaves the shared session as it was found.
 */
package com.aviary.android.feather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.adobe.creativesdk.aviary.internal.cds.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store: its pack pages, a pack's detail and purchase (unpaid), its account screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class, qualifiers = "w360dp-h800dp")
public class TopStoreTest {

    @Test
    public void tappedPackOfAPageOpensItsDetail() {
        ContentStore.getInstance().add(new ContentStore.Pack(70, Cds.PackType.FRAME, "Old frames"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopStoreActivity.class)
            .putExtra("extra-pack-type", Cds.PackType.FRAME);
        TopStoreActivity activity = Robolectric.buildActivity(TopStoreActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The current pager position for a pack type is checked as its ordinal plus one.
        assertTrue(activity.isCurrentPosition(Cds.PackType.FRAME.ordinal() + 1));

        ListFragment list = null;
        // Fragments are matched by the pack type in their arguments. The null check skips empty
        // entries in the list, and if no page matches, list stays null and the next call fails.
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page != null && page.getArguments().getSerializable("extra-pack-type") == Cds.PackType.FRAME) {
                list = (ListFragment) page.getChildFragmentManager().findFragmentByTag("list-fragment");
            }
        }
        ListView listView = list.getListView();
        // One row is expected, the pack added above.
        assertEquals(1, listView.getCount());
        // The third argument is the row id; it is expected back unchanged as the detail intent's
        // extra-pack-id, so 70 in gives 70 out.
        listView.performItemClick(null, 0, 70);

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopStoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(70, detail.getLongExtra("extra-pack-id", -1));
        assertEquals(Cds.PackType.FRAME, detail.getSerializableExtra("extra-pack-type"));
    }

    @Test
    public void packDetailShowsThePackAndAPurchaseAnswersUnpaid() {
        ContentStore.getInstance().add(new ContentStore.Pack(80, Cds.PackType.OVERLAY, "Vintage"));
        // The id is put as a long (80L) because Android's getLongExtra returns its default for an
        // int-valued extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopStoreDetailActivity.class).putExtra("extra-pack-id", 80L);
        TopStoreDetailActivity activity = Robolectric.buildActivity(TopStoreDetailActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail title is the pack name given to ContentStore.
        assertEquals("Vintage", ((TextView) activity.findViewById(android.R.id.title)).getText().toString());

        activity.findViewById(R.id.store_buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The status view, not a dialog, reports that purchase is unavailable.
        assertEquals(activity.getString(R.string.feather_store_purchase_unavailable),
            ((TextView) activity.findViewById(R.id.store_status)).getText().toString());
    }

    @Test
    public void accountScreenSignsInAfterTheQuestionAndOut() {
        TopStoreAccountActivity activity = Robolectric.buildActivity(TopStoreAccountActivity.class).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.store_status);
        // Any status text other than the signed-out string counts as signed in.
        boolean wasSignedIn = !status.getText().toString().equals(activity.getString(R.string.feather_store_account_signed_out));
        if (wasSignedIn) {
            activity.findViewById(R.id.store_account_button).performClick(); // the sign-in stand-in's session is shared
        }
        // Whatever the starting state, the screen must read signed-out before the checks begin.
        assertEquals(activity.getString(R.string.feather_store_account_signed_out), status.getText().toString());

        // While signed out, the account button asks a question in an AlertDialog; the negative
        // button must leave the status unchanged.
        activity.findViewById(R.id.store_account_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.feather_store_account_signed_out), status.getText().toString());

        // The positive answer signs in, and the status must then report both the user and that
        // billing is unavailable.
        activity.findViewById(R.id.store_account_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("Signed in as"));
        assertTrue(status.getText().toString().contains("Billing unavailable"));

        // While signed in, the button signs out at once, with no dialog to answer.
        activity.findViewById(R.id.store_account_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.feather_store_account_signed_out), status.getText().toString());
        if (wasSignedIn) { // the shared session is left as it was found
            activity.findViewById(R.id.store_account_button).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
