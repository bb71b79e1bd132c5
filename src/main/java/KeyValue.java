/**
 * Holds a string key and value, plus an ItemCarousel node that starts as null.
 */
public final class KeyValue {

	   public String value;
	   public ItemCarousel node;
	   String key;

	   public KeyValue(String key, String val) {
	      this.key = key;
	      this.value = val;
	      this.node = null;
	   }
}
