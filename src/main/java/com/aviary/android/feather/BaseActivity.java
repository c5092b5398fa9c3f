/*
 * A ToolbarActivity whose layout holds a Toolbar (id toolbar), used as the action bar, and which
 * binds the application's account connection: onBillingManagerReady hands it to onAccountChanged,
 * whose default handleAccountChanged routes the billing service to onBillingServiceReady, and
 * onServicesReady runs once the service is there.
 */
package com.aviary.android.feather;

import android.support.v7.widget.Toolbar;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.account.c;

public abstract class BaseActivity extends ToolbarActivity {
    private Toolbar toolbar;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public AdobeImageBillingService getBillingService() {
        return C();
    }

    @Override
    protected void onBillingManagerReady(c manager) {
        onAccountChanged(manager);
    }

    protected void onAccountChanged(c manager) {
        handleAccountChanged(manager);
    }

    protected final void handleAccountChanged(c manager) {
        bindBillingManager(manager);
    }

    @Override
    protected void onBillingServiceReady(AdobeImageBillingService billingService) {
        super.onBillingServiceReady(billingService);
        if (!isFinishing()) {
            onServicesReady();
        }
    }

    /** the billing/account service is connected */
    public void onServicesReady() {
    }
}
