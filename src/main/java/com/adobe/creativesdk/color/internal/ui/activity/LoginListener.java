package com.adobe.creativesdk.color.internal.ui.activity;

import android.view.View;

/**
 * The action of the "not signed in" message: the component closes.
 */
class LoginListener implements View.OnClickListener {
    private final ColorComponentActivity activity;

    LoginListener(ColorComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
