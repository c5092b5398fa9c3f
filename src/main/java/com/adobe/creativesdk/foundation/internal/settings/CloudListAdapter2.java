/*
 * Rows of the cloud picker list are built from a private copy of the clouds made in the
 * constructor, so later changes to the caller's list do not show in this adapter. Each row shows
 * the cloud's name and, when the picker wants it, marks the cloud that CloudManager reports as
 * default at the moment the row is bound.
 */
package com.adobe.creativesdk.foundation.internal.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.resources.R;

import java.util.ArrayList;

/** The rows of the cloud picker: each cloud's name, with the selector shown on the default cloud. */
class CloudListAdapter2 extends ArrayAdapter<AdobeCloud> {

    private final CloudPickerActivity picker;

    CloudListAdapter2(Context context, ArrayList<AdobeCloud> clouds) {
        super(context, R.layout.adobe_csdk_cloudpicker_row, new ArrayList<>(clouds));
        // When the context is not a CloudPickerActivity, there is no picker to ask, and the
        // default cloud is always marked.
        picker = context instanceof CloudPickerActivity ? (CloudPickerActivity) context : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so both the name and the selector's visibility are
        // reset here on every bind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.adobe_csdk_cloudpicker_row, parent, false);
        AdobeCloud cloud = getItem(position);
        ((TextView) row.findViewById(R.id.adobe_csdk_cloudpicker_row_name)).setText(cloud.getName());
        boolean indicate = picker == null || picker.indicateDefaultCloud;
        boolean isDefault = cloud.equals(CloudManager.getSharedInstance().getDefaultCloud());
        // INVISIBLE rather than GONE keeps the selector's space in the row's layout on rows that
        // are not the default.
        row.findViewById(R.id.adobe_csdk_Default_Cloud_selector)
                .setVisibility(indicate && isDefault ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
