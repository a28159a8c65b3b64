/*
 * Application subclass whose center manager is an ExtendedApplicationCenterManager, with accessors
 * that return the shared instance and its centers already narrowed to the extended types.
 */
package cyrarex.android.app.extend;

import cyrarex.android.app.ApplicationWithCenters;

/**
 * 使用 ExtendedApplicationCenterManager 作为中心管理器的 ApplicationWithCenters
 */
public class ExtendedApplicationWithCenters extends ApplicationWithCenters
{
    public static ApplicationWithCenters getInstance()
    {
        return ExtendedApplicationWithCenters.getExtendedInstance();
    }

    public static ExtendedApplicationWithCenters getExtendedInstance()
    {
        // Throws ClassCastException if the running application instance is not this subclass.
        return (ExtendedApplicationWithCenters) ApplicationWithCenters.getInstance();
    }

    @Override
    protected ExtendedApplicationCenterManager createCenterManager()
    {
        return new ExtendedApplicationCenterManager(this);
    }

    @Override
    public ExtendedApplicationCenterManager getCenters()
    {
        return (ExtendedApplicationCenterManager) super.getCenters();
    }

}
