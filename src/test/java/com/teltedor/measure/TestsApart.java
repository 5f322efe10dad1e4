package com.teltedor.measure;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test support, found by Robolectric through META-INF/services: as each test's environment is set up, the answers
 * still owed to the test before it are dropped (Screens.endRequests).
 */
public class TestsApart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Screens.endRequests();
        } catch (ReflectiveOperationException e) {
            // The plugin method declares no checked exceptions, so a reflective failure is
            // rethrown as an error that fails setup.
            throw new AssertionError(e);
        }
    }
}
