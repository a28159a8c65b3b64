/*
 * Registry of application centers keyed by their class. registerCenters adds the system service,
 * storage and global operation centers, initializeCenters then runs each one's initialize, and the
 * typed getters look centers up by class.
 */
package cyrarex.android.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the centers of the application, keyed by class.
 */
public class ApplicationCenterManager
{
    private final ApplicationWithCenters application;
    /**
     * A LinkedHashMap keeps insertion order, which initializeCenters relies on.
     */
    private final Map<Class<?>, ApplicationCenterBase> centers = new LinkedHashMap<Class<?>, ApplicationCenterBase>();

    public ApplicationCenterManager(ApplicationWithCenters application)
    {
        this.application = application;
    }

    public ApplicationWithCenters getApplication()
    {
        return application;
    }

    public <T extends ApplicationCenterBase> void registerCenter(Class<T> cls, T center)
    {
        // Registering the same class again replaces the earlier center but keeps its original
        // place in the order.
        centers.put(cls, center);
    }

    public <T extends ApplicationCenterBase> T retrieveCenter(Class<T> cls)
    {
        // Returns null when no center is registered for the class; the cast cannot fail, since
        // registerCenter ties the value type to its key.
        return cls.cast(centers.get(cls));
    }

    protected void registerCenters()
    {
        // SystemServiceCenter and StorageCenter are registered first, so they are initialized
        // before GlobalOperationCenter.
        registerCenter(SystemServiceCenter.class, new SystemServiceCenter(this));
        registerCenter(StorageCenter.class, new StorageCenter(this));
        registerCenter(GlobalOperationCenter.class, new GlobalOperationCenter(this));
    }

    /** Initializes the registered centers in registration order. */
    public void initializeCenters()
    {
        for (ApplicationCenterBase center : centers.values())
        {
            center.initialize();
        }
    }

    public SystemServiceCenter getSystemServiceCenter()
    {
        return retrieveCenter(SystemServiceCenter.class);
    }

    public StorageCenter getStorageCenter()
    {
        return retrieveCenter(StorageCenter.class);
    }

    public GlobalOperationCenter getGlobalOperationCenter()
    {
        return retrieveCenter(GlobalOperationCenter.class);
    }
}
