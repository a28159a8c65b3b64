/*
 * Typed event whose fire calls each listener in turn with the sender and arguments.
 */
package cyrarex.android.utilities.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event: listeners are called in the order they were added.
 */
public class EventHolder<TSender, TArgs extends EventArgs>
{
    /**
     * Copy-on-write, so listeners added during fire are not called in that pass; adding one twice
     * calls it twice.
     */
    private final List<IEventListener<TSender, TArgs>> listeners = new CopyOnWriteArrayList<IEventListener<TSender, TArgs>>();

    /** The owner is the object on whose behalf the listener is added. */
    public void add(Object owner, IEventListener<TSender, TArgs> listener)
    {
        listeners.add(listener);
    }

    public void fire(TSender sender, TArgs args)
    {
        for (IEventListener<TSender, TArgs> listener : listeners)
        {
            // An exception here leaves fire and skips the later listeners.
            listener.onEvent(sender, args);
        }
    }
}
