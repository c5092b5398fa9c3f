/*
 * Wraps one int value, set by package-private construction.
 */
package com.adobe.creativesdk.typekit;

public class StateEvent {
    private final int value;

    StateEvent(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
