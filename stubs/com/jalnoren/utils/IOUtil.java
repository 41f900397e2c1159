/*
 * Stand-in for the host's IOUtil: closes quietly.
 */
package com.jalnoren.utils;

import java.io.Closeable;

public final class IOUtil {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
