/**
 * A session event: who sent it to whom, and its text.
 */
public class BaseMessage {

	private String to;
	private String from;
	public String message;
	public int status;

	/**
	 * Carries nulls and status 0; LoginTask schedules it as a bare signal.
	 */
	public BaseMessage() {
	}

	/**
	 * source is not stored.
	 */
	public BaseMessage(Object source, String to, String from, String message) {
		this.to = to;
		this.from = from;
		this.message = message;
	}

	/**
	 * The other party.
	 */
	public final String getContactId() {
		return from;
	}

	public final String getMessage() {
		return message;
	}

	public String toString() {
		return "to:" + to + " from:" + from + " message:" + message + " status:" + status;
	}
}
