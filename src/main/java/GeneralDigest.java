/**
 * Buffers input into four-byte words and passes each full word to processBlock, keeping a running
 * byte count. finish appends a 0x80 byte, zero-pads to the word boundary, then hands the bit
 * length to processLength and calls processFinalBlock. Subclasses supply those three steps, and
 * reset clears the count and the buffer.
 */
abstract class GeneralDigest
{
	private byte[] buffer = new byte[4];
	private int bufferPos = 0;
	private long byteCount;

	protected GeneralDigest()
	{
	}

	private void processByte(byte b)
	{
		buffer[bufferPos++] = b;

		if (bufferPos == buffer.length)
		{
			processBlock(buffer,0);
			bufferPos = 0;
		}

		byteCount++;
	}

	public final void update(
		byte[]	input,
		int	inOff,
		int	length)
	{
		// fill the current word
		while ((bufferPos != 0) && (length > 0))
		{
			processByte(input[inOff]);
			inOff++;
			length--;
		}

		// process whole words.
		while (length > buffer.length)
		{
			processBlock(input,inOff);

			inOff += buffer.length;
			length -= buffer.length;
			byteCount += buffer.length;
		}

		// load in the remainder.
		while (length > 0)
		{
			processByte(input[inOff]);
			inOff++;
			length--;
		}
	}

	public final void finish()
	{
		// Taken before padding, so the pad bytes are not counted; for example, 5 input bytes give
		// 40.
		long t = byteCount << 3;  //multiply by 8 to get the bit count

		//
		// add the pad bytes.
		//
		processByte((byte) 0x80);
		while (bufferPos != 0)
			processByte((byte) 0);

		processLength(t);

		processFinalBlock();
	}

	public void reset() {
		byteCount = 0;

		bufferPos = 0;
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = 0;
	}

	protected abstract void processBlock(byte[] b, int o);
	protected abstract void processLength(long c);
	protected abstract void processFinalBlock();
}
