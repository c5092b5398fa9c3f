/*
 * Shows and hides the soft keyboard through the activity's InputMethodManager.
 * requestFocusAndShowKeyboard shows it only when the EditText accepts focus.
 */
package com.adobe.creativelib.sdkcommon.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

	public static void showKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state, so calling it while the keyboard is showing can
		// hide it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void requestFocusAndShowKeyboard(Activity activity, EditText editText) {
		if (editText.requestFocus()) {
			showKeyboard(activity);
		}
	}
}
