/*
 * Holds fixed authentication settings. initializeAuth configures the shared identity-management
 * service with a context, client credentials and an account type. The static getters return
 * constant keys, a code, a base address and an encoded public key; they hold no state and need no
 * prior call.
 */
package com.aviary.android.feather.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/** Hard-coded settings for authentication. */
public final class AuthConfig {

  /**
   * Sets up authentication keys and context data for data access.
   *
   * @param ctx {@code Context}
   */
  public static void initializeAuth(@NonNull Context ctx) {
    AdobeAuthIdentityManagementService auth = AdobeAuthIdentityManagementService.getSharedInstance();

    auth.setContext(ctx);
    // Each of the three crypto exceptions from setting credentials is only printed, so
    // initialization goes on and the account type below is still set even when the credentials
    // fail.
    try {
      auth.setClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", null);
    } catch (NoSuchPaddingException e1) {
      e1.printStackTrace();
    } catch (NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (InvalidKeyException e1) {
      e1.printStackTrace();
    }
    auth.setAccountType("com.adobe.creativesdk.foundation.auth.adobeID");
  }

  public static String getKeyPrimary() {
    return "YOUR_PRIMARY_KEY";
  }

  public static String getKeySecondary() {
    return "YOUR_SECONDARY_KEY";
  }

  public static int getConfigCode() {
    return -144254440;
  }

  public static String getBaseUrl() {
    return "https://adobe.com";
  }

  /**
   * The key is one string joined from literal pieces with no separators, so any edit must keep the
   * pieces contiguous.
   */
  public static String getPublicKey() {
    return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0YV2gPDYC1zIbh8H/Lf1e+J0H6rxYHX" +
           "/jbKseW2DrpyvWPwDBKIn5HVClo+Ps9t4P6yuYqJ8LS13HiE5mpushwTu32FYNiHhNW4z7NeqPZf8IO7VSgWqXSi8q" +
           "HFD+HkCqE2OyWJ+gIgSlkBZtlgPmB/kQ+CtnVwUVWaI4tCmq29OzvFJBMlxib7gWcw2by8dQcB2DcVFQ4GqI7bfyi9" +
           "3wB3jbqb2o1lx/UNE3rojxpph3yCdyg4w4KQb9A2Lf47TcB3S58iyIfyiQN6UgGAwm8uHEBoptUQaJHEu3c7dFQjBQ" +
           "6A7b+kL3c5NT8MiqWMxKdenyFCLkJg9WsC7GhoNqQIDAQAB";
  }
}
