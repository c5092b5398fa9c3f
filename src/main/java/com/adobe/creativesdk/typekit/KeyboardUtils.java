/*
 * Hides the soft keyboard using the window token of the given EditText, or, if that gives none,
 * the token of the activity's focused view.
 */
package com.adobe.creativesdk.typekit;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

class KeyboardUtils {

    private static final String logTag = KeyboardUtils.class.getName();

    public static void hideKeyboard( Activity activity, EditText textview ) {
        try {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );

            // A null EditText, or one not attached to a window, gives no token here.
            IBinder idToken = textview != null ? textview.getWindowToken() : null;
            // if null, try to grab one from the activity
            if( idToken == null && activity.getCurrentFocus() != null ) {
                idToken = activity.getCurrentFocus().getWindowToken();
            }

            // With no token from either source, null is passed on. HIDE_NOT_ALWAYS leaves a
            // keyboard open that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow( idToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch( Exception e ) {
            AdobeLogger.log( Level.ERROR, logTag, "Exception while closing keyboard: " + e.getMessage() );
        }
    }
}
