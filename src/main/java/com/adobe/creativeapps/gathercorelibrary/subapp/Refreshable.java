/*
 * Interface declaring a single no-argument refresh method and nothing else.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

public interface Refreshable {
    void refresh();
}
