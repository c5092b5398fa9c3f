/*
 * Stand-in for the image SDK's sign-in dialog (Adobe sign-in is not here): j.a(activity, request,
 * options) shows a dialog with the given image, title and text; "sign in" and "sign up" hand the
 * request to the activity's billing/account service, which logs in the local user.
 * The options are built with new j.a_2().a(drawable).c(title).d(text).e(style).a().
 */
package com.adobe.creativesdk.aviary.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.account.ao;
import com.adobe.creativesdk.aviary.internal.account.b;

public final class j {

    private j() {
    }

    /** the activity must provide the billing/account service (account.b) */
    public static AlertDialog a(Activity activity, ao.Request request, a_2 options) {
        final AdobeImageBillingService service = ((b) activity).C();
        AlertDialog.Builder builder = options.style != 0
                ? new AlertDialog.Builder(new ContextThemeWrapper(activity, options.style))
                : new AlertDialog.Builder(activity);
        if (options.drawable != 0) {
            builder.setIcon(options.drawable);
        }
        if (options.title != 0) {
            builder.setTitle(options.title);
        }
        if (options.text != 0) {
            builder.setMessage(options.text);
        }
        AlertDialog dialog = builder
                .setPositiveButton("Sign in", (d, which) -> service.requestLogin(request))
                .setNeutralButton("Sign up", (d, which) -> service.requestSignUp(request))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static final class a_2 {
        int drawable;
        int title;
        int text;
        int style;

        public a_2 a(int drawable) {
            this.drawable = drawable;
            return this;
        }

        public a_2 c(int title) {
            this.title = title;
            return this;
        }

        public a_2 d(int text) {
            this.text = text;
            return this;
        }

        public a_2 e(int style) {
            this.style = style;
            return this;
        }

        public a_2 a() {
            return this;
        }
    }
}
