package com.adobe.creativesdk.typekit;

public class SortIndex {
    private final int value;

    SortIndex(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
