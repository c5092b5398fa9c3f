package com.adobe.creativeapps.gathercorelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.library.CurrentLibraryManager;
import com.adobe.creativeapps.gatherlibrarybrowser.startup.BrowserInitializer;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatherAssetEditInfoActivityTest {

    private static JSONObject library(String name) throws Exception {
        JSONArray libraries = new JSONArray(TestCloud.call("GET", "/cloud/default/libraries", null));
        for (int i = 0; i < libraries.length(); i++) {
            if (libraries.getJSONObject(i).getString("name").equals(name)) {
                return libraries.getJSONObject(i);
            }
        }
        return null;
    }

    private static GatherAssetEditInfoActivity open(String libraryId, String elementId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatherAssetEditInfoActivity.class)
                .putExtra("subappid_key", "images")
                .putExtra(GatherCaptureMessage.LIBRARY_ID, libraryId)
                .putExtra(GatherCaptureMessage.ELEMENT_ID, elementId);
        final GatherAssetEditInfoActivity activity = Robolectric.buildActivity(GatherAssetEditInfoActivity.class, intent).setup().get();
        TestCloud.await(() -> activity.privateOption.isEnabled());
        return activity;
    }

    private static GatherCaptureMessageStatus.Code status(Activity activity) {
        return GatherCaptureMessageFactory.getInstance().getMessageFromIntent(shadowOf(activity).getResultIntent()).getStatus().code;
    }

    @Test
    public void renamesAndSharesAnElement() throws Exception {
        TestCloud.start();
        String moodboard = new JSONObject(TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Moodboard\"}")).getString("id");
        TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Archive\"}");
        String leaf = new JSONObject(TestCloud.call("POST", "/cloud/default/libraries/" + moodboard + "/elements",
                "{\"name\":\"Leaf\",\"type\":\"application/vnd.adobe.element.image+dcx\"}")).getString("id");
        new BrowserInitializer(RuntimeEnvironment.getApplication()).initialize();
        CurrentLibraryManager.getInstance().getLibraryManager();
        TestCloud.await(() -> LibraryStore.getSharedInstance().getLibraries().size() == 2);

        // rename and share by link: the service holds both
        GatherAssetEditInfoActivity activity = open(moodboard, leaf);
        assertEquals("Leaf", ((TextView) activity.findViewById(R.id.saveui_asset_name)).getText().toString());
        assertEquals("Moodboard", ((TextView) activity.findViewById(R.id.saveui_library_name)).getText().toString());
        assertTrue(activity.privateOption.isChecked());
        ((EditText) activity.findViewById(R.id.saveui_asset_name)).setText("Fern");
        activity.linkOnlyOption.getRadioButton().performClick();
        shadowOf(activity).clickMenuItem(R.id.edit_info_done);
        assertEquals(GatherCaptureMessageStatus.Code.SUCCESS, status(activity));
        TestCloud.await(() -> {
            JSONObject element = library("Moodboard").getJSONArray("elements").getJSONObject(0);
            return element.getString("name").equals("Fern") && element.optString("sharing").equals("OnlyLinkSharing");
        });

        // opened again, the screen shows the element as the service holds it
        activity = open(moodboard, leaf);
        assertEquals("Fern", ((TextView) activity.findViewById(R.id.saveui_asset_name)).getText().toString());
        assertTrue(activity.linkOnlyOption.isChecked());
    }
}
