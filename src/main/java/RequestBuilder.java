/*
 * Builds a request body from key/value pairs. Each string is written as UTF-8 bytes followed by
 * two separator bytes, so one pair adds four separator bytes. toBytes returns everything written
 * so far.
 */
import java.io.ByteArrayOutputStream;

public final class RequestBuilder {

	private static final int[] SEPARATORS = new int[] { 0xc0, 0x80 };
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);

	public final synchronized void writePair(String key, String val) {
		writeString(key);
		writeString(val);
	}

	public final synchronized byte[] toBytes() {
		return buffer.toByteArray();
	}

	private void writeString(String s) {
		try {
			buffer.write(s.getBytes("UTF-8"));
		} catch (Exception e) {
		}
		buffer.write(SEPARATORS[0]);
		buffer.write(SEPARATORS[1]);
	}
}
