/*
 * Checks that AbsLoadingFooter calls onShow and onHide only when its shown state changes, starting
 * hidden.
 */
package com.ixvira.mb.commons.widget;

import static org.junit.Assert.*;

import org.junit.Test;

public class AbsLoadingFooterTest {
    final StringBuilder calls = new StringBuilder();

    @Test
    public void showAndHideCallTheirHooksOncePerChange() {
        AbsLoadingFooter footer = new AbsLoadingFooter() {
            protected void onShow() { calls.append("show "); }
            protected void onHide() { calls.append("hide "); }
        };
        // Hiding a fresh footer calls nothing, and repeated show or hide calls add nothing.
        footer.hide();
        footer.show();
        footer.show();
        footer.hide();
        footer.hide();
        footer.show();
        assertEquals("show hide show ", calls.toString());
    }
}
