/*
 * Pairs the topic key that EventBus routes on with an optional payload, which is null for the
 * rendition-failure event.
 */
package com.adobe.creativeapps.gathercorelibrary.core;

public class CacheEvent {

    private Object data;
    private String key;

    public CacheEvent(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() { return key; }

    public Object getData() {
        return data;
    }
}
