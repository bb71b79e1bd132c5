/**
 * The server refused the login; the message names the reason.
 */
public final class SessionException extends Exception {
	public SessionException(String reason) {
		// The reason becomes the exception message, read back through getMessage().
		super(reason);
	}
}
