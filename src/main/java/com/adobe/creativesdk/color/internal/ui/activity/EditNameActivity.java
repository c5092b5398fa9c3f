/*
 * Prompts for a name in a small form with a title, a text field, and done and cancel buttons, with
 * all labels supplied through EditNameBundleKeys extras. launch builds those extras and starts the
 * activity for a result from a fragment. onCreate reads them, or the saved instance state after
 * recreation, and onSaveInstanceState writes them back so the form survives recreation.
 * EditClickListener, EditCancelClickListener and NameTextWatcher handle clicks and text changes,
 * and each receives this activity.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativesdk.color.R;
import com.adobe.creativesdk.color.internal.enums.EditNameBundleKeys;
import com.adobe.creativesdk.color.internal.util.BundleWrapper;

public class EditNameActivity extends BaseActivity {

    private TextView titleView;
    EditText textField;
    TextView doneButton;
    private TextView cancelButton;

    private String title;
    private String textHint;
    private String currentName;

    private String doneButtonText;
    private String cancelButtonText;

    /**
     * namePromptTitle and textFieldHint are exclusive: a non-null namePromptTitle is stored as
     * CURRENT_NAME to prefill the field and the hint is dropped; otherwise the hint is stored. The
     * result returns to the fragment's onActivityResult with requestCode.
     */
    public static void launch(Fragment fragment, int requestCode, String titleText, String namePromptTitle, String textFieldHint, String doneButtonText, String cancelButtonText){
        Intent launchIntent = new Intent(fragment.getActivity(), EditNameActivity.class);
        BundleWrapper bundleWrapper = new BundleWrapper<>();
        bundleWrapper.put(EditNameBundleKeys.TITLE, titleText);
        if(namePromptTitle != null) {
            bundleWrapper.put(EditNameBundleKeys.CURRENT_NAME, namePromptTitle);
        }else{
            bundleWrapper.put(EditNameBundleKeys.TEXT_HINT, textFieldHint);
        }
        bundleWrapper.put(EditNameBundleKeys.DONE_BUTTON_TEXT, doneButtonText);
        bundleWrapper.put(EditNameBundleKeys.CANCEL_BUTTON_TEXT, cancelButtonText);
        launchIntent.putExtras(bundleWrapper.toBundle());

        fragment.startActivityForResult(launchIntent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creativesdkcolor_activity_edit_name);

        // Saved state wins over the intent extras because onSaveInstanceState writes the same
        // keys, including the name typed so far.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        BundleWrapper bundleWrapper = new BundleWrapper<>(bundle);
        title = bundleWrapper.get(EditNameBundleKeys.TITLE);
        textHint = bundleWrapper.get(EditNameBundleKeys.TEXT_HINT);
        currentName = bundleWrapper.get(EditNameBundleKeys.CURRENT_NAME);
        doneButtonText = bundleWrapper.get(EditNameBundleKeys.DONE_BUTTON_TEXT);
        cancelButtonText = bundleWrapper.get(EditNameBundleKeys.CANCEL_BUTTON_TEXT);


        titleView = (TextView)findViewById(R.id.adobe_csdk_edit_name_title);
        titleView.setText(title);

        textField = (EditText) findViewById(R.id.adobe_csdk_edit_text);
        // Mirrors launch: prefilled text takes the place of the hint.
        if(currentName != null) {
            textField.setText(currentName);
        }else{
            textField.setHint(textHint);
        }

        doneButton = (TextView) findViewById(R.id.adobe_csdk_edit_button);
        doneButton.setText(doneButtonText);
        doneButton.setOnClickListener(new EditClickListener(this));

        cancelButton = (TextView) findViewById(R.id.adobe_csdk_cancel_button);
        cancelButton.setText(cancelButtonText);
        cancelButton.setOnClickListener(new EditCancelClickListener(this));

        NameTextWatcher watcher = new NameTextWatcher(this);
        textField.addTextChangedListener(watcher);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        BundleWrapper bundleWrapper = new BundleWrapper<>(outState);
        bundleWrapper.put(EditNameBundleKeys.TITLE, title);
        bundleWrapper.put(EditNameBundleKeys.TEXT_HINT, textHint);
        // Only a non-blank name is saved, and it is trimmed, so " Sea " is restored as "Sea".
        // Blank text leaves CURRENT_NAME unset, so the hint shows again after recreation.
        if(!textField.getText().toString().trim().isEmpty()) {
            bundleWrapper.put(EditNameBundleKeys.CURRENT_NAME, textField.getText().toString().trim());
        }
        bundleWrapper.put(EditNameBundleKeys.DONE_BUTTON_TEXT, doneButtonText);
        bundleWrapper.put(EditNameBundleKeys.CANCEL_BUTTON_TEXT, cancelButtonText);

        super.onSaveInstanceState(outState);
    }
}
