/*
 * One static helper that closes a Closeable without a null check and try/catch around close at
 * each call site.
 */
package com.ixvira.mb.commons.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * A null stream is skipped, and an error on close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is caught; a RuntimeException thrown by close still reaches the
                // caller.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
