/*
 * Callbacks a task uses to show its progress: startingExecution before the work, setProgress while
 * it runs, executionCompleted with the outcome and optional extra information; the two nested
 * interfaces carry no methods.
 */
package cyrarex.android.tasks;

import android.content.Context;

/**
 * Shows the progress of a task; called on the UI thread.
 */
public interface IProgressViewer
{
    void startingExecution(Context context);

    void setProgress(Long currentProgress, Long totalProgress);

    void setCancelCallback(ICancelCallback callback);

    void executionCompleted(Context context, ProgressResultType resultType, IProgressResultExtraInfo resultExtraInfo);

    /** Given to a viewer that can cancel the work it shows. */
    public interface ICancelCallback
    {
    }

    /** Extra information about how the work ended. */
    public interface IProgressResultExtraInfo
    {
    }
}
