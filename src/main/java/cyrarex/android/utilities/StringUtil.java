/*
 * Formats with Locale.US, so decimals such as 1.5 never become 1,5 on other locales.
 */
package cyrarex.android.utilities;

import java.util.Locale;

public final class StringUtil
{
    /** Formats independently of the device's locale. */
    public static String formatInvariant(String format, Object... args)
    {
        return String.format(Locale.US, format, args);
    }
}
