package com.adobe.android.common.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableUtils {
    private CloseableUtils() {}

    /** Closes the stream, cursor or file if there is one, ignoring what close throws. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
                // nothing to do
            }
        }
    }
}
