/*
 * Helpers for argument checks and for logging an exception instead of rethrowing it.
 */
package cyrarex.android.utilities;

import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public final class ExceptionUtil
{
    public static void assertArgumentNotNull(Object argument, String name)
    {
        if (argument == null)
        {
            throw new IllegalArgumentException(name + " must not be null.");
        }
    }

    /** Ignores an expected error; it is only logged. */
    public static void swallowThrowable(Throwable error)
    {
        // Level 100 means it is written only when the log level limit is at least 100.
        LogStub.log(new LogEntry(100, null, "Swallowed: %s", error));
    }
}
