package host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The part of the Android runtime that the host gives every process: a default handler for
 * uncaught exceptions (on a device it logs and ends the app). The app's CrashHandler hands over to
 * it; without one it would end this test JVM. Registered as a surefire listener in the pom.
 */
public class AndroidRuntimeHandler extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                System.err.println("Uncaught in " + thread.getName() + ": " + ex);
                ex.printStackTrace();
            }
        });
    }
}
