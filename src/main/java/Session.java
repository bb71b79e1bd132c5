/*
 * Wraps one logged-in connection. Each send method writes its pairs into a RequestBuilder and
 * passes it, with a service code and a status, to the connection along with the account's session
 * id. Construction starts a ping thread that uses the same send path. close stops that thread,
 * then closes and clears the socket.
 */
import java.io.IOException;

public final class Session {

	private final YmsgConnection connection;
	public final YahooSession account;
	private final PingThread pingThread;

	public Session(YahooSession session, YmsgConnection yahooConnection) {
		account = session;
		connection = yahooConnection;
		pingThread = new PingThread(this);
	}

	public final void sendStatus(int status) throws IOException {
		RequestBuilder b = new RequestBuilder();
		b.writePair("10", String.valueOf(status));
		// Status and typing status both send key 10 with the number, under services 3 and 4
		// respectively.
		send(b, 3, status);
	}

	public final void sendTypingStatus(int status) throws IOException {
		RequestBuilder b = new RequestBuilder();
		b.writePair("10", String.valueOf(status));
		send(b, 4, status);
	}

	public final void sendHello() throws IOException {
		RequestBuilder b = new RequestBuilder();
		b.writePair("0", account.username);
		send(b, 2, 0);
	}

	public final void close() {
		pingThread.stopped = true;
		try {
			if (connection.socket != null) {
				connection.socket.close();
			}
			connection.socket = null;
		} catch (IOException e) {
		}
	}

	public final void send(RequestBuilder b, int service, int status) throws IOException {
		connection.sendPacket(b, service, status, account.sessionId);
	}
}
