/*
 * Covers three unrelated pieces of the foundation code. The account authenticator service must be
 * declared in the manifest and must answer an addAccount call through its binder with the
 * signed-in user's email as the account name. CollaborationInfo.fromJson must build an object from
 * a full collaboration reply and return null when collaborators and invites are absent. The
 * send-to-desktop error factory must put the asset detail, HTTP status, a placeholder for missing
 * response data and the description into each exception, as the assertions spell out.
 */
package com.adobe.creativesdk.foundation.internal;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.service.AdobeAuthenticatorService;
import com.adobe.creativesdk.foundation.internal.collaboration.models.CollaborationInfo;
import com.adobe.creativesdk.foundation.internal.sendtodesktop.SendToDesktopErrorFactory;
import com.adobe.creativesdk.foundation.sendtodesktop.AdobeSendToDesktopErrorCode;
import com.adobe.creativesdk.foundation.sendtodesktop.AdobeSendToDesktopException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountAndCollaborationTest {

    @Test
    public void theAuthenticatorServiceAddsTheSignedInAccount() throws Exception {
        // the system's account manager is the one caller that the authenticator admits
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.ACCOUNT_MANAGER");
        // Resolves the authenticator action within this app's package, proving the manifest
        // declares the service; a null result fails on declared.serviceInfo.
        android.content.pm.ResolveInfo declared = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(new Intent("android.accounts.AccountAuthenticator")
                        .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName()), 0);
        assertEquals(AdobeAuthenticatorService.class.getName(), declared.serviceInfo.name);
        AdobeAuthenticatorService service = Robolectric.setupService(AdobeAuthenticatorService.class);
        IBinder binder = service.onBind(new Intent("android.accounts.AccountAuthenticator"));
        assertNotNull(binder);
        // The profile is read only after addAccount returns, so the email compared is whatever
        // profile exists once the call is done.
        AdobeAuthManager.sharedAuthManager().logout();
        android.accounts.IAccountAuthenticator authenticator = android.accounts.IAccountAuthenticator.Stub.asInterface(binder);
        // A one-element array lets the anonymous callback store its result; the assertion assumes
        // onResult runs before addAccount returns, since otherwise result[0] is null.
        final Bundle[] result = new Bundle[1];
        authenticator.addAccount(new android.accounts.IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                result[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        }, "com.adobe.creativesdk.foundation.auth.adobeID", null, null, new Bundle());
        assertEquals(AdobeAuthManager.sharedAuthManager().getUserProfile().getEmail(),
                result[0].getString(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void collaborationInfoReadsTheServiceJsonAndRefusesAnIncompleteOne() throws Exception {
        // login(null) ensures a profile exists, so that its user id can be placed in the
        // collaborator list.
        AdobeAuthManager.sharedAuthManager().login(null);
        String me = AdobeAuthManager.sharedAuthManager().getUserProfile().getUserId();
        // Three collaborators, the current user with the role "viewer", one other user without a
        // role and the owner, plus one pending invite.
        JSONObject json = new JSONObject("{\"ownerId\":\"owner\",\"collaborators\":["
                + "{\"email\":\"a@x\",\"name\":\"A\",\"userId\":\"" + me + "\",\"role\":\"viewer\"},"
                + "{\"email\":\"b@x\",\"name\":\"B\",\"userId\":\"other\"},"
                + "{\"email\":\"o@x\",\"name\":\"O\",\"userId\":\"owner\"}],"
                + "\"invites\":[{\"created\":\"now\",\"id\":\"i1\",\"senderName\":\"O\",\"recipientEmail\":\"c@x\"}]}");
        CollaborationInfo info = CollaborationInfo.fromJson(json);
        assertNotNull(info);
        // With only the owner id, fromJson returns null instead of a partial object.
        assertNull(CollaborationInfo.fromJson(new JSONObject("{\"ownerId\":\"owner\"}")));
    }

    @Test
    public void sendToDesktopErrorsCarryTheFailingRequest() throws Exception {
        AdobeSendToDesktopException withContext = SendToDesktopErrorFactory.createWithMessage(
                AdobeSendToDesktopErrorCode.ADOBE_SEND_TO_DESKTOP_ERROR_UNSUPPORTED_MEDIA, "photo.psd", "ignored");
        // The second argument is stored in the data map under the asset-details key, and the last
        // argument does not become the description.
        assertEquals("photo.psd", withContext.getData().get("ADOBE_ASSET_DETAILS_STRING_KEY"));
        assertNull(withContext.getDescription());

        AdobeSendToDesktopException fromResponse = SendToDesktopErrorFactory.createWithResponse(
                AdobeSendToDesktopErrorCode.ADOBE_SEND_TO_DESKTOP_ERROR_UNEXPECTED_RESPONSE,
                new URL("http://localhost/send"), null, 500, null, "server error");
        // The status is kept as the number 500, compared against a boxed Integer in the data map.
        assertEquals(500, fromResponse.getData().get("AdobeNetworkHTTPStatus"));
        // With no response data the entry reads "[no data]", while the final string becomes the
        // description.
        assertEquals("[no data]", fromResponse.getData().get("AdobeAssetResponseData"));
        assertEquals("server error", fromResponse.getDescription());
    }
}
