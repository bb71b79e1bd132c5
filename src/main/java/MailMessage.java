/**
 * Holds a mail notice in one of two forms. One is just a count parsed from text, where non-numeric
 * text throws NumberFormatException. The other is sender, receiver, address and subject, with the
 * count set to zero. toString appends count, address and subject.
 */
public final class MailMessage extends BaseMessage {

	private int mailCount;
	private String subject;
	private String address;

	public MailMessage(String mailCount) {
		this.mailCount = Integer.parseInt(mailCount);
	}

	public MailMessage(Object sender, String receiver, String url, String subject) {
		super(sender, null, receiver, null);
		this.mailCount = 0;
		this.address = url;
		this.subject = subject;
	}

	public final String toString() {
		return super.toString() + " mail:" + mailCount + " addr:" + address +
				" subject:" + subject;
	}
}
