/**
 * Static helpers for a 64-symbol text encoding and MD5-based hashing; the package-private
 * constructor keeps instances to subclasses in the same package.
 */
public abstract class CryptUtil {

    /**
     * Shared digest used only by hashShared; it is one object for all callers, so concurrent calls
     * to hashShared would interleave state.
     */
    protected static final HashContext digest = new HashContext();

    /**
     * Symbol table indexed by 6-bit values 0..63; the order defines the output, so reordering it
     * changes every encoded string.
     */
    private static final String ENCRYPT_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._";

    /**
     * Converts the given input bytes into an encoded string
     *
     * @param inBuf the input bytes to be encoded
     * @return an encoded string
     */
    public static String encode(byte[] inBuf) {

        // Widen to unsigned ints so right shifts of bytes at or above 0x80 do not drag in sign
        // bits.
        int tins[] = new int[inBuf.length];
        for (int i = 0; i < inBuf.length; i++) {
            tins[i] = inBuf[i] & 0xFF;
        }

        StringBuffer buf = new StringBuffer();


        // Count of full 3-byte groups; each group yields four symbols. Example: 7 input bytes give
        // 2 groups, 8 symbols, and 1 leftover byte.
        int laps = tins.length / 3;
        int first6;
        int second6;
        int third6;
        int fourth6;

        //process laps*3 characters
        for (int i = 0; i < laps * 3; i += 3) {
            // grab 6 bits
            first6 = (tins[i] >> 2);
            // grab last 2 bits of char 1 and first 4 of char 2
            second6 = ((tins[i] << 4) & 0x30) | (tins[i + 1] >> 4);
            // grab last 4 bits of char 2 and first 2 of char 3
            third6 = ((tins[i + 1] << 2) & 0x3C) | (tins[i + 2] >> 6);
            // grab last 6 bits of char 3
            fourth6 = (tins[i + 2] & 0x3F);

            buf = buf.append(ENCRYPT_TABLE.charAt(first6));
            buf = buf.append(ENCRYPT_TABLE.charAt(second6));
            buf = buf.append(ENCRYPT_TABLE.charAt(third6));
            buf = buf.append(ENCRYPT_TABLE.charAt(fourth6));

        }
        //process last characters
        switch (tins.length - laps * 3) {
            case 2:
                // grab 6 bits
                first6 = (tins[laps * 3] >> 2);
                // grab last 2 bits of char 1 and first 4 of char 2
                second6 = ((tins[laps * 3] << 4) & 0x30) | (tins[laps * 3 + 1] >> 4);
                // grab last 4 bits of char 2
                third6 = ((tins[laps * 3 + 1] << 2) & 0x3C);

                buf = buf.append(ENCRYPT_TABLE.charAt(first6));
                buf = buf.append(ENCRYPT_TABLE.charAt(second6));
                buf = buf.append(ENCRYPT_TABLE.charAt(third6));

                // Two leftover bytes give three symbols plus one "-" pad, keeping the output
                // length a multiple of four.
                buf = buf.append("-");
                break;
            case 1:
                // grab 6 bits
                first6 = (tins[laps * 3] >> 2);
                // grab last 2 bits of char 1
                second6 = ((tins[laps * 3] << 4) & 0x30);

                buf = buf.append(ENCRYPT_TABLE.charAt(
                        first6));
                buf = buf.append(ENCRYPT_TABLE.charAt(
                        second6));

                // One leftover byte gives two symbols plus "--", so every output is a multiple of
                // four characters long.
                buf = buf.append("--");
                break;
        }

        return buf.toString();
    }

    CryptUtil() {
    }

    /**
     * Create an MD5 hash of the given input
     *
     * @param in the input to be hashed
     * @return an array byte containing the MD5 hash
     */
    public static byte[] hash(byte[] in) {
        // MD5 output is always 16 bytes.
        byte[] digestData = new byte[16];
        // A fresh context per call, so this variant keeps no state between calls.
        HashContext md5 = new HashContext();

        md5.update(in, 0, in.length);
        md5.finish(digestData);
        return digestData;
    }

    /**
     * Create an MD5 hash of the given input
     *
     * @param in the input to be hashed
     * @return an array byte containing the MD5 hash
     */
    public static byte[] hashShared(byte[] in) {
        byte[] digestData = new byte[16];
        // Reset first so data left from an earlier call is not mixed into this digest.
        digest.reset();
        digest.update(in, 0, in.length);
        digest.finish(digestData);
        return digestData;
    }

