import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class PropertyFile {

	private final Hashtable properties;

	private PropertyFile() {
		super();
		properties = new Hashtable();
	}
	
	/**
	 * Parses key=value lines from /resources/ plus the given name. Spaces are dropped from keys,
	 * values are kept as read, and a repeated key keeps its last value. Each byte becomes one
	 * char.
	 */
	public PropertyFile(String resource) throws IOException {
		this();
		byte b;
        StringBuffer buf;
        InputStream resourceStream;
        DataInputStream input;
     
        String resourceName = "/resources/" + resource;

        resourceStream = getClass().getResourceAsStream(resourceName);
        input = new DataInputStream(resourceStream);

		while (input.available() > 0) {
			// Read the key
			b = input.readByte();
			// Ignore all comments starting with a '#'
			while (b == '#' && input.available() > 0) {
				// Read to end of line
				while (b != '\n' && input.available() > 0) {
					b = input.readByte();
				}
				if (input.available() > 0) {
					b = input.readByte();
				} else {
					// The comment ends the file
					b = '#';
				}
			}
			// Reached only when the file ends inside a comment, so no key is left to read.
			if (b == '#') {
				break;
			}
			buf = new StringBuffer();

			// Read to the equal sign
			while (b != '=' && input.available() > 0)
			{
				if (b != ' ')
				{
					buf.append((char) b);
				}
				b = input.readByte();
			}

			// Read the value
			b = input.readByte();
			StringBuffer value = new StringBuffer();
			while (b != '\n' && b != '\r' && input.available() > 0) {
				value.append((char) b);
				b = input.readByte();
				if (b == '\r') {
					// Skips the byte after a \r, which is the \n of a \r\n line ending.
					input.readByte();
				}
			}
			// The last value of a file with no final newline ends at its last byte
			if (b != '\n' && b != '\r') {
				value.append((char) b);
			}

			properties.put(buf.toString(), value.toString());
		}
		
        input.close();
	}
	
	public final String getProperty(String key) {
		return (String) properties.get(key);
	}

}
