import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The smiley keys from a resource of alternating key and value lines, and their replacement in
 * token lists.
 */
public class Smileys {
	public static Smileys instance = new Smileys();
	public Vector smileys;
	private String resourcePath = "/resources/smiley.properties";
	
	private Smileys() {
		smileys = loadSmileys();
	}
	
	/**
	 * Reads the resource as alternating key and value lines and keeps only the keys. A missing
	 * resource or read error leaves the list empty or partly filled, since exceptions are
	 * swallowed.
	 */
	private Vector loadSmileys() {
		Vector sm = new Vector();
		try {
			byte b;
			StringBuffer sb;
			DataInputStream di = new DataInputStream(getClass().getResourceAsStream(resourcePath));
			// available() decides when the resource is exhausted.
			while (di.available() > 0) {
				sb = new StringBuffer();
				b = di.readByte();
				while (b != '\n' && b != '\r' && di.available() > 0) {
					sb.append((char)b);
					b = di.readByte();
					if (b == '\r') {
						// Consumes the byte after a carriage return so a CRLF pair ends the line
						// as one terminator.
						di.readByte();
					}
				}
				// skip the value line
				b = di.readByte();
				while (b != '\n' && b != '\r' && di.available() > 0) {
					b = di.readByte();
					if (b == '\r') {
						di.readByte();
					}
				}
				// The key is kept only once its value line has been skipped.
				sm.addElement(sb.toString());
			}
			di.close();
		} catch (IOException e) {
		}
		return sm;
	}

	/**
	 * Rescans the whole resource on every call. Keys match case-insensitively, and an unknown name
	 * returns an empty string.
	 */
	private String lookup(String name) {
		// A key whose value line is empty also yields an empty string.
		StringBuffer sb = new StringBuffer();
		try {
			byte b;
			DataInputStream di = new DataInputStream(getClass().getResourceAsStream(resourcePath));
			while (di.available() > 0) {
				StringBuffer sb2 = new StringBuffer();
				b = di.readByte();
				while (b != '\n' && b != '\r' && di.available() > 0) {
					sb2.append((char)b);
					b = di.readByte();
					if (b == '\r') {
						di.readByte();
					}
				}
				String compare = name.toLowerCase();
				boolean matched = compare.equals(sb2.toString().toLowerCase());
				boolean found = matched;
				// Only the matching entry's value line is collected; for other keys the loop is
				// skipped and the next pass reads the value line as a key.
				while (found && di.available() > 0) {
					b = di.readByte();
					found = b != '\n' && b != '\r';
					if (found) {
						sb.append((char)b);
					}
				}
				// Stops at the first matching key, so a later duplicate is never read.
				if (matched) {
					break;
				}
			}
			di.close();
		}
		catch (IOException e) {
		}
		return sb.toString();
	}
	/**
	 *
	 * @param tokens1 A Vector of TextToken
	 * @param token1 A String to search for in tokens1
	 * @return A Vector of Token; containing the same elements as tokens1, but
	 * if any of the TextToken elements contain token1, that element will be
	 * replaced by a sequence of a token containing the substring of the
	 * TextToken element before token1 (if non-empty), a token containing
	 * the value looked up for token1, and a token containing the substring of
	 * the TextToken element after token1 (if non-empty).
	 *                                     
	 */
	public final Vector replaceTokens(Vector tokens1, String token1) {
		Vector tokens2 = new Vector();
		int j;
		for(int i=0; i<tokens1.size(); i++) {
			// Only type 1 tokens are split; any other token is copied as is.
			if(1 == ((TextToken)tokens1.elementAt(i)).type) {
				String tmp = ((TextToken)tokens1.elementAt(i)).text;
				// Every occurrence is replaced, left to right. An empty token1 would match at zero
				// forever, so callers must pass a non-empty string.
				while(0 <= (j = tmp.indexOf(token1))) {
					if(j > 0)
						tokens2.addElement(new TextToken(
							tmp.substring(0,j)));
					// Type 2 marks the replacement so later passes, which only split type 1
					// tokens, leave it alone.
					tokens2.addElement(new TextToken(lookup(token1),2));
					// With tmp "a:)b" and token1 ":)", this adds "a" and the looked-up value,
					// leaving "b".
					tmp = tmp.substring(j+token1.length());
				}
				if(tmp.length()>0)
					tokens2.addElement(new TextToken(tmp));
			} else
				tokens2.addElement(tokens1.elementAt(i));
		}
		return tokens2;
	}

}
