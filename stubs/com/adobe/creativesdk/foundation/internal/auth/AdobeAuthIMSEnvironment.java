/*
 * Stand-in for the sign-in SDK's identity-service environments.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public enum AdobeAuthIMSEnvironment {
    AdobeAuthIMSEnvironmentProductionUS,
    AdobeAuthIMSEnvironmentStageUS
}
