/*
 * Center giving the application's default SharedPreferences, looked up from the application
 * context on each call rather than kept in a field, so callers in any activity get the same
 * preferences.
 */
package cyrarex.android.app.extend;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cyrarex.android.app.ApplicationCenterBase;
import cyrarex.android.app.ApplicationCenterManager;

public class PreferenceCenter extends ApplicationCenterBase
{
    public PreferenceCenter(ApplicationCenterManager centerManager)
    {
        super(centerManager);
    }

    /** The application's default shared preferences. */
    public SharedPreferences getPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }
}
