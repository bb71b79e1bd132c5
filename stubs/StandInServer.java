// A stand-in for the messenger server YaGo signs in to (scs.msg.yahoo.com:5050), which no longer
// exists: a small YMSG server for runs and tests on this machine, written from the client's
// packets as shared/PROTOCOL.md describes them. It reads its accounts from stubs/accounts.txt and
// keeps who is online, their status, their lists and what waits for offline users in memory.

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public final class StandInServer {

	static final class Account {
		String id, password;
		int mail;
		final Map<String, List<String>> groups = new LinkedHashMap<>();
		final List<Packet> waiting = new ArrayList<>();
		final List<String[]> messages = new ArrayList<>();
	}

	static final class Packet {
		final int service, status;
		final List<String> pairs = new ArrayList<>();

		Packet(int service, int status, String... keyValues) {
			this.service = service;
			this.status = status;
			for (String s : keyValues) pairs.add(s == null ? "" : s);
		}

		Packet put(String key, String value) {
			pairs.add(key);
			pairs.add(value == null ? "" : value);
			return this;
		}

		String get(String key) {
			for (int i = 0; i + 1 < pairs.size(); i += 2) if (pairs.get(i).equals(key)) return pairs.get(i + 1);
			return null;
		}
	}

	final Map<String, Account> accounts = new HashMap<>();
	final Map<String, Client> online = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final Timer timer = new Timer(true);
	private ServerSocket server;
	private Thread acceptor;

	public StandInServer(String accountsFile) throws IOException {
		try (BufferedReader in = new BufferedReader(new FileReader(accountsFile))) {
			for (String line; (line = in.readLine()) != null; ) {
				StringTokenizer t = new StringTokenizer(line);
				if (line.startsWith("#") || t.countTokens() < 3) continue;
				Account a = new Account();
				a.id = t.nextToken();
				a.password = t.nextToken();
				a.mail = Integer.parseInt(t.nextToken());
				while (t.hasMoreTokens()) {
					String[] group = t.nextToken().split(":", 2);
					List<String> friends = new ArrayList<>();
					for (String f : group[1].split(",")) if (!f.isEmpty()) friends.add(f);
					a.groups.put(group[0], friends);
				}
				accounts.put(a.id, a);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		new StandInServer(args.length > 0 ? args[0] : "stubs/accounts.txt").start(5050);
		System.out.println("Stand-in messenger server listening on 127.0.0.1:5050");
	}

	public void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		acceptor = new Thread(() -> {
			try {
				while (true) new Client(server.accept()).start();
			} catch (IOException closed) {
				// The server was closed.
			}
		});
		acceptor.start();
	}

	public void close() throws IOException, InterruptedException {
		server.close();
		// The listening socket is released once the accepting thread has left accept().
		acceptor.join();
		for (Client c : new ArrayList<>(online.values())) c.socket.close();
	}

	/** The online users whose lists hold this id. */
	synchronized List<Client> watchers(String id) {
		List<Client> result = new ArrayList<>();
		for (Client c : online.values()) {
			for (List<String> friends : accounts.get(c.id).groups.values()) {
				if (friends.contains(id)) {
					result.add(c);
					break;
				}
			}
		}
		return result;
	}

	/** Sends the packet now, or keeps it for the user's next login. */
	synchronized void deliver(String id, Packet p) throws IOException {
		Client c = online.get(id);
		if (c != null) c.send(p);
		else accounts.get(id).waiting.add(p);
	}

	/** A friend's presence set: key 7 and its status keys. */
	static Packet presence(Packet p, Client friend) {
		p.put("7", friend.id).put("10", String.valueOf(friend.status)).put("13", "1");
		if (friend.status == 99) p.put("19", friend.statusText).put("47", "0");
		return p;
	}

	static String md5(byte[] data) {
		try {
			return encode(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The client's 64-symbol encoding, with '-' padding. */
	static String encode(byte[] in) {
		String table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._";
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < in.length; i += 3) {
			int n = in.length - i;
			int bits = (in[i] & 0xff) << 16 | (n > 1 ? (in[i + 1] & 0xff) << 8 : 0) | (n > 2 ? in[i + 2] & 0xff : 0);
			for (int j = 0; j < 4; j++) out.append(j <= Math.min(n, 3) ? table.charAt((bits >> (18 - 6 * j)) & 63) : '-');
		}
		return out.toString();
	}

	/**
	 * MD5-crypt ("$1$" salt "$" hash). Written here because commons-codec's Md5Crypt refuses
	 * the '_' of the salt the client uses.
	 */
	static String md5Crypt(byte[] pw, byte[] salt) {
		try {
			MessageDigest ctx = MessageDigest.getInstance("MD5");
			MessageDigest alt = MessageDigest.getInstance("MD5");
			alt.update(pw);
			alt.update(salt);
			alt.update(pw);
			byte[] fin = alt.digest();
			ctx.update(pw);
			ctx.update("$1$".getBytes());
			ctx.update(salt);
			for (int n = pw.length; n > 0; n -= 16) ctx.update(fin, 0, Math.min(n, 16));
			for (int n = pw.length; n != 0; n >>>= 1) ctx.update((n & 1) != 0 ? 0 : pw[0]);
			fin = ctx.digest();
			for (int i = 0; i < 1000; i++) {
				ctx.update((i & 1) != 0 ? pw : fin);
				if (i % 3 != 0) ctx.update(salt);
				if (i % 7 != 0) ctx.update(pw);
				ctx.update((i & 1) != 0 ? fin : pw);
				fin = ctx.digest();
			}
			String symbols = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
			StringBuilder out = new StringBuilder("$1$").append(new String(salt)).append('$');
			int[][] order = { { 0, 6, 12 }, { 1, 7, 13 }, { 2, 8, 14 }, { 3, 9, 15 }, { 4, 10, 5 }, { -1, -1, 11 } };
			for (int[] o : order) {
				int v = 0;
				for (int i : o) v = v << 8 | (i < 0 ? 0 : fin[i] & 0xff);
				for (int c = 0; c < (o[0] < 0 ? 2 : 4); c++, v >>= 6) out.append(symbols.charAt(v & 63));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The two login answers the client must give for this challenge. */
	static String[] answers(String id, String password, String challenge) {
		String plain = md5(password.getBytes());
		String crypted = md5(md5Crypt(password.getBytes(), "_2S43d5f".getBytes()).getBytes());
		int[] keys = { 7, 9, 15, 1, 3, 7, 9, 15 };
		int[][] orders = { { 1, 0, 2 }, { 0, 2, 1 }, { 2, 1, 0 }, { 0, 1, 2 }, { 1, 2, 0 }, { 1, 0, 2 }, { 0, 2, 1 }, { 2, 1, 0 } };
		int sv = challenge.charAt(15) % 8;
		char check = challenge.charAt(challenge.charAt(keys[sv]) % 16);
		String[] result = new String[2];
		for (int k = 0; k < 2; k++) {
			String[] parts = { id, k == 0 ? plain : crypted, challenge };
			StringBuilder s = new StringBuilder().append(check);
			for (int i : orders[sv]) s.append(parts[i]);
			result[k] = md5(s.toString().getBytes());
		}
		return result;
	}

	final class Client extends Thread {
		final Socket socket;
		private final DataOutputStream out;
		private final int sessionId;
		String id, challenge, statusText;
		int status;
		private boolean loggedIn;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
			this.sessionId = random.nextInt(Integer.MAX_VALUE - 1) + 1;
		}

		synchronized void send(Packet p) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (String s : p.pairs) {
				body.write(s.getBytes(StandardCharsets.UTF_8));
				body.write(0xc0);
				body.write(0x80);
			}
			out.writeBytes("YMSG");
			out.writeShort(10);
			out.writeShort(0);
			out.writeShort(body.size());
			out.writeShort(p.service);
			out.writeInt(p.status);
			out.writeInt(sessionId);
			body.writeTo(out);
			out.flush();
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] header = new byte[20];
					in.readFully(header);
					byte[] body = new byte[(header[8] & 0xff) << 8 | header[9] & 0xff];
					in.readFully(body);
					Packet p = new Packet((header[10] & 0xff) << 8 | header[11] & 0xff, 0);
					int start = 0;
					for (int i = 0; i + 1 < body.length; i++) {
						if ((body[i] & 0xff) == 0xc0 && (body[i + 1] & 0xff) == 0x80) {
							p.pairs.add(new String(body, start, i - start, StandardCharsets.UTF_8));
							start = ++i + 1;
						}
					}
					if (!handle(p)) break;
				}
			} catch (IOException e) {
				// The connection ended.
			}
			signOff();
		}

		private void signOff() {
			try {
				socket.close();
				synchronized (StandInServer.this) {
					if (!loggedIn || online.get(id) != this) return;
					online.remove(id);
				}
				for (Client w : watchers(id)) w.send(new Packet(2, 0, "7", id));
			} catch (IOException e) {
				// Nothing more to tell.
			}
		}

		/** Returns false when the client has logged off. */
		private boolean handle(Packet p) throws IOException {
			switch (p.service) {
			case 87:
				id = p.get("1") != null ? p.get("1").toLowerCase() : p.get("0");
				StringBuilder c = new StringBuilder();
				for (int i = 0; i < 24; i++) c.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
				challenge = c.toString();
				send(new Packet(87, 0, "1", id, "94", challenge, "13", "0"));
				return true;
			case 84:
				return login(p);
			case 18:
				return true;
			}
			if (!loggedIn) return true;
			switch (p.service) {
			case 2:
				send(new Packet(2, 0, "0", id));
				return false;
			case 3:
			case 4:
				status = Integer.parseInt(p.get("10"));
				statusText = p.get("19");
				for (Client w : watchers(id)) w.send(presence(new Packet(p.service, 0), this));
				break;
			case 6: {
				String to = p.get("5");
				synchronized (StandInServer.this) {
					if (!accounts.containsKey(to)) {
						send(new Packet(6, -1, "16", "Unknown user " + to));
					} else if (online.containsKey(to)) {
						online.get(to).send(new Packet(6, 1, "4", id, "5", to, "14", p.get("14")));
					} else {
						accounts.get(to).messages.add(new String[] { id, p.get("14"), String.valueOf(System.currentTimeMillis() / 1000) });
					}
				}
				break;
			}
			case 75: {
				Client to = online.get(p.get("5"));
				if (to != null) to.send(new Packet(75, 1, "4", id, "5", to.id, "49", p.get("49"), "14", p.get("14"), "13", p.get("13")));
				break;
			}
			case 131:
				addFriend(p.get("7"), p.get("65"), p.get("14"));
				break;
			case 132: {
				List<String> friends = accounts.get(id).groups.get(p.get("65"));
				if (friends != null) friends.remove(p.get("7"));
				send(new Packet(132, 0, "1", id, "7", p.get("7"), "65", p.get("65")));
				break;
			}
			case 134: {
				String requester = p.get("7");
				if (!accounts.containsKey(requester)) break;
				for (List<String> friends : accounts.get(requester).groups.values()) friends.remove(id);
				deliver(requester, new Packet(134, 0, "1", requester, "3", id, "14", p.get("14")));
				break;
			}
			}
			return true;
		}

		private boolean login(Packet p) throws IOException {
			Account a = accounts.get(id);
			if (a == null || challenge == null) {
				send(new Packet(84, 0, "66", "3"));
				return false;
			}
			String[] expected = answers(id, a.password, challenge);
			if (!expected[0].equals(p.get("6")) || !expected[1].equals(p.get("96"))) {
				send(new Packet(84, 0, "66", "13"));
				return false;
			}
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, List<String>> g : a.groups.entrySet()) {
				list.append(g.getKey()).append(':').append(String.join(",", g.getValue())).append('\n');
			}
			send(new Packet(85, 0, "87", list.toString(), "3", id));
			Packet logon = new Packet(1, 0, "0", id, "1", id);
			int sets = 0;
			synchronized (StandInServer.this) {
				for (List<String> friends : a.groups.values()) {
					for (String f : friends) {
						if (online.containsKey(f)) {
							presence(logon, online.get(f));
							sets++;
						}
					}
				}
				// A second login of the same id takes over the routing; the first connection stays.
				online.put(id, this);
				loggedIn = true;
			}
			send(logon.put("8", String.valueOf(sets)));
			for (Client w : watchers(id)) if (w != this) w.send(presence(new Packet(1, 0), this));
			timer.schedule(new TimerTask() {
				public void run() {
					sendWaiting(a);
				}
			}, 2000);
			return true;
		}

		/** What was kept for this user while offline, then the mail count. */
		private void sendWaiting(Account a) {
			try {
				List<Packet> waiting;
				Packet stored = new Packet(6, 5);
				synchronized (StandInServer.this) {
					if (online.get(id) != this) return;
					for (String[] m : a.messages) stored.put("31", "6").put("5", id).put("4", m[0]).put("14", m[1]).put("15", m[2]);
					a.messages.clear();
					waiting = new ArrayList<>(a.waiting);
					a.waiting.clear();
				}
				if (!stored.pairs.isEmpty()) send(stored);
				for (Packet w : waiting) send(w);
				send(new Packet(11, 0, "9", String.valueOf(a.mail)));
			} catch (IOException e) {
				// The user left again.
			}
		}

		private void addFriend(String friend, String group, String message) throws IOException {
			Client friendClient;
			synchronized (StandInServer.this) {
				if (!accounts.containsKey(friend)) {
					send(new Packet(131, -1, "16", "Unknown user " + friend));
					return;
				}
				List<String> friends = accounts.get(id).groups.computeIfAbsent(group, g -> new ArrayList<>());
				if (!friends.contains(friend)) friends.add(friend);
				friendClient = online.get(friend);
			}
			send(new Packet(131, 0, "1", id, "7", friend, "65", group, "66", "0"));
			if (friendClient != null) send(presence(new Packet(1, 0), friendClient).put("8", "1"));
			deliver(friend, new Packet(15, 0, "1", friend, "3", id, "14", message));
		}
	}
}