    /**
     * Crypt the given password with the given salt and magic string to create a
     * digest hash
     *
     * @param password the plain text password to encrypt
     * @param salt     the salt string; its second token separated by "$" is used
     * @return an array byte containing the crypted password string
     */
    public static byte[] crypt(String password, String salt) {

        Base64Encoder base64 = new Base64Encoder();
        byte[] passwd = null;
        byte[] saltBuf = null;


        String md5Magic;

        md5Magic = "$1$";

        // Splits on "$"; a salt with fewer than two tokens makes nextToken throw
        // NoSuchElementException.
        Tokenizer st = new Tokenizer(salt, "$");
        // the first token is skipped
        st.nextToken();
        // Encoded with the platform default charset, so non-ASCII passwords can hash differently
        // on different devices.
        passwd = password.getBytes();
        saltBuf = st.nextToken().getBytes();


        HashContext ctx = new HashContext();  // Final sum goes here
        HashContext ctx1 = new HashContext(); // Intermediate sums go here
        
        byte[] finalState = new byte[16];
        int pwl = passwd.length;
        int i;
        int j;

        /*
        * Set up the ctx to contain: the passwd, the $1$ string,
        * the salt.
        */
        ctx.update(passwd, 0, passwd.length);
        // The "$1$" marker is hashed into the main sum, so it is part of the result and not only a
        // prefix.
        ctx.update(md5Magic.getBytes(), 0, md5Magic.getBytes().length);
        ctx.update(saltBuf, 0, saltBuf.length);

        /*
        * Set up ctx1 to contain: the passwd, the salt, the passwd again
         */
        ctx1.update(passwd, 0, passwd.length);
        ctx1.update(saltBuf, 0, saltBuf.length);
        ctx1.update(passwd, 0, passwd.length);
        // finalState now holds MD5(passwd + salt + passwd), reused below before being overwritten.
        ctx1.finish(finalState);

        /*
        * Add the intermediate sum once for every 16 bytes of the password.
        */
        for (j = pwl; j > 0; j -= 16) {
            ctx.update(finalState, 0, j > 16 ? 16 : j);
        }
        /*
        * For each bit of the password length, add a zero byte when the
        * bit is set, else the first byte of the password.
        */
        for (j = 0; j < 16; j++) {
            finalState[j] = 0;
        }
        // Walks the bits of the password length from least significant. Example: length 5 (binary
        // 101) adds zero, passwd[0], zero. Unsigned shift ends the loop after at most 32 steps.
        for (j = pwl; j != 0; j >>>= 1) {
            if ((j & 1) == 1) {
                ctx.update(finalState, 0, 1);
            } else {
                // Reads passwd[0]; for an empty password the loop never runs, so there is no
                // out-of-range read.
                ctx.update(passwd, 0, 1);
            }
        }

        /*
        * The result starts with the magic string and the salt.
        */
        StringBuffer pw = new StringBuffer();
        pw.append(md5Magic);

        pw.append(new String(saltBuf));
        pw.append('$');

        /*
        * Finish the main sum.
        */
        ctx.finish(finalState);

        // 1000 rounds of rehashing; each round depends on the previous digest, so they cannot be
        // reordered or skipped.
        byte[] ctxState = new byte[16];

        /*
        * Do 1000 rounds.
        */
        for (i = 0; i < 1000; i++) {
            /*
             * A fresh context is used for each round.
             */
            HashContext snap = new HashContext();

            /*
             * The rules are as follows:
             *
             * - Start with pw on odd runs, with final state on even runs
             * - Include salt unless divisible by 3
             * - Include pw unless divisible by 7
             * - End with final state on odd runs, with pw on even runs
             */
            if ((i & 1) != 0) {
                snap.update(passwd, 0, passwd.length);
            } else {
                snap.update(finalState, 0, finalState.length);
            }

            if (i % 3 != 0) {
                snap.update(saltBuf, 0, saltBuf.length);
            }

            if (i % 7 != 0) {
                snap.update(passwd, 0, passwd.length);
            }

            if ((i & 1) != 0) {
                snap.update(finalState, 0, finalState.length);
            } else {
                snap.update(passwd, 0, passwd.length);
            }
            /*
             * Create an intermediate state
             */
            ctxState = new byte[16];

            /*
             * Run with the snapshot to generate a temporary state
             */
            snap.finish(ctxState);

            /*
             * Save the intermediate state for the next loop
             */
            finalState = ctxState;
        }

        int[] tb = new int[finalState.length];
        for (i = 0; i < finalState.length; i++) {
            // Reduces each signed byte to its unsigned value 0..255 before it is packed into
            // 24-bit groups.
            tb[i] = ((0x7F & finalState[i]) | (0x80 & finalState[i])) & 0xFF;
        }

        // Bytes are packed in this fixed interleaved order; each 24-bit group becomes four
        // symbols, 16 bytes become 22 characters in all.
        base64.appendEncoded(pw, ((tb[0] << 16)
                | (tb[6] << 8)
                | tb[12]), 4);
        base64.appendEncoded(pw, ((tb[1] << 16)
                | (tb[7] << 8)
                | tb[13]), 4);
        base64.appendEncoded(pw, ((tb[2] << 16)
                | (tb[8] << 8)
                | tb[14]), 4);
        base64.appendEncoded(pw, ((tb[3] << 16)
                | (tb[9] << 8)
                | tb[15]), 4);
        base64.appendEncoded(pw, ((tb[4] << 16)
                | (tb[10] << 8)
                | tb[5]), 4);
        // The last byte fills only 8 bits, so two symbols are enough.
        base64.appendEncoded(pw, tb[11], 2);

        return pw.toString().getBytes();
    }
}
