/*
 * Checked exception for an error the service reported, raised by a result parser's checkError or
 * extractValue.
 */
package cyrarex.android.communication.api;

/**
 * An error reported by the service. Only its message is kept.
 */
public class ErrorCodeException extends Exception
{

    public ErrorCodeException(int errorCode, String errorMessage)
    {
        super(errorMessage);
    }

    private static final long serialVersionUID = 1L;
}
