package ObnoRix.Base;

/**
 * LZMA decoder state: the 5-byte properties, the compressed input taken so far, and the output
 * decoded from it that has not yet been handed out.
 */
public final class TElLzmaDec {
    byte[] props = new byte[5];
    java.io.ByteArrayOutputStream input = new java.io.ByteArrayOutputStream();
    byte[] decoded = new byte[0];
    int delivered;
}
