// Stand-in for the unserved android.arch.lifecycle library (support 28.0.0 depends on it; Maven Central does not serve it).
package android.arch.lifecycle;

/**
 * Declares no addObserver or removeObserver, unlike the library's Lifecycle.
 */
public abstract class Lifecycle {
    public abstract State getCurrentState();

    public enum Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY }

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }
}
