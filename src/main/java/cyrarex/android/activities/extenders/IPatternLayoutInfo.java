/*
 * Contract for layout patterns: applyLayout first sets the target activity, then asks for a
 * filler, passing the specific layout id and the pattern itself.
 */
package cyrarex.android.activities.extenders;

import cyrarex.android.activities.process.ActivityLayoutFillerBase;

/**
 * A layout pattern wrapping the specific layout of an activity.
 */
public interface IPatternLayoutInfo
{
    IActivityExtender getTargetActivity();

    void setTargetActivity(IActivityExtender activity);

    ActivityLayoutFillerBase createLayoutFiller(Integer specificLayoutResId, IPatternLayoutInfo layoutInfo);
}
