/*
 * Shared engine of the activity base classes: it holds one EventHolder per lifecycle point and the
 * list of result handlers, and performs the layout step. The activity fires preCreate directly,
 * then calls applyLayout, which fires preApplyLayout, sets the content view, fires postApplyLayout
 * and marks the activity created. Only after that do resume, pause and destroy reach listeners
 * through fire.
 */
package cyrarex.android.activities.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventHolder;
import cyrarex.android.utilities.event.StateEventArgs;

/**
 * Lifecycle events, result handlers and layout of an activity extender; shared by the activity
 * base classes.
 */
public class ActivityProcessor
{
    public final EventHolder<IActivityExtender, StateEventArgs<Bundle>> preCreate = new EventHolder<IActivityExtender, StateEventArgs<Bundle>>();
    public final EventHolder<IActivityExtender, StateEventArgs<Bundle>> preApplyLayout = new EventHolder<IActivityExtender, StateEventArgs<Bundle>>();
    public final EventHolder<IActivityExtender, StateEventArgs<Bundle>> postApplyLayout = new EventHolder<IActivityExtender, StateEventArgs<Bundle>>();
    public final EventHolder<IActivityExtender, EventArgs> resume = new EventHolder<IActivityExtender, EventArgs>();
    public final EventHolder<IActivityExtender, EventArgs> pause = new EventHolder<IActivityExtender, EventArgs>();
    public final EventHolder<IActivityExtender, EventArgs> destroy = new EventHolder<IActivityExtender, EventArgs>();

    /**
     * Copy-on-write, so a handler may register another during dispatch without a
     * ConcurrentModificationException; the new one is not seen by the loop already running.
     */
    private final List<ActivityResultHandlerListenerBase> resultHandlers = new CopyOnWriteArrayList<ActivityResultHandlerListenerBase>();
    private final IActivityExtender extender;
    /** False while the activity is not laid out, e.g. when it finished itself in preCreate. */
    private boolean created;

    public ActivityProcessor(IActivityExtender extender)
    {
        this.extender = extender;
    }

    /**
     * Sets the content view: through the pattern when there is one, else the plain layout.
     * Fires preApplyLayout and postApplyLayout around it.
     */
    public void applyLayout(Bundle savedInstanceState, IPatternLayoutInfo pattern, Integer layoutResId)
    {
        // Both layout events share this one args object, so both see the same saved state.
        StateEventArgs<Bundle> args = new StateEventArgs<Bundle>(savedInstanceState);
        preApplyLayout.fire(extender, args);
        Activity activity = extender.getActivity();
        if (pattern != null)
        {
            // Set before createLayoutFiller, so the pattern already knows its activity when it
            // builds the filler.
            pattern.setTargetActivity(extender);
            activity.setContentView(pattern.createLayoutFiller(layoutResId, pattern).fillLayout());
        }
        else if (layoutResId != null)
        {
            activity.setContentView(layoutResId.intValue());
        }
        // Fires even when neither a pattern nor a layout id was given and no content view was set.
        postApplyLayout.fire(extender, args);
        // Set last, so an exception while laying out leaves created false and the later lifecycle
        // events stay silent.
        created = true;
    }

    /** Fires the event unless the activity was never laid out. */
    public void fire(EventHolder<IActivityExtender, EventArgs> event)
    {
        if (created)
        {
            event.fire(extender, new EventArgs());
        }
    }

    public void registerResultHandler(ActivityResultHandlerListenerBase handler)
    {
        resultHandlers.add(handler);
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data)
    {
        for (ActivityResultHandlerListenerBase handler : resultHandlers)
        {
            // Every handler is offered every result, filtering happens inside each handler, and
            // results are dispatched even if the activity was never laid out.
            handler.onActivityResult(extender, requestCode, resultCode, data);
        }
    }
}
