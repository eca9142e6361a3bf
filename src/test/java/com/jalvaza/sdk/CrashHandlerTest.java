/*
 * Checks the crash path: once the SDK is initialised through the host, calling the default
 * uncaught-exception handler writes a single report file into the external logs folder and then
 * exits with status 1. A security manager that throws on exit turns that exit into a catchable
 * exception, so the test keeps running and can read the file afterwards. The finally block removes
 * the manager so that nothing after it is blocked.
 */
package com.jalvaza.sdk;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After init, an uncaught exception is written to a log file before the process ends. */
public class CrashHandlerTest extends SdkTestBase {

    /** Turns the handler's System.exit into an exception, so the test JVM lives on. */
    private static class NoExit extends SecurityManager {
        /**
         * Allows every other permission check, so installing this manager stops nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheLogFile() throws Exception {
        // The report is read back from external storage, so storage is marked mounted before init.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        initThroughHost();
        File logs = new File(Environment.getExternalStorageDirectory(), "lewan/sdk/logs");
        System.setSecurityManager(new NoExit());
        try {
            // The handler is called directly instead of letting a thread die, and the exception
            // carries a cause so the report's "Caused by" line can be checked.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom", new RuntimeException("cause")));
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Exactly one file must be there, so a second report or a leftover from another run fails
        // here.
        File[] written = logs.listFiles();
        assertEquals(1, written.length);
        assertTrue(written[0].getName().endsWith("_log.txt"));
        String report = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.startsWith("---------------------sta"));
        assertTrue(report.contains("java.lang.IllegalStateException: boom"));
        assertTrue(report.contains("Caused by: java.lang.RuntimeException: cause"));
        assertTrue(report.endsWith("--------------------end---------------------------"));
    }
}
