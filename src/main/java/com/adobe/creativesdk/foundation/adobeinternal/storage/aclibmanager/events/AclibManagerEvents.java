/*
 * Declares an empty public class that has no fields, methods or behavior.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.events;

public class AclibManagerEvents {
}
