/*
 * Checks that the cloud picker lists the clouds the test service knows, marks the current default
 * and makes a tapped cloud the new default. TestCloud is started and given a second cloud, "Studio
 * cloud", before the activity is built. The test waits until the list shows at least two rows,
 * finds the rows for the studio cloud and the current default, and clicks the studio row. The
 * picker must then finish with RESULT_OK, and the process-wide default it changes is put back
 * after each test.
 */
package com.adobe.creativesdk.foundation.internal.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.server.TestCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudPickerActivityTest {

    /** The default cloud is the process's: put back the service's own for the next tests. */
    @After
    public void resetDefaultCloud() {
        CloudManager.getSharedInstance().setDefaultCloud(null);
    }

    @Test
    public void tappingACloudMakesItTheDefault() throws Exception {
        TestCloud.start();
        TestCloud.call("POST", "/clouds", "{\"name\":\"Studio cloud\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPickerActivity.class)
                .putExtra("INDICATE_DEFAULT_CLOUD", true);
        ActivityController<CloudPickerActivity> controller = Robolectric.buildActivity(CloudPickerActivity.class, intent).setup();
        final CloudPickerActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.adobe_csdk_cloud_list1);
        // Clouds load in the background, so the test waits until the list is visible and holds at
        // least the default and the new cloud.
        TestCloud.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() >= 2);

        // Both stay -1 if no row matches, in which case the getView and click below fail.
        int studio = -1;
        int current = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The activity's clouds list is read at the same positions as the adapter rows.
            if (activity.clouds.get(i).getName().equals("Studio cloud")) {
                studio = i;
            }
            if (activity.clouds.get(i).equals(CloudManager.getSharedInstance().getDefaultCloud())) {
                current = i;
            }
        }
        View defaultRow = list.getAdapter().getView(current, null, list);
        assertEquals(View.VISIBLE, defaultRow.findViewById(R.id.adobe_csdk_Default_Cloud_selector).getVisibility());

        // The click on the studio row is expected to set it as default, finish the picker and
        // return RESULT_OK.
        shadowOf(list).performItemClick(studio);

        assertEquals("Studio cloud", CloudManager.getSharedInstance().getDefaultCloud().getName());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
