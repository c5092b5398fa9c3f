/*
 * Stand-in for Play services' API client (Play services are not here): it only keeps whether it
 * is connected. Built with new c.a_2(context).a(api).b(); c() and e() connect, d() disconnects,
 * f() is connected, g() is connecting.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public final class c {
    private boolean connected;

    c() {
    }

    public void c() {
        connected = true;
    }

    public void e() {
        connected = true;
    }

    public void d() {
        connected = false;
    }

    public boolean f() {
        return connected;
    }

    public boolean g() {
        return false;
    }

    public static final class a_2 {
        public a_2(Context context) {
        }

        /** adds an API to the client */
        public a_2 a(Object api) {
            return this;
        }

        public c b() {
            return new c();
        }
    }
}
