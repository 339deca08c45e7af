/*
 * Turns a throwable into one string by printing its stack trace into an in-memory writer.
 */
package com.ixvira.mb.commons.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableFormatter {

    /**
     * The stack trace as text, causes included.
     */
    public static String format(Throwable e) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes into the StringWriter here, not to the system error stream.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
