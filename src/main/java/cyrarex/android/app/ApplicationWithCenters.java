/*
 * Application subclass that builds the framework's center manager in onCreate and exposes itself
 * through a static accessor. Subclasses hook in with preInitialized, which runs first, and
 * createCenterManager, which chooses the manager before it registers and then initializes its
 * centers.
 */
package cyrarex.android.app;

import android.app.Application;

/**
 * Application holding the centers (application-wide services) of the framework.
 */
public class ApplicationWithCenters extends Application
{
    private static ApplicationWithCenters instance;

    private ApplicationCenterManager centers;

    public ApplicationWithCenters()
    {
        // Assigned in the constructor, so getInstance works before onCreate, while getCenters
        // stays null until onCreate has run.
        instance = this;
    }

    public static ApplicationWithCenters getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        preInitialized();
        centers = createCenterManager();
        centers.registerCenters();
        centers.initializeCenters();
    }

    /** Runs before the centers are created. */
    protected void preInitialized()
    {
    }

    protected ApplicationCenterManager createCenterManager()
    {
        return new ApplicationCenterManager(this);
    }

    public ApplicationCenterManager getCenters()
    {
        return centers;
    }
}
