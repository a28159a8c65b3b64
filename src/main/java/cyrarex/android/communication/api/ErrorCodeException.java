package cyrarex.android.communication.api;

/**
 * An error reported by the service, with its code and message.
 */
public class ErrorCodeException extends Exception {

	public ErrorCodeException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	private final int errorCode;
	public int getErrorCode() { return errorCode; }

	private static final long serialVersionUID = 1L;
}
