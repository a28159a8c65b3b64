package cyrarex.android.imagecaching;

/**
 * Where a retrieved image is kept; null means PHYSICAL.
 */
public enum CacheType
{
    /** memory only */
    MEMORY,
    /** memory, and on disk under FeatureSettings.ImageCache_PhysicalStorage */
    PHYSICAL
}
