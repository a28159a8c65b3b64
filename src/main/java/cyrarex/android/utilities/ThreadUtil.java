/*
 * Runs code on the main thread of a context's application.
 */
package cyrarex.android.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil
{
    /** Runs at once on the UI thread, else posts to it. */
    public static void runOnUiThread(Context context, Runnable runnable)
    {
        Looper looper = context.getMainLooper();
        if (Looper.myLooper() == looper)
        {
            // Runs synchronously here, so on the UI thread the runnable finishes before this
            // method returns.
            runnable.run();
        }
        else
        {
            new Handler(looper).post(runnable);
        }
    }
}
