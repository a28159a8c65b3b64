/*
 * Contract the activity base classes meet so that processes can hook lifecycle points without
 * subclassing: each for method returns a holder to register on, and getActivity gives the
 * underlying Activity.
 */
package cyrarex.android.activities.extenders;

import android.app.Activity;
import android.os.Bundle;

import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventHolder;
import cyrarex.android.utilities.event.StateEventArgs;

/**
 * An activity whose lifecycle is open to listeners.
 */
public interface IActivityExtender
{
    Activity getActivity();

    /** Resource id of the activity's title, or null. */
    Integer getNameResId();

    /** Fired in onCreate before super.onCreate. */
    EventHolder<IActivityExtender, StateEventArgs<Bundle>> forPreCreate();

    /**
     * Fired by applyLayout just before the content view is set, with the saved state.
     */
    EventHolder<IActivityExtender, StateEventArgs<Bundle>> forPreApplyLayout();

    /**
     * Fired right after the content view is set, with the same state.
     */
    EventHolder<IActivityExtender, StateEventArgs<Bundle>> forPostApplyLayout();

    EventHolder<IActivityExtender, EventArgs> forResume();

    EventHolder<IActivityExtender, EventArgs> forPause();

    EventHolder<IActivityExtender, EventArgs> forDestroy();
}
