/*
 * Event arguments holding one reference to a state value, set at construction and read with
 * getState.
 */
package cyrarex.android.utilities.event;

/** Event arguments carrying a state, e.g. the saved instance state of an activity. */
public class StateEventArgs<T> extends EventArgs
{
    private final T state;

    public StateEventArgs(T state)
    {
        this.state = state;
    }

    public T getState()
    {
        return state;
    }
}
