/*
 * Checks which detail layout a stream action maps to and how the adjust panel shows its values.
 * The layout mapper returns the adjust layout for adjust, lighting and color steps, and 0 for
 * crop. The inflated panel leaves its value fields empty until it is attached to a parent, then
 * writes each parameter into its own grid column.
 */
package com.aviary.android.feather.view.streams;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary_streams.ActionListParser;
import com.aviary.android.feather.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdjustDetailPanelLayoutTest {

    @Test
    public void adjustStepShowsItsValuesOnceAttached() throws Exception {
        // The values have fractions so the shown text reveals how they are cut down. 12.7 becomes
        // 12 and -3.9 becomes -3, so the fraction is dropped toward zero rather than rounded.
        ActionListParser.AdjustAction action = new ActionListParser.AdjustAction("adjust", 0,
            new JSONObject("{\"parameters\":{\"brightness\":12.7,\"fade\":-3.9}}"));
        int layout = ToolLayoutMapper.getLayoutRes(action);
        assertEquals(R.layout.com_adobe_image_app_streams_item_detail_adjust, layout);
        assertEquals(0, ToolLayoutMapper.getLayoutRes(new ActionListParser.JsonAction("crop", 1, ToolsFactory.Tools.CROP, new JSONObject())));
        assertEquals(layout, ToolLayoutMapper.getLayoutRes(new ActionListParser.JsonAction("lighting", 2, ToolsFactory.Tools.LIGHTING, new JSONObject())));
        assertEquals(layout, ToolLayoutMapper.getLayoutRes(new ActionListParser.JsonAction("color", 3, ToolsFactory.Tools.COLOR, new JSONObject())));

        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Inflating with attachToRoot set to false keeps the panel detached, so setAction alone
        // does not fill in the values.
        AdjustDetailPanelLayout panel = (AdjustDetailPanelLayout) LayoutInflater.from(activity).inflate(layout, root, false);
        panel.setAction(action);
        View brightness = panel.findViewById(R.id.GridLayoutColumn0);
        assertEquals("", ((TextView) brightness.findViewById(R.id.AdobeTextView18)).getText().toString());

        root.addView(panel);
        assertEquals("12", ((TextView) brightness.findViewById(R.id.AdobeTextView18)).getText().toString());
        // Fade sits in the tenth column, at index 9, and its label comes from the fade string
        // resource.
        View fade = panel.findViewById(R.id.GridLayoutColumn9);
        assertEquals("-3", ((TextView) fade.findViewById(R.id.AdobeTextView18)).getText().toString());
        assertEquals(activity.getString(R.string.feather_tool_fade), ((TextView) fade.findViewById(R.id.AdobeTextView17)).getText().toString());
    }
}
