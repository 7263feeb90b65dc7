package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Splits a string at any of the delimiter characters, one token per getNext call.
 */
public class TElStringTokenizer extends TObject {
    private String FDelimiters = " ";
    private boolean FTrimSpaces;
    private boolean FReturnEmptyTokens;
    private String FSource = "";
    private int FPos;

    public void setDelimiters(String value) {
        FDelimiters = value;
    }

    public void setTrimSpaces(boolean value) {
        FTrimSpaces = value;
    }

    public void setReturnEmptyTokens(boolean value) {
        FReturnEmptyTokens = value;
    }

    public void setSourceString(String value) {
        FSource = value == null ? "" : value;
        FPos = 0;
    }

    /** Puts the next token in token[0]; false when there is none left. */
    public boolean getNext(String[] token) {
        while (FPos <= FSource.length()) {
            int end = FPos;
            while (end < FSource.length() && FDelimiters.indexOf(FSource.charAt(end)) < 0)
                end++;
            String t = FSource.substring(FPos, end);
            FPos = end + 1;
            if (FTrimSpaces)
                t = t.trim();
            if (t.length() != 0 || FReturnEmptyTokens) {
                token[0] = t;
                return true;
            }
        }
        return false;
    }
}
