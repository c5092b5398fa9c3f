/*
 * Hosts TopStoreListFragmentContainer for effect packs inside a bare FragmentActivity and taps a
 * listed pack on a sw600dp screen. On that layout the detail pane must become visible with the
 * pack's title, and no PackInfo may reach the bus. The test object subscribes itself to the
 * default EventBus to record any posted PackInfo. It unregisters in finally, so the global bus
 * keeps no reference to it after the test.
 */
package com.aviary.android.feather.store;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.fragments.StoreListFragment;
import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.adobe.creativesdk.aviary.internal.cds.ContentStore;
import com.aviary.android.feather.b.PackInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TopStoreListFragmentContainerTest {
    /**
     * The last PackInfo delivered to onEvent; it stays null unless an event is posted while this
     * object is registered.
     */
    private PackInfo posted;

    @Subscribe
    public void onEvent(PackInfo info) {
        posted = info;
    }

    private FragmentActivity showStore() {
        // Packs of two types are added so that tapPack, which asserts every row it passes is an
        // effect pack, shows the container filtering by the type it was given.
        ContentStore.getInstance().add(new ContentStore.Pack(7, Cds.PackType.EFFECT, "Vintage"));
        ContentStore.getInstance().add(new ContentStore.Pack(8, Cds.PackType.STICKER, "Hats"));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        // commitNow attaches the fragment synchronously; executePendingTransactions then flushes
        // anything still queued, so the list view exists before findViewById is used.
        activity.getSupportFragmentManager().beginTransaction()
            .add(root.getId(), TopStoreListFragmentContainer.newInstance(Cds.PackType.EFFECT, false, 0, -1, StoreListFragment.class))
            .commitNow();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    private void tapPack(FragmentActivity activity, long id) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Walks the adapter up to the pack with the given id and clicks it, passing the position
        // as both position and row id; if the id is never met, the method fails with a not-listed
        // error.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ContentStore.Pack pack = (ContentStore.Pack) list.getAdapter().getItem(i);
            assertEquals(Cds.PackType.EFFECT, pack.type);
            if (pack.id == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("pack " + id + " not listed");
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheDetailPaneShowsTheSelectedPack() {
        EventBus.getDefault().register(this);
        try {
            FragmentActivity activity = showStore();
            tapPack(activity, 7);
            // On the tablet layout the selection is shown in the detail pane, so no PackInfo event
            // may have been posted.
            assertNull(posted);
            View detail = activity.findViewById(com.aviary.android.feather.R.id.detail_fragment_container);
            assertEquals(View.VISIBLE, detail.getVisibility());
            assertEquals("Vintage", ((TextView) detail.findViewById(android.R.id.title)).getText().toString());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
