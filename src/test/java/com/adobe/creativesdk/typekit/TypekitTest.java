package com.adobe.creativesdk.typekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.typekit.stub.TypekitApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TypekitTest {

    @Before
    public void setUp() throws Exception {
        TypekitApiServer.start();
        AdobeTypekitManager.getInstance().deinit();
        FontFamilyFilter.instance.reset();
        AdobeAuthIdentityManagementService.getSharedInstance().signInLocalUser();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static <T extends Fragment> T fragment(TypekitActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView familyList(TypekitActivity activity) {
        return (RecyclerView) fragment(activity, FontListFragment.class).getView().findViewById(ResourceIds.Id.fonts_list);
    }

    static TypekitActivity startBrowser(Intent intent) {
        TypekitActivity activity = Robolectric.buildActivity(TypekitActivity.class, intent).setup().get();
        waitFor(() -> familyList(activity).getAdapter() != null && familyList(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesFamiliesWithOfflineBannerAndReloadOnReconnect() {
        TypekitActivity activity = startBrowser(new Intent());
        RecyclerView list = familyList(activity);
        waitFor(() -> list.getChildCount() > 0);
        FontFamily first = ((FontFamilyViewHolder) list.findViewHolderForAdapterPosition(0)).getCurrentFamily();
        android.widget.TextView name = (android.widget.TextView) list.getChildAt(0).findViewById(ResourceIds.Id.font_name);
        assertEquals(first.getDisplayName(), name.getText().toString());

        List<Integer> events = new ArrayList<>();
        Observer observer = (o, arg) -> events.add(((StateEvent) arg).getValue());
        AdobeTypekitManager.getInstance().addObserver(observer);
        View banner = activity.findViewById(ResourceIds.Id.no_internet_message);
        setConnected(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        setConnected(true);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue("reload on reconnect", events.contains(6) || events.contains(4));
        AdobeTypekitManager.getInstance().deleteObserver(observer);
    }
}
