/*
 * Runs doExecute on a new thread for each execute call and delivers the result on the main looper.
 * The progress viewer, if any, hears of the start before the thread begins and of success or
 * failure afterwards, and onExecuteOk runs only when no exception was thrown.
 */
package cyrarex.android.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Work run on a background thread whose result comes back on the UI thread.
 */
public abstract class TaskBase<TParameter, TResult>
{
    private final Context context;
    private final IProgressViewer progressViewer;

    public TaskBase(Context context, IProgressViewer progressViewer)
    {
        this.context = context;
        this.progressViewer = progressViewer;
    }

    /** Runs on a background thread. */
    protected abstract TResult doExecute() throws Exception;

    /** Runs on the UI thread after doExecute succeeded. */
    protected abstract void onExecuteOk(TResult result);

    /** Called on the UI thread. */
    public void execute()
    {
        if (progressViewer != null)
        {
            progressViewer.startingExecution(context);
        }
        // Created on the calling thread but bound to the main looper, so complete runs on the UI
        // thread even if execute is called elsewhere.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                TResult result = null;
                Exception error = null;
                try
                {
                    result = doExecute();
                }
                catch (Exception ex)
                {
                    // Exceptions are captured and handed to complete; an Error from doExecute is
                    // not caught here.
                    error = ex;
                }
                final TResult r = result;
                final Exception e = error;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        complete(r, e);
                    }
                });
            }
        }).start();
    }

    private void complete(TResult result, Exception error)
    {
        if (progressViewer != null)
        {
            // Failures reach the viewer as FAILED with a TaskExceptionInfo holding the exception;
            // CANCEL is never reported from here.
            progressViewer.executionCompleted(context, error == null ? ProgressResultType.SUCCESS : ProgressResultType.FAILED,
                    error == null ? null : new TaskExceptionInfo(error));
        }
        if (error == null)
        {
            onExecuteOk(result);
        }
    }
}
