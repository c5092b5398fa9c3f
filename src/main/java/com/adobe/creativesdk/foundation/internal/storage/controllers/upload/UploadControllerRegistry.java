/*
 * Keeps one registry per endpoint class, created on first request, and in each registry maps
 * endpoint ids to upload sessions; getController returns null when no session is stored for the
 * id.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import java.util.HashMap;
import java.util.Map;

public class UploadControllerRegistry<EndPointType extends EndPoint<EndPointType>> {
    public static boolean enabled = true;
    private static Map<Class<? extends EndPoint>, UploadControllerRegistry> instances = new HashMap<>();
    private Map<String, UploadSession<EndPointType>> controllers = new HashMap<>();

    private UploadControllerRegistry() {
    }

    public static <T extends EndPoint<T>> UploadControllerRegistry<T> getInstance(Class<T> cls) {
        if (instances.get(cls) == null) {
            instances.put(cls, new UploadControllerRegistry<>());
        }
        return instances.get(cls);
    }

    /** Keeps the session of an upload that starts, under the id of its endpoint. */
    public void addController(UploadSession<EndPointType> session) {
        this.controllers.put(session.getEndPoint().getEndPointId(), session);
    }

    /**
     * Looks up by getEndPointId, so two endpoint objects with the same id share one session.
     */
    public UploadSession<EndPointType> getController(EndPointType endPointType) {
        return this.controllers.get(endPointType.getEndPointId());
    }
}
