// this class represents a token of a message text, basically a String with a
// mark of what type of token it is
public final class TextToken {
    public final String text;
    public final int type;
    /**
     * Plain text defaults to type 1, the only type Smileys.replaceTokens splits.
     */
    public TextToken(String s) {
        this(s, 1);
    }
    public TextToken(String s, int t) {
        text = s;
        type = t;
    }

}
