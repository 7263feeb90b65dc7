package ObnoRix.Base;

/**
 * Frame of the 4-byte Adler-32 step; it reaches the running sums through its parent frame.
 */
public final class Do4Frame {
    public Do8Frame parentFrame;
}
