// Stand-in for the Adobe IMS environments.
package com.adobe.creativesdk.foundation.internal.auth;

public enum AdobeAuthIMSEnvironment {
    AdobeAuthIMSEnvironmentProductionUS, AdobeAuthIMSEnvironmentStageUS
}
