/*
 * Presents a confirmation screen with remove and cancel buttons, handing each click to a
 * RemoveClickListener or CancelClickListener built around this activity.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.adobe.creativesdk.color.R;

public class DeleteColorItemConfirmActivity extends BaseActivity {
    private View removeButton;
    private View cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creativesdkcolor_activity_delete_color_confirm);

        removeButton = findViewById(R.id.adobe_csdk_remove_button);
        removeButton.setOnClickListener(new RemoveClickListener(this));

        cancelButton = findViewById(R.id.adobe_csdk_cancel_button);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

}
