/*
 * Carries the exception a failed task threw, so a progress viewer can show or inspect it.
 */
package cyrarex.android.tasks;

/** Result information of a task that failed. */
public class TaskExceptionInfo implements IProgressViewer.IProgressResultExtraInfo
{
    private final Throwable error;

    public TaskExceptionInfo(Throwable error)
    {
        this.error = error;
    }

    public Throwable getError()
    {
        return error;
    }
}
