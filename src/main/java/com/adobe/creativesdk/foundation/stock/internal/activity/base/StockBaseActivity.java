/*
 * Base class for the stock activities that passes the incoming base context through b.a and
 * attaches whatever that returns.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity.base;

import a.a.a.a.b;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public abstract class StockBaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(b.a(newBase));
    }

}
