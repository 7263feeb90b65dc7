package ObnoRix.Base;

/**
 * Memory allocator of the LZMA units: the allocate and free functions.
 */
public class ISzAlloc
{
  public TAlloc Alloc;
  public TFree Free;

  public ISzAlloc(TAlloc alloc, TFree free)
  {
    Alloc = alloc;
    Free = free;
  }
}
