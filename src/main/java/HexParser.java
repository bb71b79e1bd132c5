/**
 * Contains parsing methods.
 */
public final class HexParser {

  /**
   * Bad input yields 0; the int cast keeps the low 32 bits, so "ffffffff" gives -1.
   */
  public static int parseHex(final String s) {
    int hex = 0;
    try {
      hex = (int)Long.parseLong(s, 16);
    } catch (final NumberFormatException e) {
      //ignored
    }
    return hex;
  }
}
