/**
 * Wraps a message and the exception behind it as a BaseMessage and prints both; toString needs a
 * non-null cause.
 */
public final class ExceptionInfo extends BaseMessage {

	private Exception cause;

	public ExceptionInfo(String message, Exception cause) {
		super.message = message;
		this.cause = cause;
	}

	public final String toString() {
		return new StringBuffer()
			.append("Exception: message=\"")
			.append(super.message)
			.append("\" type=")
			.append(cause.toString())
			.toString();
	}
}
