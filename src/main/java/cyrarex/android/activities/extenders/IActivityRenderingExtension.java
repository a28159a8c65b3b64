package cyrarex.android.activities.extenders;

/**
 * Only groups the nested status register type and declares no methods of its own.
 */
public interface IActivityRenderingExtension
{
    /** Returned by a rendering that reports its status; null when it reports none. */
    public abstract class StatusListenerRegisterBase
    {
    }
}
