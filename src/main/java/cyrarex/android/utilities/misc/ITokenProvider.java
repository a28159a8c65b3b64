/*
 * Source of a session token that TokenRunnableBase compares by identity to decide whether to run.
 */
package cyrarex.android.utilities.misc;

/** Provides the token of its current session; a new session gets a new token. */
public interface ITokenProvider
{
    Object getToken();
}
