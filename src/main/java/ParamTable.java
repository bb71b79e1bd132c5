/*
 * Holds a packet's header fields and a flat array of pairs, with each key at an even index and its
 * value right after it. Keys may repeat, so lookups take a skip count that picks the nth
 * occurrence. getValueInRange treats each "7" key as the start of a block. merge appends another
 * table's pairs, but joins the values of listed keys onto an existing entry.
 */
import java.util.Vector;

/**
 * Key-Value pair table.
 */
public final class ParamTable {
  public int version;
  public int status;
  public int service;
  public String magic;
  public String[] pairs;
  public int sessionId;

  /**
   * Returns the key's index after skip matches. For example, with pairs {"7","a","7","b"},
   * findIndex("7",1) lowers skip to 0 at i=0 and to -1 at i=2, so it returns 2.
   */
  private int findIndex(final String key, int skip) {
    for (int i = 0; i < pairs.length; i += 2) {
      if (pairs[i].equals(key)) {
        skip--;
      } 
      if (skip < 0) {
        return i;
      } 
    }
    return -1;
  }

  public final String getValue(final String key, final int skip) {
    final int idx = findIndex(key, skip);
    if (idx < 0) {
      return null;
    } 
    return pairs[idx + 1];
  }

  public final String getValueInRange(final String key, final int skip) {
    // The block runs from the nth "7" key up to the next one, or to the array end. Given
    // {"7","a","x","1","7","b","x","2"}, skip 1 searches only from index 4 and returns "2" for key
    // "x".
    int start = findIndex("7", skip);
    int end = findIndex("7", skip + 1);
    if (start != -1) {
      if (end == -1) {
        end = pairs.length;
      } 
      for (int i = start; i < end; i += 2) {
        if (pairs[i].equals(key)) {
          return pairs[i + 1];
        } 
      }
    }
    return null;
  }

  public final boolean containsKey(final String key) {
    return getValue(key, 0) != null;
  }
  
  public final void merge(final ParamTable paramTable, final String[] keys) {
    final Vector vector = new Vector();
    for (int i = 0; i < paramTable.pairs.length; i += 2) {
      boolean restricted = false;
      String key = paramTable.pairs[i];
      String value = paramTable.pairs[i + 1];
      for (int j = 0; j < keys.length; ++j) {
        if (keys[j].equals(key)) {
          restricted = true;
          break;
        }
      }
      if (restricted) {
        // For a listed key, the incoming value is joined onto the first existing occurrence. For
        // example, "ab" merged with "cd" becomes "abcd".
        int idx = findIndex(key, 0);
        if (idx >= 0) {
          pairs[idx + 1] = pairs[idx + 1] + value;
          continue;
        }
      }
      vector.addElement(key);
      vector.addElement(paramTable.pairs[i + 1]);
    }
    if (vector.size() > 0) {
      // The new array keeps the old pairs first, then the collected pairs in their original order.
      String[] pairs2 = new String[pairs.length + vector.size()];
      System.arraycopy(pairs, 0, pairs2, 0, pairs.length);
      for (int i = 0; i < vector.size(); ++i) {
        pairs2[pairs.length + i] = (String) vector.elementAt(i);
      }
      pairs = pairs2;
    }
  }
}
