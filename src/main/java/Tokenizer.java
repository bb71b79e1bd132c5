/*
 * Splits text into runs of characters containing no delimiter, skipping any number of delimiters
 * between them, and serves them through Enumeration. All scanning goes through advance, which
 * moves position past one delimiter character or one whole token. hasMoreTokens replays advance
 * and then restores position and trailingEmpty, while nextToken keeps the moved state. Position -1
 * marks the end.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class Tokenizer implements Enumeration {
    
    private String text;
    private int textLength;
    private String delimiters;
    public int position;
    public boolean trailingEmpty;
    /**
     * Largest delimiter character; any character above it is rejected without calling indexOf.
     */
    private char maxDelimiter;
    public int tokensLeft;
	/*
	 * Load the text provided and delimiters provided.
	 */
	public Tokenizer(String inputText, String delimiters) {
        setDelimiters(delimiters, null);
		if (inputText == null)
			throw new NullPointerException();
		text = inputText;
		textLength = inputText.length();
		trailingEmpty = false;
		// Empty text starts at -1, so no tokens are reported.
		position = (textLength > 0 ? 0 : -1);
        tokensLeft = -1;
	}
    private void setDelimiters(String newDelimiters, String ignored) {
        delimiters = newDelimiters;
        maxDelimiter = 0;
        for(int i=0; null != newDelimiters && i < newDelimiters.length(); i++)
            if(maxDelimiter < newDelimiters.charAt(i))
                maxDelimiter = newDelimiters.charAt(i);
        tokensLeft = -1;
    }
	/*
	 * Check if we have tokens ahead, restoring the current position afterwards.
	 */
	public final boolean hasMoreTokens() {
		// A zero or positive tokensLeft answers at once; a negative value falls through to a scan.
		if (tokensLeft == 0)
			return false;
		else if (tokensLeft > 0)
			return true;
		int oldPos = position;
		boolean oldTrailing = trailingEmpty;
		int oldPos2 = position;
		boolean oldTrailing2 = trailingEmpty;
		boolean next = advance();
		// Loops while advance still changes the state; at the end advance changes nothing, so the
		// loop stops and false is returned.
		while(position != oldPos2 || trailingEmpty != oldTrailing2) {
			if(next) {
				position = oldPos;
				trailingEmpty = oldTrailing;
				return true;
			}
			oldPos2 = position;
			oldTrailing2 = trailingEmpty;
			next = advance();
		}
		position = oldPos;
		trailingEmpty = oldTrailing;
		return false;
	}
	/*
	 * Returns the next token; throws NoSuchElementException if none is left.
	 */
	public final String nextToken() {
        int oldPos2 = position;
        boolean oldTrailing2 = trailingEmpty;
        boolean next = advance();
        // For "a,,b" with delimiter ',', the first call returns "a" (0 to 1). The next call skips
        // both commas, each returning false, then takes "b" with position -1, so the substring
        // ends at textLength.
        while(position != oldPos2 || trailingEmpty != oldTrailing2) {
            if(next) {
                tokensLeft--;
                if(trailingEmpty)
                    return "";
                else
                    return text.substring(oldPos2, position != -1 ? position : textLength);
            }
            oldPos2 = position;
            oldTrailing2 = trailingEmpty;
            next = advance();
        }
        throw new NoSuchElementException();
        
	}
    // Moves the position past the current token or delimiter; returns true
    // if a token was skipped, false if a delimiter was skipped or the end
    // was reached.
    public final boolean advance() {
        if(position != -1) {
            	
            char c = text.charAt(position);
			int npos = -1;

            // Finds the next delimiter after the current character; npos stays -1 when none
            // follows, which ends a token at the end of the text.
            if(position<textLength-1) {
                char c2;
                int i=position+1;
                do {
                    c2 = text.charAt(i);
                    if(c2 <= maxDelimiter && delimiters != null && 
                            -1 != delimiters.indexOf(c2)) {
                        npos = i;
                        break;
                    }
                    if(i == textLength-1)
                        break;
                } while(i++ < textLength);
            }
            // A delimiter is skipped one character at a time, so consecutive delimiters yield no
            // empty tokens.
            if(c <= maxDelimiter && delimiters != null
                    && -1 != delimiters.indexOf(c)) {
                trailingEmpty = false;
                //advance to next token
                if(position < textLength-1)
                    position++;
                else
                    position = -1;
                return false;
            } else {
                position = npos;
                trailingEmpty = false;
                return true;
            }
        }
        return false;
    }

    public final boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public final Object nextElement() {
        return nextToken();
    }
}
