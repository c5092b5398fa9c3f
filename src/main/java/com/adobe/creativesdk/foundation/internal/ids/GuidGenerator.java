package com.adobe.creativesdk.foundation.internal.ids;

import java.util.UUID;

/** Makes the GUIDs of new local objects. */
public class GuidGenerator {

    public static String newGuid() {
        return UUID.randomUUID().toString();
    }
}
