/*
 * Any other character is dropped from typed or pasted text.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.text.InputFilter;
import android.text.Spanned;

/** Tags take letters, digits, spaces, commas (between tags), '-' and '_'. */
class TagsInputFilter implements InputFilter {

    TagsInputFilter(GatherLibraryElementEditInfoCommonActivity activity) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == ',' || c == '-' || c == '_') {
                kept.append(c);
            }
        }
        // Null tells the view to keep the input as typed, spans included; otherwise only the kept
        // characters replace it. For example, "a#b" becomes "ab", while "a,b" returns null.
        return kept.length() == end - start ? null : kept;
    }
}
