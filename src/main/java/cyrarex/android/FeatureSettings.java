/*
 * Holds one shared, mutable instance of framework settings; its public fields are assigned and
 * read directly, with no accessors or synchronization.
 */
package cyrarex.android;

import android.net.Uri;

/**
 * Process-wide settings of the framework; the application assigns them in preInitialized().
 */
public class FeatureSettings
{
    private static final FeatureSettings VALUE = new FeatureSettings();

    public static FeatureSettings value()
    {
        return VALUE;
    }

    /** Tag of the log lines written by LogStub. */
    public String Log_DefaultCaterogy = "cyrarex";
    /** Entries whose level is above this limit are not written. */
    public int Log_LevelLimit;
    public Uri ImageCache_ProviderContentUri;
    /** Folder of the cached images, relative to the external storage. */
    public String ImageCache_PhysicalStorage;
}
