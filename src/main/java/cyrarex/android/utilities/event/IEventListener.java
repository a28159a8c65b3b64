/*
 * Callback that EventHolder.fire invokes with the sender and the event arguments.
 */
package cyrarex.android.utilities.event;

public interface IEventListener<TSender, TArgs extends EventArgs>
{
    void onEvent(TSender sender, TArgs args);
}
