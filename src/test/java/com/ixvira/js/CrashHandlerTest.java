/*
 * A Robolectric test of the crash handler that the app installs at start. It throws on a new
 * thread and checks that the exception reaches the handler installed before init. It then checks
 * that the handler shows its toast on the main thread and logs the stack trace under the tag
 * "ERROR".
 */
package com.ixvira.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The crash handler the app installs at its start: logs, shows its toast, hands on. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtErrorIsLoggedToastedAndHandedToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            CrashHandler.getInstance(RuntimeEnvironment.getApplication()).init(); // as the app's start does
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join returns only after the uncaught-exception handlers have run, so handedOn is
            // already set for the check below.
            crashing.join();
            assertEquals("boom", handedOn.get().getMessage());
            // The toast arrives through the main looper, so the test keeps idling it for up to 3 s
            // until the text appears.
            assertTrue(AppFixture.idleUntil(() -> "程序出现异常，请重新启动".equals(ShadowToast.getTextOfLatestToast()), 3000));
            String logged = ShadowLog.getLogsForTag("ERROR").get(0).msg;
            // The test class name appears only if the full stack trace, not just the message, was
            // logged.
            assertTrue(logged, logged.contains("IllegalStateException: boom") && logged.contains("CrashHandlerTest"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
