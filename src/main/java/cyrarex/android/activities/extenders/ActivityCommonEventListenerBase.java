package cyrarex.android.activities.extenders;

import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.IEventListener;

/** Listener of the activity events without data. */
public abstract class ActivityCommonEventListenerBase implements IEventListener<IActivityExtender, EventArgs>
{
}
