/*
 * Seeds the shared ContentStore with three packs, two of them created with the flag set to true.
 * It then opens TopStoreActivity on a 360×800 dp screen and checks that the featured page comes
 * first. Only the two flagged packs are expected there, in the order they were added, each
 * labelled with the get string. A tap on a row must start TopStoreDetailActivity with that pack's
 * id and type as extras.
 */
package com.aviary.android.feather.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.adobe.creativesdk.aviary.internal.cds.ContentStore;
import com.aviary.android.feather.FeatherStandaloneApplication;
import com.aviary.android.feather.R;
import com.aviary.android.feather.TopStoreActivity;
import com.aviary.android.feather.TopStoreDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class, qualifiers = "w360dp-h800dp")
public class TopStoreFeaturedFragmentTest {

    @Test
    public void theStoreOpensOnTheFeaturedPacksAndATappedOneOpensItsDetail() throws InterruptedException {
        ContentStore.getInstance().add(new ContentStore.Pack(501, Cds.PackType.STICKER, "Party hats", true));
        ContentStore.getInstance().add(new ContentStore.Pack(502, Cds.PackType.EFFECT, "Plain", false));
        ContentStore.getInstance().add(new ContentStore.Pack(503, Cds.PackType.FRAME, "Film", true));
        TopStoreActivity activity = Robolectric.buildActivity(TopStoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 of the store's pages must be current right after setup, before any list
        // contents are checked.
        assertTrue(activity.isCurrentPosition(0));

        ListView list = null;
        // Scans the fragment manager for the featured page; if none is found, list stays null and
        // the poll below fails with a NullPointerException.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof TopStoreFeaturedFragment) {
                list = (ListView) page.getView().findViewById(android.R.id.list);
            }
        }
        // Up to 200 rounds of 10 ms, draining the main looper each time and leaving as soon as the
        // list has rows, since the rows may arrive after setup returns.
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());
        // getView with no view to reuse builds a fresh row outside the list, so the click below
        // relies on a listener the adapter sets on the row view itself.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Party hats", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(activity.getString(R.string.feather_store_get), ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
        assertEquals("Film", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopStoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        // getLongExtra falls back to -1, so a missing extra cannot accidentally match the id 501.
        assertEquals(501, detail.getLongExtra("extra-pack-id", -1));
        assertEquals(Cds.PackType.STICKER, detail.getSerializableExtra("extra-pack-type"));
    }
}
