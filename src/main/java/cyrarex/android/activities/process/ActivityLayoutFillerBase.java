/*
 * Template for turning a layout pattern into a content view: subclasses supply the layout id, the
 * pattern, an inflater and applyLayoutPattern, and fillLayout returns that view to
 * ActivityProcessor.applyLayout. The protected helpers inflate and look up views while the pattern
 * is being built.
 */
package cyrarex.android.activities.process;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cyrarex.android.activities.extenders.IPatternLayoutInfo;

/**
 * Builds the content view of an activity from a layout pattern.
 */
public abstract class ActivityLayoutFillerBase
{
    protected abstract Integer getSpecificLayoutResId();

    protected abstract IPatternLayoutInfo getLayoutInfo();

    protected abstract LayoutInflater getInflater();

    protected abstract View applyLayoutPattern();

    /** The content view to set on the activity. */
    public View fillLayout()
    {
        return applyLayoutPattern();
    }

    /** Inflates the layout, adding it to the container when there is one. */
    protected View inflatViewIntoOptionalContainer(int layoutResId, ViewGroup container)
    {
        // Inflating with attachToRoot false keeps the container's layout params but returns the
        // view itself; adding it by hand places it, and with a null container the view stays
        // detached.
        View ret = getInflater().inflate(layoutResId, container, false);
        if (container != null)
        {
            container.addView(ret);
        }
        return ret;
    }

    protected View retrieveViewById(View parent, int id)
    {
        return parent.findViewById(id);
    }

    protected ViewGroup retrieveViewGroupById(View parent, int id)
    {
        return (ViewGroup) retrieveViewById(parent, id);
    }
}
