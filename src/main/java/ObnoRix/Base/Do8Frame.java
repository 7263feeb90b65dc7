package ObnoRix.Base;

/** Frame of the nested Adler-32 step procedures: the enclosing frame. */
public final class Do8Frame
{
  public Do16Frame parentFrame;
}
