/*
 * Base class for the stock activities that passes the incoming base context through
 * CalligraphyContextWrapper.wrap and attaches whatever that returns.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class StockBaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
