package server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's run listener: starts the backend replacement before any test, outside Robolectric's
 * sandbox, so the app's hosts point at it before the application object is created.
 */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        TestServer.start();
        // Android's runtime installs a default uncaught-exception handler in every app process
        // before the Application is created; the app wraps it. The JVM has none, so give it one.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
    }
}
