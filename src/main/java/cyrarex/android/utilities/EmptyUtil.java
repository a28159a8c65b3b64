/*
 * Checks for strings and collections that treat null the same as empty.
 */
package cyrarex.android.utilities;

import java.util.Collection;

public final class EmptyUtil
{
    public static boolean isEmpty(String value)
    {
        return isEmpty(value, false);
    }

    /** With trim, a string of only whitespace counts as empty. */
    public static boolean isEmpty(String value, boolean trim)
    {
        // Example: "  " is empty with trim but not without, since its untrimmed length is 2.
        return value == null || (trim ? value.trim() : value).length() == 0;
    }

    public static boolean isEmpty(Collection<?> value)
    {
        return value == null || value.isEmpty();
    }
}
