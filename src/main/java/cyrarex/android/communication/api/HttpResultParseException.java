/*
 * Checked exception for a response that could not be turned into its result, keeping the original
 * cause.
 */
package cyrarex.android.communication.api;

/**
 * The response could not be turned into the expected result.
 */
public class HttpResultParseException extends Exception
{

    public HttpResultParseException(Throwable cause)
    {
        super(cause);
    }

    private static final long serialVersionUID = 1L;
}
