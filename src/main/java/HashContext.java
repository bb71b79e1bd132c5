/**
 * MD5. GeneralDigest hands in each 4-byte word and the bit length; the state is written
 * out little-endian.
 */
public final class HashContext extends GeneralDigest
{
	/**
	 * Four shifts per round, one row per 16-step round; processFinalBlock picks them by round and
	 * by step modulo 4.
	 */
	private static final int[] SHIFTS = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
	private static final int[] SINES = {
		0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
		0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
		0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
		0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
		0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
		0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
		0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
		0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391,
	};

	/**
	 * Chaining values carried across blocks; finish() reads them out and reset() restores their
	 * starting constants.
	 */
	private final int[] state = new int[4];
	/**
	 * The current 64-byte block as 16 little-endian words; wordCount says how many are filled.
	 */
	private final int[] words = new int[16];
	private int wordCount;

	public HashContext()
	{
		reset();
	}

	public final void reset()
	{
		super.reset();
		state[0] = 0x67452301;
		state[1] = 0xefcdab89;
		state[2] = 0x98badcfe;
		state[3] = 0x10325476;
		clearWords();
	}

	/**
	 * Pads, writes the 16-byte digest to out and resets.
	 */
	public final void finish(byte[] out)
	{
		finish();
		for (int i = 0; i < 16; i++)
		{
			// The output is little-endian: byte i is bits 8*(i%4) upward of state[i/4]. For
			// example, out[5] is bits 8–15 of state[1].
			out[i] = (byte) (state[i / 4] >>> (8 * (i % 4)));
		}
		reset();
	}

	protected final void processBlock(byte[] b, int o)
	{
		// Bytes o..o+3 become one word with b[o] lowest. Once the 16th word lands, the block is
		// compressed and the words are cleared.
		words[wordCount++] = (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8) | ((b[o + 2] & 0xff) << 16) | ((b[o + 3] & 0xff) << 24);
		if (wordCount == 16)
		{
			processFinalBlock();
		}
	}

	protected final void processLength(long c)
	{
		// Words 14 and 15 hold the length; with no room left they go into one more block.
		if (wordCount > 14)
		{
			// If words 14 and 15 already hold data, the block is compressed first, so the length
			// goes into a freshly zeroed block.
			processFinalBlock();
		}
		// The low 32 bits of the bit length go into word 14, the high bits into word 15.
		words[14] = (int) c;
		words[15] = (int) (c >>> 32);
	}

	protected final void processFinalBlock()
	{
		int a = state[0], b = state[1], c = state[2], d = state[3];
		for (int i = 0; i < 64; i++)
		{
			int f, g;
			if (i < 16) {
				f = (b & c) | (~b & d);
				g = i;
			} else if (i < 32) {
				f = (d & b) | (~d & c);
				// The second round reads the words in a stride-5 order. For example, i = 17 gives
				// (85 + 1) & 15 = 6.
				g = (5 * i + 1) & 15;
			} else if (i < 48) {
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			} else {
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			int sum = a + f + SINES[i] + words[g];
			// The row is i/16 and the column is i%4. For example, i = 17 picks SHIFTS[5] = 9.
			int shift = SHIFTS[(i / 16) * 4 + (i % 4)];
			a = d;
			d = c;
			c = b;
			// b gains the rotated sum while a, c and d shift down one place. After 64 steps the
			// four values are added into state.
			b += (sum << shift) | (sum >>> (32 - shift));
		}
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
		// Zeroes the block so the next one, including a length-only block, starts empty.
		clearWords();
	}

	private void clearWords()
	{
		wordCount = 0;
		for (int i = 0; i < words.length; i++)
		{
			words[i] = 0;
		}
	}
}
