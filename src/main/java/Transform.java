/**
 * Methods for the CryptUtil class.
 */
public final class Transform extends CryptUtil {
  public final int[] keys;
  private int[][] orders;

  //constructor
  public Transform() {
    keys = new int[]{ 0x07, 0x09, 0x0f, 0x01, 0x03, 0x07, 0x09, 0x0f};
    // Each row is an order of the indices 0, 1 and 2, with eight rows, so idx must be 0 to 7.
    orders = new int[][]{ {1, 0, 2}, {0, 2, 1}, {2, 1, 0}, {0, 1, 2}, {1, 2, 0},
                          {1, 0, 2}, {0, 2, 1}, {2, 1, 0}};
  }

  /**
   * Joins the three strings in the order given by row idx. For example, idx 0 uses {1,0,2} and
   * returns s2+s1+s3.
   */
  public final String permute(final String s1, final String s2, final String s3, final int idx) {
    String result = "";
    final String[] strs = new String[]{s1,s2,s3};
    for(int i=0;i<3;++i) {
       result += strs[orders[idx][i]];
    }
    return result;
  }
}
