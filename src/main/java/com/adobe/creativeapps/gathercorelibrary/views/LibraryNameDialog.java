/*
 * Shows a single-field name prompt in an alert dialog whose title, button labels, initial text and
 * submit action come from subclasses. Each edit is passed through LibraryNameUtils.filterName and
 * written back, and the Done button is enabled only while the trimmed text is non-empty.
 * Submitting, by the positive button or a keyboard action, hides the keyboard and hands the
 * trimmed name to onSubmit. Cancelling reports to the listener.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.utils.LibraryNameUtils;
import com.adobe.creativelib.sdkcommon.utils.KeyboardUtils;

public abstract class LibraryNameDialog {
	/**
	 * Assigned on each show() call and null before the first one.
	 */
	protected EditText editText;

	public interface AssetPickerListener {
		void onNameSubmitted(String name);
		void onCancelled();
	}
	private final Activity activity;
	protected AssetPickerListener listener;
	public LibraryNameDialog(Activity activity) {
		this.activity = activity;
	}
	protected abstract void onSubmit(String name);
	protected abstract int getTitleResId();
	protected int getPositiveTextResId() {
		return R.string.common_done;
	}
	protected int getNegativeTextResId() {
		return R.string.common_cancel;
	}
	protected String getDefaultText() {
		return null;
	}
	/**
	 * Writing the filtered name back fires afterTextChanged again. The equality check ends that
	 * loop once filterName returns its own input unchanged, so the filter must settle on a fixed
	 * point.
	 */
	private void sync(Editable s, String newName, final AlertDialog dialog) {
		if (!newName.equals(s.toString())) {
			s.replace(0, s.length(), newName);
		}
		if (s.toString().trim().isEmpty()) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		} else {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		}
	}
	public void setListener(AssetPickerListener listener) {
		this.listener = listener;
	}
	protected void show() {
		View view = activity.getLayoutInflater().inflate(R.layout.gather_dialog_create_library, null);
		editText = (EditText) view.findViewById(R.id.editText);
		// The default text is set before the watcher is attached, so it is not filtered and does
		// not enable the Done button.
		if (getDefaultText() != null && editText != null) {
			editText.setText(getDefaultText());
		}
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(getTitleResId())
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (listener != null) {
							listener.onCancelled();
						}
					}
				})
				.setView(view)
				.setNegativeButton(getNegativeTextResId(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KeyboardUtils.hideKeyboard(activity, editText);
						if (listener != null) {
							listener.onCancelled();
						}
						// The listener is told before the dialog is dismissed.
						dialog.dismiss();
					}
				})
				.setPositiveButton(getPositiveTextResId(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AlertDialog dismisses itself after this click handler returns, so
						// onSubmit runs while the dialog is still showing.
						KeyboardUtils.hideKeyboard(activity, editText);
						String newName = editText.getText().toString().trim();
						onSubmit(newName);
					}
				}).create();
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				sync(editable, LibraryNameUtils.filterName(editable.toString()), dialog);
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, Next and Go actions, or an Enter key-down, submit the same way the
				// positive button does, and then dismiss the dialog. Matching only
				// ACTION_DOWN stops one Enter press from submitting twice.
				if (actionId == EditorInfo.IME_ACTION_DONE ||
						actionId == EditorInfo.IME_ACTION_NEXT ||
						actionId == EditorInfo.IME_ACTION_GO ||
						(event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String newName = editText.getText().toString().trim();
					if (newName.isEmpty()) {
						return true;
					}
					KeyboardUtils.hideKeyboard(activity, editText);
					onSubmit(newName);
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		KeyboardUtils.requestFocusAndShowKeyboard(activity, editText);
		dialog.show();
		// getButton returns the button only after the dialog has been shown, so this call has to
		// come after show(). The button starts disabled even when default text is present.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

}
