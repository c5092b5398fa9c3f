/*
 * Shows a form for reporting a stream project, identified by the "extra-project-id" intent extra,
 * and submits it through StreamsManager. onContentChanged binds the views and listeners as soon as
 * setContentView runs, so onCreate can then prefill the name and email and disable sending when no
 * project id is present. submitReport validates the fields in a fixed order. Only when all of them
 * pass does it show a blocking progress dialog and submit. The success and failure callbacks
 * dismiss that dialog, and success starts a two-second timer that leaves the screen, while the
 * destroyed flag keeps late callbacks off a finished activity.
 */
package com.aviary.android.feather.streams;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.android.ui.view.AdobeButton;
import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.aviary.android.feather.R;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class StreamReportActivity extends RxAppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set once in onDestroy and never cleared. The asynchronous callbacks check it before touching
     * the dialog, the views or navigation.
     */
    private boolean destroyed;

    private EditText emailField;
    private EditText nameField;
    private EditText descriptionField;
    private String projectId;
    private AppCompatRadioButton radioOne;
    private AppCompatRadioButton radioTwo;
    private AppCompatRadioButton radioThree;
    private AppCompatRadioButton radioFour;
    private AppCompatRadioButton radioFive;
    private AppCompatRadioButton radioSix;
    /**
     * The last radio button that was checked, or null until one is. Its tag is sent as the report
     * reason, and it is never set back to null when buttons are unchecked.
     */
    private CompoundButton selectedRadio;
    private AdobeButton sendButton;
    private ProgressDialog progressDialog;

    void onSubmitClicked(View view) {
        submitReport();
    }

    void onCloseClicked(View view) {
        onBackPressed();
    }

    /**
     * Timer callback whose emitted count is unused. It goes back only if the activity is still
     * alive, since the tick can arrive after teardown.
     */
    void onAutoCloseTimer(Long aLong) {
        if (!destroyed) {
            onBackPressed();
        }
    }

    /**
     * Success callback for the submission. The send button is disabled so the same report cannot
     * be sent again during the two seconds before the auto close.
     */
    void onReportSent(ProgressDialog dialog, Void aVoid) {
        if (!destroyed) {
            dialog.dismiss();
            if (null != sendButton) {
                sendButton.setEnabled(false);
            }
            Toast.makeText(this, R.string.feather_standalone_stream_item_report_sent, Toast.LENGTH_SHORT).show();
            scheduleAutoClose();
        }
    }

    /**
     * The stack trace is printed even after destroy, and only the UI work is skipped then. The
     * toast text is the error's own message.
     */
    void onReportFailed(ProgressDialog dialog, Throwable error) {
        error.printStackTrace();
        if (!destroyed) {
            dialog.dismiss();
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView triggers onContentChanged below, so the toolbar, fields and buttons are
        // already bound when the following lines use them.
        setContentView(R.layout.com_adobe_image_app_streams_report_activity);

        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Both the support and the framework action bars get the up button, whichever of them is
        // present.
        android.app.ActionBar frameworkAb = getActionBar();
        if (null != frameworkAb) {
            frameworkAb.setHomeButtonEnabled(true);
            frameworkAb.setDisplayHomeAsUpEnabled(true);
        }

        projectId = getIntent().getStringExtra("extra-project-id");

        // Prefill happens only when auth.isAuthenticated() is true, and fillFromProfile also ignores a null
        // profile.
        com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService auth = com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService.getSharedInstance();
        if (auth.isAuthenticated()) {
            fillFromProfile(auth.getUserProfile());
        }

        // Without a project id the form still shows, but it cannot be submitted.
        if (TextUtils.isEmpty(projectId)) {
            sendButton.setEnabled(false);
        }

        setupLinks();
    }

    /**
     * Runs whenever the content view is set, including from the setContentView call in onCreate.
     * The six radio buttons are grouped by hand through onCheckedChanged.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        emailField = (EditText) findViewById(R.id.TextInputEditText01);
        nameField = (EditText) findViewById(R.id.TextInputEditText02);
        descriptionField = (EditText) findViewById(R.id.TextInputEditText03);
        radioOne = (AppCompatRadioButton) findViewById(R.id.AppCompatRadioButton01);
        radioTwo = (AppCompatRadioButton) findViewById(R.id.AppCompatRadioButton02);
        radioThree = (AppCompatRadioButton) findViewById(R.id.AppCompatRadioButton03);
        radioFour = (AppCompatRadioButton) findViewById(R.id.AppCompatRadioButton04);
        radioFive = (AppCompatRadioButton) findViewById(R.id.AppCompatRadioButton05);
        radioSix = (AppCompatRadioButton) findViewById(R.id.AppCompatRadioButton06);

        assert radioSix != null;
        // The sixth option may already be checked by the layout, and reading it here keeps
        // selectedRadio consistent without a click.
        selectedRadio = radioSix.isChecked() ? radioSix : null;

        radioOne.setOnCheckedChangeListener(this);
        radioTwo.setOnCheckedChangeListener(this);
        radioThree.setOnCheckedChangeListener(this);
        radioFour.setOnCheckedChangeListener(this);
        radioFive.setOnCheckedChangeListener(this);
        radioSix.setOnCheckedChangeListener(this);

        AdobeButton closeButton = (AdobeButton) findViewById(R.id.AdobeButton05);
        sendButton = (AdobeButton) findViewById(R.id.AdobeButton06);

        if (null != closeButton) {
            closeButton.setOnClickListener(v -> onCloseClicked(v));
        }

        if (null != sendButton) {
            sendButton.setOnClickListener(v -> onSubmitClicked(v));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Copies profile.getDisplayName() into the name field and profile.getEmail() into the email field. A null profile
     * leaves both fields untouched.
     */
    private void fillFromProfile(@Nullable AdobeAuthUserProfile profile) {
        if (null != profile) {
            nameField.setText(profile.getDisplayName());
            emailField.setText(profile.getEmail());
        }
    }

    /**
     * Both notices are HTML string resources, and LinkMovementMethod makes their links tappable.
     */
    private void setupLinks() {
        TextView reportAbuse = (TextView) findViewById(R.id.AdobeTextView28);
        assert null != reportAbuse;
        reportAbuse.setMovementMethod(LinkMovementMethod.getInstance());
        reportAbuse.setText(Html.fromHtml(getString(R.string.feather_standalone_report_form_if_you_feel_that_this_content_violates_the_adobe)));

        TextView reportCopyright = (TextView) findViewById(R.id.AdobeTextView29);
        assert null != reportCopyright;
        reportCopyright.setMovementMethod(LinkMovementMethod.getInstance());
        reportCopyright.setText(Html.fromHtml(getString(R.string.feather_standalone_to_report_a_copyright_violation_please_follow)));

    }

    /**
     * Errors from the previous attempt are cleared first. The fields are then checked in the order
     * email, name, reason, description, and only the first failure is reported, so the user fixes
     * them one at a time.
     */
    private void submitReport() {
        clearAllErrors();
        if (TextUtils.isEmpty(emailField.getText())) {
            showError(emailField, "Please provide a valid email address");
        } else if (!Pattern.matches("(?i)^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$",
                emailField.getText().toString())) {
            showError(emailField, "Please provide a valid email address");
        } else if (TextUtils.isEmpty(nameField.getText())) {
            showError(nameField, "Please provide a valid name");
        } else if (null == selectedRadio) {
            // The reason choice has no text field, so passing null limits showError to the toast.
            showError(null, getString(R.string.feather_standalone_stream_report_please_make_a_selection));
        } else if (TextUtils.isEmpty(descriptionField.getText())) {
            showError(descriptionField, "Please provide a description of the abuse");
        } else {
            // Neither back nor an outside touch cancels the dialog, so it stays until one of the
            // callbacks dismisses it, or onDestroy does, since those callbacks skip the dismiss
            // once the activity is destroyed.
            ProgressDialog dialog = new ProgressDialog(this);
            progressDialog = dialog;
            dialog.setMessage("Sending Report");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // the selected radio button's tag holds the report reason
            StreamsManager.getInstance(this)
                    .submitReport(projectId, nameField.getText().toString(), emailField.getText().toString(), descriptionField.getText().toString(),
                            selectedRadio.getTag().toString(), aVoid -> onReportSent(dialog, aVoid),
                            error -> onReportFailed(dialog, error));
        }
    }

    /**
     * Always shows a toast. The inline error is added only when the view's direct parent is a
     * TextInputLayout.
     */
    private void showError(View view, String description) {
        Toast.makeText(this, description, Toast.LENGTH_SHORT).show();
        if ((null != view) && TextInputLayout.class.isInstance(view.getParent())) {
            ((TextInputLayout) view.getParent()).setErrorEnabled(true);
            ((TextInputLayout) view.getParent()).setError(description);
        }
    }

    private void clearAllErrors() {
        clearError(emailField);
        clearError(nameField);
        clearError(descriptionField);
    }

    /**
     * Undoes showError for one field. A null field, or one not directly inside a TextInputLayout,
     * is left alone.
     */
    private void clearError(EditText textField) {
        if ((null != textField) && (TextInputLayout.class.isInstance(textField.getParent()))) {
            ((TextInputLayout) textField.getParent()).setError(null);
            ((TextInputLayout) textField.getParent()).setErrorEnabled(false);
        }
    }

    /**
     * Unchecking the other buttons fires this listener again with isChecked false, which is
     * ignored, so the calls do not recurse. For example, checking the third button records it and
     * clears the other five.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (isChecked) {
            this.selectedRadio = buttonView;
            uncheckIfNotSelected(id, radioOne);
            uncheckIfNotSelected(id, radioTwo);
            uncheckIfNotSelected(id, radioThree);
            uncheckIfNotSelected(id, radioFour);
            uncheckIfNotSelected(id, radioFive);
            uncheckIfNotSelected(id, radioSix);
        }
    }

    /**
     * The parameter named radioOne shadows the field and stands for any of the six buttons.
     */
    private void uncheckIfNotSelected(int id, AppCompatRadioButton radioOne) {
        if (id != radioOne.getId()) {
            radioOne.setChecked(false);
        }
    }

    // leaves the screen two seconds after the report was sent
    private void scheduleAutoClose() {
        // observeOn moves the tick to the main thread because onBackPressed touches the UI.
        // bindUntilEvent(DESTROY) drops the tick if the activity is destroyed first.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(aLong -> onAutoCloseTimer(aLong));
    }

    /**
     * The toolbar's up arrow finishes the screen through supportFinishAfterTransition, which runs
     * a shared-element return transition where one exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                supportFinishAfterTransition();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
