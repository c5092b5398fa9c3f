/*
 * Stand-in for the image editor's panel events (the editor's tool UI is not part of this project):
 * a_3, posted on the app's bus (utils.f) when the content that a panel works on is ready: the
 * recipe the editor was opened with (internal.a_2.c()).
 */
package com.adobe.creativesdk.aviary.panels;

public final class a_2 {
    private a_2() {
    }

    public static final class a_3 {
    }
}
