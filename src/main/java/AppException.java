/**
 * Unchecked exception that carries only a message, which it passes to RuntimeException.
 */
public final class AppException extends RuntimeException {
	public AppException(String comment) {
		super(comment);
	}
}
