/*
 * Bold heading text view whose override of setText wraps whatever text arrives in a
 * SpannableString carrying one bold StyleSpan across its full length, then passes it to the parent
 * class with the caller's buffer type; the four constructors only forward to the matching parent
 * constructors.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class CreativeSDKErrorHeadingTextView extends CreativeSDKTextView {

    /*
        Text view that always renders its whole text in bold.
    */

    public CreativeSDKErrorHeadingTextView(Context context) {
        super(context);
    }

    public CreativeSDKErrorHeadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreativeSDKErrorHeadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CreativeSDKErrorHeadingTextView(Context context, AttributeSet attrs, int
            defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text becomes an empty string here, so the span set below then covers the range 0
        // to 0.
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        // The inclusive-inclusive flag makes characters later inserted at either end of the span
        // also take the bold style, for example when the buffer type is editable.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        super.setText(spannableString, type);
    }

}
