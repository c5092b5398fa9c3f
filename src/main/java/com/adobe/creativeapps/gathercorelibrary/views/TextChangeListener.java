/*
 * Callback for text changes on an edit text, given the new text as a string.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.widget.EditText;

interface TextChangeListener {
	void onTextChange(EditText editText, String str);
}
