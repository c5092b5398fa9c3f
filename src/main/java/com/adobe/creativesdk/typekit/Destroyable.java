/*
 * Lets callers ask whether an object has been torn down.
 */
package com.adobe.creativesdk.typekit;

interface Destroyable {
    boolean isDestroyed();
}
