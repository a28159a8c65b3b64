/*
 * Base for the application's centers: each keeps its manager and reaches the application through
 * it, and initialize is an empty hook that subclasses override for their setup.
 */
package cyrarex.android.app;

/**
 * Base of the centers registered in an ApplicationCenterManager.
 */
public abstract class ApplicationCenterBase
{
    private final ApplicationCenterManager centerManager;

    public ApplicationCenterBase(ApplicationCenterManager centerManager)
    {
        this.centerManager = centerManager;
    }

    public ApplicationWithCenters getApplication()
    {
        return centerManager.getApplication();
    }

    /** Called once all the centers are registered. */
    public void initialize()
    {
    }
}
