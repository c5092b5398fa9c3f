// Stand-in for the Adobe SDK's analytics event (analytics is not rebuilt): collects the
// properties and sends nothing.
package com.adobe.creativesdk.foundation.internal.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {
    protected final Map<String, Object> a = new HashMap<>();

    public g(String type) {
        a.put("event.type", type);
    }

    /** Adds a property. */
    public void b(String key, String value) {
        a.put(key, value);
    }

    /** Sends the event: the stand-in drops it. */
    public void a() {
    }
}
