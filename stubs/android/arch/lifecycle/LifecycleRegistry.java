// Stand-in for the unserved android.arch.lifecycle library (support 28.0.0 depends on it; Maven Central does not serve it).
package android.arch.lifecycle;

public class LifecycleRegistry extends Lifecycle {
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
    }

    public void markState(State state) {
        this.state = state;
    }

    /**
     * This stub only records the state; the library's registry also dispatches each event to its
     * added observers, which this stub does not keep.
     */
    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                state = State.CREATED;
                break;
            case ON_START:
            case ON_PAUSE:
                state = State.STARTED;
                break;
            case ON_RESUME:
                state = State.RESUMED;
                break;
            case ON_DESTROY:
                state = State.DESTROYED;
                break;
            default:
                break;
        }
    }

    @Override
    public State getCurrentState() {
        return state;
    }
}
