/*
 * Runs on its own thread from construction and reads packets from the connection until the stream
 * ends or handlePacket returns false. Each packet's 20-byte header and separator-split body become
 * a ParamTable. handlePacket then either updates the YahooSession fields (state, groups, received
 * list, login error) or schedules an event with a numeric code on the shared TaskList. When the
 * loop ends, the session is closed and code 2 is scheduled.
 */
import java.io.IOException;
import java.util.Vector;

/**
 * Reads every packet of the connection and acts on it: the login, the buddy list, statuses,
 * messages, requests and errors. The constructor starts it; it ends with the connection.
 */
final class LoginTask extends Thread {

	private static final String[] LIST_KEYS = { "87", "88", "89" };

	private final YahooSession account;
	private final YmsgConnection connection;
	private final Session session;
	private final TaskList packetQueue;

	LoginTask(YahooSession account, YmsgConnection connection, Session session, TaskList packetQueue) {
		this.account = account;
		this.connection = connection;
		this.session = session;
		this.packetQueue = packetQueue;
		// Groups are emptied before start(), so readers never see the previous login's groups.
		account.groups = new BuddyGroup[0];
		start();
	}

	public final void run() {
		try {
			ParamTable packet;
			while ((packet = readPacket()) != null) {
				try {
					if (!handlePacket(packet)) {
						break;
					}
				} catch (Exception e) {
					// A failing handler is reported under code 3842 and the loop goes on with the
					// next packet.
					packetQueue.schedule(new ExceptionInfo("Cannot handle service " + packet.service, e), 3842);
				}
			}
		} catch (IOException e) {
			// The connection is gone.
		}
		session.close();
		// Code 2 is scheduled on every exit: end of stream, an IOException, or a logoff.
		packetQueue.schedule(new BaseMessage(), 2);
	}

	/**
	 * Returns null at the end of the stream.
	 */
	private ParamTable readPacket() throws IOException {
		// Header layout as read below: magic in bytes 0–3, version 4–5, body length 8–9, service
		// 10–11, status 12–15, session id 16–19.
		byte[] header = new byte[20];
		if (connection.input.readBlock(header) < 0) {
			return null;
		}
		byte[] body = new byte[readNumber(header, 8, 2)];
		if (connection.input.readBlock(body) < 0) {
			return null;
		}
		ParamTable packet = new ParamTable();
		packet.magic = new String(header, 0, 4);
		packet.version = readNumber(header, 4, 2);
		packet.service = readNumber(header, 10, 2);
		packet.status = readNumber(header, 12, 4);
		packet.sessionId = readNumber(header, 16, 4);
		// A zero session id leaves the stored id unchanged.
		if (packet.sessionId != 0) {
			account.sessionId = packet.sessionId;
		}
		Vector strings = new Vector();
		int start = 0;
		// The body is split at each 0xC0 0x80 pair. For example, "1", sep, "bob", sep gives pairs
		// ["1", "bob"]; bytes after the last separator are dropped.
		for (int i = 0; i < body.length - 1; i++) {
			if ((body[i] & 0xff) == 0xc0 && (body[i + 1] & 0xff) == 0x80) {
				strings.addElement(new String(body, start, i - start, "UTF-8"));
				// Skips both separator bytes, so the next string starts at i + 2.
				start = ++i + 1;
			}
		}
		packet.pairs = new String[strings.size()];
		strings.copyInto(packet.pairs);
		return packet;
	}

	private static int readNumber(byte[] b, int offset, int length) {
		int n = 0;
		for (int i = offset; i < offset + length; i++) {
			// Big-endian. For example, the bytes 0x00 0x57 give 87.
			n = (n << 8) | (b[i] & 0xff);
		}
		return n;
	}

