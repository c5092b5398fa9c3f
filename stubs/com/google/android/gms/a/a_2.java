/*
 * Stand-in for Play services' App Indexing action (Play services are not here). Built with
 * new a_2.a_3(type).a(thing).b(status).a().
 */
package com.google.android.gms.a;

public final class a_2 {
    final String type;
    final d object;
    final String status;

    a_2(String type, d object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    @Override
    public String toString() {
        return type + " " + object + " " + status;
    }

    public static final class a_3 {
        private final String type;
        private d object;
        private String status;

        public a_3(String type) {
            this.type = type;
        }

        public a_3 a(d object) {
            this.object = object;
            return this;
        }

        public a_3 b(String status) {
            this.status = status;
            return this;
        }

        /**
         * Builds without checks; Play services' Action builder throws if no object was set.
         */
        public a_2 a() {
            return new a_2(type, object, status);
        }
    }
}
