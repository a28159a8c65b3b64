/*
 * Single callback that receives each activity extender so it can attach its listeners.
 */
package cyrarex.android.activities.extenders;

/**
 * Adds a process to every activity extender at its construction (see GlobalOperationCenter).
 */
public interface IActivityPredefinedProcessRegister
{
    void registerPredefinedProcess(IActivityExtender activity);
}
