/*
 * Log message data in package-private fields that LogStub reads; the args array is stored as
 * passed, not copied.
 */
package cyrarex.android.utilities.log;

/**
 * A log message; the lower the level, the more important.
 */
public class LogEntry
{
    final int level;
    final Object sender;
    final String format;
    final Object[] args;

    public LogEntry(int level, Object sender, String format, Object... args)
    {
        this.level = level;
        this.sender = sender;
        this.format = format;
        this.args = args;
    }
}
