/*
 * Center manager that registers a PreferenceCenter after the base centers and looks it up again by
 * its class. Subclasses can supply their own PreferenceCenter by overriding
 * createPreferenceCenter.
 */
package cyrarex.android.app.extend;

import cyrarex.android.app.ApplicationCenterManager;
import cyrarex.android.app.ApplicationWithCenters;

/**
 * Center manager that also holds a PreferenceCenter.
 */
public class ExtendedApplicationCenterManager extends ApplicationCenterManager
{
    public ExtendedApplicationCenterManager(ApplicationWithCenters application)
    {
        super(application);
    }

    @Override
    protected void registerCenters()
    {
        super.registerCenters();
        // Runs after super.registerCenters, keyed by PreferenceCenter.class, which
        // getPreferenceCenter uses to find it.
        registerCenter(PreferenceCenter.class, createPreferenceCenter());
    }

    protected PreferenceCenter createPreferenceCenter()
    {
        return new PreferenceCenter(this);
    }

    public PreferenceCenter getPreferenceCenter()
    {
        return retrieveCenter(PreferenceCenter.class);
    }
}
