package com.adobe.creativeapps.gathercorelibrary.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.library.CurrentLibraryManager;
import com.adobe.creativeapps.gatherlibrarybrowser.startup.BrowserInitializer;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatherLibraryAssetSaveActivityTest {

    private static JSONArray elements(String name) throws Exception {
        JSONArray libraries = new JSONArray(TestCloud.call("GET", "/cloud/default/libraries", null));
        for (int i = 0; i < libraries.length(); i++) {
            if (libraries.getJSONObject(i).getString("name").equals(name)) {
                return libraries.getJSONObject(i).getJSONArray("elements");
            }
        }
        return null;
    }

    @Test
    public void savesACapturedElementUnderItsNameInTheChosenLibrary() throws Exception {
        TestCloud.start();
        TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Archive\"}");
        new BrowserInitializer(RuntimeEnvironment.getApplication()).initialize();
        CurrentLibraryManager manager = CurrentLibraryManager.getInstance();
        manager.getLibraryManager();
        TestCloud.await(() -> LibraryStore.getSharedInstance().getLibraries().size() == 1);
        AdobeAsset2 captures = LibraryStore.getSharedInstance().createLibrary("Captures");
        AdobeLibraryElement captured = LibraryStore.getSharedInstance().addElement(captures, "Capture",
                "application/vnd.adobe.element.image+dcx", TestCloud.png(40, 40, 0xff8800), "image/png", null, null);
        TestCloud.await(() -> elements("Captures") != null && elements("Captures").length() == 1
                && elements("Captures").getJSONObject(0).getJSONArray("representations").length() == 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatherLibraryAssetSaveActivity.class)
                .putExtra("subappid_key", "images")
                .putExtra(GatherCaptureMessage.LIBRARY_ID, captures.getLibraryId())
                .putExtra(GatherCaptureMessage.ELEMENT_ID, captured.getElementId())
                .putExtra(GatherCaptureMessage.ALTERNATE_ELEMENT_ID, captured.getElementId());
        final GatherLibraryAssetSaveActivity screen = Robolectric.buildActivity(GatherLibraryAssetSaveActivity.class, intent).setup().get();
        assertEquals("Capture", ((TextView) screen.findViewById(R.id.saveui_asset_name)).getText().toString());
        assertEquals("Captures", ((TextView) screen.findViewById(R.id.saveui_library_name)).getText().toString());

        // a name, and another library picked in the overlay
        ((EditText) screen.findViewById(R.id.saveui_asset_name)).setText("Sunset");
        screen.findViewById(R.id.save_edit_moveToButton).performClick();
        RecyclerView libraries = (RecyclerView) screen.findViewById(R.id.libaries_list_recycler_view);
        libraries.measure(0, 0);
        libraries.layout(0, 0, 480, 800);
        for (int i = 0; i < libraries.getChildCount(); i++) {
            if (((TextView) libraries.getChildAt(i).findViewById(R.id.lib_name)).getText().toString().equals("Archive")) {
                libraries.getChildAt(i).performClick();
            }
        }
        assertEquals("Archive", ((TextView) screen.findViewById(R.id.saveui_library_name)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.edit_info_done);
        TestCloud.await(screen::isFinishing);
        assertEquals(GatherCaptureMessageStatus.Code.SUCCESS, GatherCaptureMessageFactory.getInstance()
                .getMessageFromIntent(shadowOf(screen).getResultIntent()).getStatus().code);
        TestCloud.await(() -> elements("Archive").length() == 1 && elements("Archive").getJSONObject(0).getString("name").equals("Sunset"));
        assertEquals(0, elements("Captures").length());
    }
}
