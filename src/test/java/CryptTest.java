/*
 * Checks CryptUtil against JDK and commons-codec results: the MD5 hash at lengths around block and
 * padding boundaries (whole and in 3-byte pieces), the shared digest, crypt, and the encoder's
 * padding.
 */
import static org.junit.Assert.*;

import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.commons.codec.digest.Md5Crypt;
import org.junit.Test;

public class CryptTest {

	@Test
	public void hashContextEqualsTheJdkMd5OnEveryPaddingBranch() throws Exception {
		// The lengths straddle the 64-byte block, where the padding and length either fit in the
		// last block or need one more.
		for (int n : new int[] { 0, 1, 55, 56, 63, 64, 65, 300 }) {
			byte[] data = new byte[n];
			for (int i = 0; i < n; i++) data[i] = (byte) (i * 31 + 7);
			byte[] expected = MessageDigest.getInstance("MD5").digest(data);
			assertArrayEquals("length " + n, expected, CryptUtil.hash(data));
			// Fed in odd pieces, so words are gathered across calls.
			HashContext md5 = new HashContext();
			for (int i = 0; i < n; i += 3) md5.update(data, i, Math.min(3, n - i));
			byte[] out = new byte[16];
			md5.finish(out);
			assertArrayEquals("pieces " + n, expected, out);
		}
		// Leaves bytes pending in the shared digest; the assertion requires hashShared to ignore
		// them.
		CryptUtil.digest.update(new byte[] { 1, 2, 3 }, 0, 3);
		assertArrayEquals(MessageDigest.getInstance("MD5").digest("abc".getBytes()), CryptUtil.hashShared("abc".getBytes()));
	}

	@Test
	public void cryptEqualsMd5Crypt() {
		// commons-codec refuses the login's salt "_2S43d5f" (no '_' allowed), so another salt of its length.
		for (String pw : new String[] { "a", "alice1", "a rather longer password, over sixteen bytes" }) {
			assertEquals(Md5Crypt.md5Crypt(pw.getBytes(), "$1$x2S43d5f"), new String(CryptUtil.crypt(pw, "$1$x2S43d5f$")));
		}
	}

	@Test
	public void encodePadsOneAndTwoTrailingBytes() {
		assertEquals("AAEC", CryptUtil.encode(new byte[] { 0, 1, 2 }));
		// Two bytes give three characters and one '-'; a single byte gives two characters and
		// "--".
		assertEquals("__8-", CryptUtil.encode(new byte[] { -1, -1 }));
		assertEquals("_w--", CryptUtil.encode(new byte[] { -1 }));
		assertEquals("AAECAw--", CryptUtil.encode(Arrays.copyOf(new byte[] { 0, 1, 2, 3 }, 4)));
	}
}
