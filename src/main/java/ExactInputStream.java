import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// ------------------------------------------------------------------------
// Input stream that reads whole blocks
// ------------------------------------------------------------------------

public final class ExactInputStream extends DataInputStream {

	public ExactInputStream(InputStream source) {
		super(source);
	}

	// returns -(bytes read + 1) when the stream ends before the buffer is full
	public final int readBlock(byte[] buffer) throws IOException {
		final int len = buffer.length;
		int count = 0;
		while (count < len) {
			int read = super.read(buffer, count, len - count);
			if (read < 0)
				return -(count + 1);
			count += read;
		}
		return count;
	}
}
