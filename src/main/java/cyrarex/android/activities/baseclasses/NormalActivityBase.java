/*
 * Base activity that hands its lifecycle to an ActivityProcessor. During construction the global
 * operation center attaches its predefined processes. onCreate fires preCreate, lays out through
 * the pattern or the plain layout, then renders for the first time, and later callbacks fire the
 * matching events. The for accessors expose the processor's event holders, and registered result
 * handlers receive every onActivityResult.
 */
package cyrarex.android.activities.baseclasses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityRenderingExtension;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.activities.extenders.IRenderTypeInfo;
import cyrarex.android.activities.process.ActivityProcessor;
import cyrarex.android.app.ApplicationWithCenters;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.EventHolder;
import cyrarex.android.utilities.event.StateEventArgs;

/**
 * Activity laid out from getLayoutResId(), wrapped in the pattern of createPatternLayoutInfo()
 * when it gives one, with its lifecycle open to listeners.
 */
public abstract class NormalActivityBase<T extends IPatternLayoutInfo> extends Activity implements IActivityExtender
{
    /**
     * Built by the field initializer, so it exists before the constructor body passes this
     * activity to the predefined processes.
     */
    private final ActivityProcessor processor = new ActivityProcessor(this);
    private T patternLayoutInfo;

    public NormalActivityBase()
    {
        // Runs at construction, before onCreate, so processes can subscribe to forPreCreate in
        // time; the application singleton and its centers must already be set up.
        ApplicationWithCenters.getInstance().getCenters().getGlobalOperationCenter().applyActivityPredefinedProcesses(this);
    }

    public abstract Integer getLayoutResId();

    /** The layout pattern, or null for the plain layout. */
    public T createPatternLayoutInfo()
    {
        return null;
    }

    public T getPatternLayoutInfo()
    {
        return patternLayoutInfo;
    }

    /**
     * No title by default; a subclass overrides this to return a string resource id.
     */
    @Override
    public Integer getNameResId()
    {
        return null;
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    /** Fills the activity with data once the layout is in place. */
    protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isFirst, IRenderTypeInfo renderTypeInfo)
    {
        return null;
    }

    public void registerResultHandler(Object owner, ActivityResultHandlerListenerBase handler)
    {
        // Handlers are kept for the life of the activity, and each one filters results by its own
        // codes.
        processor.registerResultHandler(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Fired before super.onCreate, so listeners can act, for example finish or redirect,
        // before the activity initializes; the Bundle is null on a fresh start.
        processor.preCreate.fire(this, new StateEventArgs<Bundle>(savedInstanceState));
        super.onCreate(savedInstanceState);
        // Finished in preCreate (e.g. redirected): not laid out and no further events.
        if (isFinishing())
        {
            return;
        }
        // Stored before applyLayout, so listeners of preApplyLayout and postApplyLayout can read
        // it through getPatternLayoutInfo.
        patternLayoutInfo = createPatternLayoutInfo();
        processor.applyLayout(savedInstanceState, patternLayoutInfo, getLayoutResId());
        // First rendering with no render type; the returned register is not kept.
        render(true, null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Fired after super.onResume, while pause and destroy fire before their super calls, so
        // listeners always run while the activity is fully active.
        processor.fire(processor.resume);
    }

    @Override
    protected void onPause()
    {
        processor.fire(processor.pause);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        processor.fire(processor.destroy);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatched after the superclass call; every registered handler is offered the result and
        // checks the codes itself.
        processor.dispatchResult(requestCode, resultCode, data);
    }

    @Override
    public EventHolder<IActivityExtender, StateEventArgs<Bundle>> forPreCreate()
    {
        return processor.preCreate;
    }

    @Override
    public EventHolder<IActivityExtender, StateEventArgs<Bundle>> forPreApplyLayout()
    {
        return processor.preApplyLayout;
    }

    @Override
    public EventHolder<IActivityExtender, StateEventArgs<Bundle>> forPostApplyLayout()
    {
        return processor.postApplyLayout;
    }

    @Override
    public EventHolder<IActivityExtender, EventArgs> forResume()
    {
        return processor.resume;
    }

    @Override
    public EventHolder<IActivityExtender, EventArgs> forPause()
    {
        return processor.pause;
    }

    @Override
    public EventHolder<IActivityExtender, EventArgs> forDestroy()
    {
        return processor.destroy;
    }
}
