/*
 * The app's editor screen: the editor (AdobeImageEditorActivity) with the app's account and its
 * transitions. The editor's tools reach the account through it (BillingServiceProvider b): a
 * sign-in promo that the recipe tool posts shows as a dialog whose button signs in. The app's
 * enter transition (d.TransitionFactory) runs on it: the image is revealed once laid out, and the
 * return is set up as the editor finishes. The editor answers its caller, which opens what follows.
 */
package com.aviary.android.feather;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary.internal.account.ao;
import com.adobe.creativesdk.aviary.internal.account.b;
import com.aviary.android.feather.d.TransitionFactory;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class FeatherStandaloneActivity extends AdobeImageEditorActivity implements b {
    private TransitionFactory.TransitionCallbacks transitions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        transitions = TransitionFactory.create(this);
        if (null != transitions) {
            transitions.bindViews();
            transitions.prepareEnter();
            k().setVisibility(View.INVISIBLE);
            k().post(transitions::playReveal);
        }
    }

    /** The recipe tool asks a signed-out user to sign in. */
    @Subscribe
    public void onEvent(com.adobe.creativesdk.aviary.internal.a.i promo) {
        new AlertDialog.Builder(this)
                .setIcon(promo.imageRes)
                .setTitle(promo.titleRes)
                .setMessage(promo.textRes)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("Sign in",
                        (dialog, which) -> C().requestLogin(new ao(String.valueOf(sessionId)).c(promo.source).a()))
                .show();
    }

    private AccountConnection account() {
        return ((AccountConnectionProvider) getApplication()).getAccountConnection();
    }

    @Override
    public AdobeImageBillingService C() {
        return account().getService();
    }

    @Override
    public boolean D() {
        return account().isBillingServiceConnected();
    }

    @Override
    public Observable<AdobeImageBillingService> E() {
        return account().observeService();
    }

    @Override
    public void finish() {
        if (null != transitions) {
            transitions.prepareExit();
        }
        super.finish();
    }
}
