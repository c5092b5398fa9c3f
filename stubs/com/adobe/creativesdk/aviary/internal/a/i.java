/*
 * Stand-in for the image editor's promo message (the editor is not part of this project): what a
 * tool posts on the app's bus (utils.f) to ask a signed-out user to sign in, built by a_2: whether
 * it is shown once, its source and its kind, its image, title and text.
 */
package com.adobe.creativesdk.aviary.internal.a;

public final class i {
    public final boolean once;
    public final String source;
    public final String kind;
    public final int imageRes;
    public final int titleRes;
    public final int textRes;

    i(a_2 builder) {
        once = builder.once;
        source = builder.source;
        kind = builder.kind;
        imageRes = builder.imageRes;
        titleRes = builder.titleRes;
        textRes = builder.textRes;
    }

    public static final class a_2 {
        boolean once;
        String source;
        String kind;
        int imageRes;
        int titleRes;
        int textRes;

        public a_2 a(boolean once) {
            this.once = once;
            return this;
        }

        public a_2 a(String source) {
            this.source = source;
            return this;
        }

        public a_2 b(String kind) {
            this.kind = kind;
            return this;
        }

        public a_2 a(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public a_2 b(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public a_2 c(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public i a() {
            return new i(this);
        }
    }
}
