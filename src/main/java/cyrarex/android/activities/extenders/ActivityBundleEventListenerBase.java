package cyrarex.android.activities.extenders;

import android.os.Bundle;

import cyrarex.android.utilities.event.IEventListener;
import cyrarex.android.utilities.event.StateEventArgs;

/** Listener of the activity events carrying the saved instance state. */
public abstract class ActivityBundleEventListenerBase implements IEventListener<IActivityExtender, StateEventArgs<Bundle>>
{
}
