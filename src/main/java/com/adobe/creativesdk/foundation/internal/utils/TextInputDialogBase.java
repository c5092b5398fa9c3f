/*
 * Builds a one-line text entry dialog from texts held by setters. Subclasses call the setters
 * before the view is made. onCreateView then inflates the layout, applies the texts, wires the
 * buttons to the abstract handlers and runs onTextChanged once so that subclasses can set the
 * starting state. Until the view exists the text lives in inputText, and after that the EditText
 * holds it. showErrorMessage, showBusy and hideBusy need the view to exist, while the other view
 * helpers do nothing without it.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.resources.R;

/**
 * A dialog that asks for one line of text: title, input with hint, error line, busy indicator and
 * two buttons. Subclasses set the texts before the view is made and answer the buttons; each edit
 * goes through filterText, then onTextChanged.
 */
public abstract class TextInputDialogBase extends DialogFragment {

    /**
     * These texts are held until onCreateView applies them, and setting them afterwards does not
     * change the dialog already shown.
     */
    private String title;
    private String hint;
    private String positiveText;
    private String negativeText;
    /**
     * Holds the text set before the view exists. getInputText returns it until the field exists,
     * and it may be null.
     */
    private String inputText;
    private EditText input;
    private TextView errorView;
    private View busyView;
    private Button positiveButton;

    public abstract void onPositiveButtonClick();

    public abstract void onNegativeButtonClick();

    /** Changes the text as it is typed (before onTextChanged). */
    public void filterText(Editable editable) {
    }

    /** Called after each change of the text. */
    public void onTextChanged() {
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setInputHint(String hint) {
        this.hint = hint;
    }

    public void setPositiveButtonText(String text) {
        this.positiveText = text;
    }

    public void setNegativeButtonText(String text) {
        this.negativeText = text;
    }

    /**
     * When the field exists, setText also triggers the watcher, so filterText and onTextChanged
     * run for the new text.
     */
    public void setInputText(String text) {
        this.inputText = text;
        if (input != null) {
            input.setText(text);
        }
    }

    /**
     * Reads the live field once the view exists, and otherwise the stored text.
     */
    public String getInputText() {
        return input != null ? input.getText().toString() : inputText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adobe_csdk_text_input_dialog, container, false);
        ((TextView) view.findViewById(R.id.adobe_csdk_text_input_dialog_title)).setText(title);
        input = (EditText) view.findViewById(R.id.adobe_csdk_text_input_dialog_input);
        errorView = (TextView) view.findViewById(R.id.adobe_csdk_text_input_dialog_error);
        busyView = view.findViewById(R.id.adobe_csdk_text_input_dialog_busy);
        positiveButton = (Button) view.findViewById(R.id.adobe_csdk_text_input_dialog_positive);
        Button negativeButton = (Button) view.findViewById(R.id.adobe_csdk_text_input_dialog_negative);
        input.setHint(hint);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveButtonClick();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeButtonClick();
            }
        });
        // The text is set before the watcher is added, so this starting text skips filterText and
        // reaches onTextChanged only through the explicit call below.
        if (inputText != null) {
            input.setText(inputText);
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits that filterText makes to s call afterTextChanged again, so a filter must
                // leave already-filtered text unchanged or it loops.
                filterText(s);
                TextInputDialogBase.this.onTextChanged();
            }
        });
        // Runs once for the starting text, so that the subclass's button and error state match the
        // field before any typing.
        onTextChanged();
        return view;
    }

    /**
     * Requires the view: before onCreateView, errorView is null and this call throws.
     */
    public void showErrorMessage(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorMessage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void enablePositiveButton() {
        if (positiveButton != null) {
            positiveButton.setEnabled(true);
        }
    }

    public void disablePositiveButton() {
        if (positiveButton != null) {
            positiveButton.setEnabled(false);
        }
    }

    /**
     * Like showErrorMessage and hideBusy, this needs the view to exist.
     */
    public void showBusy() {
        busyView.setVisibility(View.VISIBLE);
    }

    public void hideBusy() {
        busyView.setVisibility(View.GONE);
    }

    /**
     * Uses the field's window token. It does nothing before the view is made or once the fragment
     * has no activity.
     */
    public void hideKeyboard() {
        if (input != null && getActivity() != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
