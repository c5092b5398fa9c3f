/*
 * Stand-in for Play services' App Indexing "thing" (Play services are not here): what an action is
 * about. Built with new d.a_2().c(name).d(webUrl).b(appUri).b().
 */
package com.google.android.gms.a;

import android.net.Uri;

public final class d {
    final String name;
    final String webUrl;
    final Uri appUri;

    d(String name, String webUrl, Uri appUri) {
        this.name = name;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    @Override
    public String toString() {
        return name + " " + webUrl + " " + appUri;
    }

    public static final class a_2 {
        private String name;
        private String webUrl;
        private Uri appUri;

        public a_2 c(String name) {
            this.name = name;
            return this;
        }

        public a_2 d(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public a_2 b(Uri appUri) {
            this.appUri = appUri;
            return this;
        }

        public d b() {
            return new d(name, webUrl, appUri);
        }
    }
}
