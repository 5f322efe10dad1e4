package com.teltedor.measure.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (`mvn -q test-compile exec:java`): starts the app under Robolectric, its host here, from its
 * launcher, with the stand-in server answering, and prints the screen shown and the texts on it.
 * -Dapp.screenshot=target/app.png also saves a picture of the screen.
 */
public class RunApp {
    public static void main(String[] args) {
        // Defaults to not using preinstrumented jars, while a value given with -D is kept.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the session passed, so a failed start shows in the
        // command's status.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
