/*
 * Base type for event arguments; carries no data, and subclasses add their own.
 */
package cyrarex.android.utilities.event;

public class EventArgs
{
}
