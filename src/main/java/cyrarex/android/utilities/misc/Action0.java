/*
 * Callback taking no arguments and returning nothing.
 */
package cyrarex.android.utilities.misc;

/** An action without arguments. */
public interface Action0
{
    void run();
}
