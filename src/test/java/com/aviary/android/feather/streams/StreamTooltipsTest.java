package com.aviary.android.feather.streams;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.aviary.android.feather.MainActivity;
import com.aviary.android.feather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed's tooltips, in a class (and so a JVM) of their own: the feed keeps the projects it has
 * seen or tipped in static sets for the app's life, and the other tests show the same project ids.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTooltipsTest {
    private final StreamScreensTest screens = new StreamScreensTest();

    @Before
    public void startServer() throws Exception {
        screens.startServer();
    }

    @After
    public void stopServer() {
        screens.stopServer();
    }

    @Test
    public void theFeedShowsTheLongPressTooltipUntilAPress() throws Exception {
        screens.publish("Tipped");
        MainActivity home = screens.launchTab(2);
        StreamFragment stream = (StreamFragment) StreamScreensTest.tab(home);
        StreamItemViewHolder card = screens.firstCard(stream);
        StreamScreensTest.waitFor(card::isReady);

        // the tooltip comes half a second after the list comes to rest
        stream.getRecyclerView().smoothScrollBy(0, 10);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals(home.getString(R.string.feather_standalone_main_stream_discover_tooltip_tap),
                ((TextView) tooltip.getContentView()).getText().toString());

        card.onLongPress(0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(tooltip.isShowing());
        assertTrue(stream.getSettings().checkLongPressTooltip(false));
    }
}
