/*
 * Writes log entries through android.util.Log at info priority, filtered by the FeatureSettings
 * level limit.
 */
package cyrarex.android.utilities.log;

import android.util.Log;

import cyrarex.android.FeatureSettings;
import cyrarex.android.utilities.StringUtil;

public final class LogStub
{
    /** Writes the entry under the default category when its level is within the limit. */
    public static void log(LogEntry entry)
    {
        FeatureSettings settings = FeatureSettings.value();
        if (entry.level <= settings.Log_LevelLimit)
        {
            // A sender prefixes the message with its simple class name, such as "ImageCache: "; a
            // null sender adds nothing.
            String sender = entry.sender == null ? "" : entry.sender.getClass().getSimpleName() + ": ";
            Log.i(settings.Log_DefaultCaterogy, sender + StringUtil.formatInvariant(entry.format, entry.args));
        }
    }
}
