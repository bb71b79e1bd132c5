/**
 * A class for encoding binary data into ASCII text.
 */
public final class Base64Encoder {
    /**
     * Sixty-four symbols, so each character carries exactly six bits.
     */
    private byte[] digits = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".getBytes();
    /**
     * Appends encoded binary data to a StringBuffer, six bits per character,
     * lowest bits first.
     * @param sb the StringBuffer to append to
     * @param value the binary data
     * @param numChars the number of characters to append.
     */
    public final void appendEncoded(StringBuffer sb, int value, int numChars) {
        // Value 70 with numChars 2 gives digits[6] then digits[1], that is "4/". Bits above
        // 6*numChars are dropped.
        while(0 <= --numChars) {
            sb.append((char)digits[value & 0x3F]);
            value >>= 6;
        }
    }
}
