/*
 * Single-method callback for anything that can be told to refresh.
 */
package com.adobe.creativesdk.typekit;

interface Refreshable {
    void refresh();
}
