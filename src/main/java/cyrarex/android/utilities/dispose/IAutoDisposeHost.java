package cyrarex.android.utilities.dispose;

/** An owner whose lifetime bounds the resources registered for it (e.g. cached images). */
public interface IAutoDisposeHost
{
}
