/*
 * Center that creates one ImageCache on first request and returns that same instance afterwards;
 * synchronized so concurrent first calls never create two.
 */
package cyrarex.android.app;

import cyrarex.android.imagecaching.ImageCache;

public class StorageCenter extends ApplicationCenterBase
{
    private ImageCache imageCache;

    public StorageCenter(ApplicationCenterManager centerManager)
    {
        super(centerManager);
    }

    public synchronized ImageCache getImageCache()
    {
        if (imageCache == null)
        {
            imageCache = new ImageCache();
        }
        return imageCache;
    }
}
