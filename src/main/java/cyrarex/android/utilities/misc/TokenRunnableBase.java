/*
 * Runnable that captures its provider's token at construction and runs doRun only if that same
 * token is still current.
 */
package cyrarex.android.utilities.misc;

/**
 * Runnable bound to the token its provider held when it was made: once the provider's token
 * changes, running it does nothing.
 */
public abstract class TokenRunnableBase<T> implements Runnable
{
    private final ITokenProvider tokenProvider;
    private final Object token;

    public TokenRunnableBase(ITokenProvider tokenProvider)
    {
        this.tokenProvider = tokenProvider;
        this.token = tokenProvider.getToken();
    }

    @Override
    public void run()
    {
        // Compared by identity, so an equal but different token object also stops doRun.
        if (tokenProvider.getToken() == token)
        {
            doRun();
        }
    }

    protected abstract void doRun();
}