	/**
	 * Returns false when the server has logged us off.
	 */
	private boolean handlePacket(ParamTable packet) throws IOException {
		// A status of -1 goes to handleMessage whatever the service is, and the loop goes on.
		if (packet.status == -1) {
			account.handleMessage(packet, null);
			return true;
		}
		switch (packet.service) {
		case 87:
			answerChallenge(packet.getValue("94", 0));
			break;
		case 84: {
			String code = packet.getValue("66", 0);
			String reason = "3".equals(code) ? "unknown id" : "13".equals(code) ? "wrong password" : "code " + code;
			account.loginError = new SessionException("Login refused: " + reason);
			account.state = 3;
			account.loginFailed = true;
			break;
		}
		case 85:
			// In state 1, successive service 85 packets have their keys 87–89 merged into the
			// first one; in any other state the packet replaces it.
			if (account.state == 1 && account.receivedPacket != null) {
				account.receivedPacket.merge(packet, LIST_KEYS);
			} else {
				account.receivedPacket = packet;
			}
			if (account.state == 2) {
				buildGroups();
				packetQueue.schedule(new BaseMessage(), 85);
			}
			break;
		case 1:
			// The first list in state 1 builds the groups from the stored 85 packet, then moves
			// the state to 2.
			if (account.state == 1) {
				buildGroups();
				account.handleContactList(packet);
				account.state = 2;
			} else {
				account.handleContactList(packet);
			}
			break;
		case 2:
			// A service 2 packet without key 7 means logoff; returning false ends the loop in
			// run().
			if (!packet.containsKey("7")) {
				return false;
			}
			account.handleContactList(packet);
			break;
		case 3:
		case 4:
		case 15:
			if (packet.containsKey("7")) {
				account.handleContactList(packet);
			} else if (packet.service == 15) {
				BaseMessage request = new BaseMessage(this, packet.getValue("1", 0), packet.getValue("3", 0), packet.getValue("14", 0));
				request.status = packet.status;
				packetQueue.schedule(request, 15);
			}
			break;
		case 6:
			handleMessages(packet);
			break;
		case 75:
			packetQueue.schedule(new ModeRecord(this, packet.getValue("5", 0), packet.getValue("4", 0), packet.getValue("14", 0),
					packet.getValue("49", 0), packet.getValue("13", 0)), 75);
			break;
		case 11:
			if (packet.containsKey("43")) {
				packetQueue.schedule(new MailMessage(this, packet.getValue("43", 0), packet.getValue("42", 0), packet.getValue("18", 0)), 11);
			} else {
				packetQueue.schedule(new MailMessage(packet.getValue("9", 0)), 11);
			}
			break;
		case 131: {
			String group = packet.getValue("65", 0);
			ChatItemState friend = account.contacts.getOrCreateContact(packet.getValue("7", 0));
			account.addContactToGroup(friend, group);
			packetQueue.schedule(new ContactGroupEntry(this, friend, group), 131);
			break;
		}
		case 132: {
			String group = packet.getValue("65", 0);
			ChatItemState friend = account.contacts.getContact(packet.getValue("7", 0));
			if (friend != null) {
				account.removeContactFromGroup(friend, group);
				packetQueue.schedule(new ContactGroupEntry(this, friend, group), 132);
			}
			break;
		}
		case 134:
			packetQueue.schedule(new BaseMessage(this, packet.getValue("1", 0), packet.getValue("3", 0), packet.getValue("14", 0)), 134);
			break;
		}
		return true;
	}

	/**
	 * Status 5 carries stored messages, one set each; a "<ding>" is a buzz.
	 */
	private void handleMessages(ParamTable packet) {
		if (!packet.containsKey("14")) {
			return;
		}
		if (packet.status == 5) {
			// The i-th value of keys 5, 4 and 14 form one message; the loop stops at the first
			// missing text.
			for (int i = 0; packet.getValue("14", i) != null; i++) {
				packetQueue.schedule(new BaseMessage(this, packet.getValue("5", i), packet.getValue("4", i), packet.getValue("14", i)), 3841);
			}
			return;
		}
		String text = packet.getValue("14", 0);
		BaseMessage message = new BaseMessage(this, packet.getValue("5", 0), packet.getValue("4", 0), text);
		// The comparison ignores case, so "<DING>" also goes out as 3843.
		packetQueue.schedule(message, "<ding>".equals(text.toLowerCase()) ? 3843 : 6);
	}

	/**
	 * Builds the groups from the list's key 87, one line "Group:id,id" per group.
	 */
	private void buildGroups() {
		account.groups = new BuddyGroup[0];
		String list = account.receivedPacket == null ? null : account.receivedPacket.getValue("87", 0);
		if (list == null) {
			return;
		}
		// For example, "Friends:bob,carol" puts both ids in Friends. A line without a colon is
		// skipped.
		Tokenizer lines = new Tokenizer(list, "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			Tokenizer ids = new Tokenizer(line.substring(colon + 1), ",");
			while (ids.hasMoreTokens()) {
				account.addContactToGroup(account.contacts.getOrCreateContact(ids.nextToken()), line.substring(0, colon));
			}
		}
	}

	private void answerChallenge(String challenge) throws IOException {
		String id = account.username;
		// Two answers are prepared: one from the MD5 of the password, one from the MD5 of its
		// crypt with the fixed salt.
		String plain = CryptUtil.encode(CryptUtil.hash(account.password.getBytes()));
		String crypted = CryptUtil.encode(CryptUtil.hash(CryptUtil.crypt(account.password, "$1$_2S43d5f$")));
		// The challenge must be at least 16 characters long; char 15 modulo 8 picks the table
		// entry in Transform.
		int sv = challenge.charAt(15) % 8;
		Transform t = new Transform();
		char check = challenge.charAt(challenge.charAt(t.keys[sv]) % 16);
		RequestBuilder request = new RequestBuilder();
		request.writePair("0", id);
		// Each answer is a check character followed by the permuted string, hashed and encoded.
		request.writePair("6", CryptUtil.encode(CryptUtil.hash((check + t.permute(id, plain, challenge, sv)).getBytes())));
		request.writePair("96", CryptUtil.encode(CryptUtil.hash((check + t.permute(id, crypted, challenge, sv)).getBytes())));
		request.writePair("2", id);
		request.writePair("1", id);
		session.send(request, 84, 0);
	}
}
