// Stand-in for the Adobe Creative SDK's client settings: b() gives the IMS client id, read from
// the setting "adobe.ims.clientId".
package com.adobe.creativesdk.foundation;

public final class a_2 {
    public static String b() {
        return System.getProperty("adobe.ims.clientId", "local-client");
    }
}
