/*
 * Shows the signed-in user's display name and email from AdobeAuthManager's profile in a plain
 * vertical layout, with a button that signs out and closes the screen.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.stock.R;
import com.adobe.creativesdk.foundation.stock.internal.activity.base.StockBaseActivity;

/** The signed-in user's account: name and email, and signing out. */
public class MyAccountActivity extends StockBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // When no profile is returned, the two text views stay empty rather than failing.
        AdobeAuthUserProfile user = AdobeAuthManager.sharedAuthManager().getUserProfile();
        TextView name = new TextView(this);
        TextView email = new TextView(this);
        if (user != null) {
            name.setText(user.getDisplayName());
            email.setText(user.getEmail());
        }
        column.addView(name);
        column.addView(email);
        Button signOut = new Button(this);
        signOut.setText(R.string.stock_sign_out);
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout goes through the shared auth manager; the screen then closes, since it
                // would otherwise keep showing the old name and email.
                AdobeAuthManager.sharedAuthManager().logout();
                finish();
            }
        });
        column.addView(signOut);
        setContentView(column);
    }
}
