/*
 * Reads Android system properties by running the getprop command in a child process and taking the
 * first line of its output.
 */
package com.ixvira.mb.commons.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemProperties {

    public static String getSystemProperty(String property) {
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Each call starts a new process.
            p = java.lang.Runtime.getRuntime().exec(
                    "getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            final String line = input.readLine();
            input.close();

            // readLine gives null when the command printed nothing.
            return line;
        } catch (IOException ex) {
            Log.e("SysUtils", "Unable to read sysprop " + property, ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("SysUtils", "Exception while closing InputStream", e);
                }
            }
            // Ends the child and closes its other streams.
            if (p != null) p.destroy();
        }
        // Reached only after an IOException.
        return null;
    }


    public static boolean isMiui() {
        // Short-circuits, checking the properties in order and stopping at the first non-empty
        // one, so each call runs one to three getprop processes.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.code"))
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
                || !TextUtils.isEmpty(getSystemProperty("ro.miui.internal.storage"));
    }
}
