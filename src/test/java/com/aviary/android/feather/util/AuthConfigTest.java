/*
 * Checks that setting up the app's auth gives the shared Adobe identity management service the
 * expected client id and the application context.
 */
package com.aviary.android.feather.util;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AuthConfigTest {

    @Test
    public void signInServiceGetsTheAppKeys() {
        // This call must come before the shared instance is read, because it fills the fields
        // checked below.
        AuthConfig.initializeAuth(RuntimeEnvironment.getApplication());
        AdobeAuthIdentityManagementService ims = AdobeAuthIdentityManagementService.getSharedInstance();
        assertEquals("YOUR_CLIENT_ID", ims.getClientId());
        assertEquals(RuntimeEnvironment.getApplication(), ims.getContext());
    }
}
