package ObnoRix.Base;

/**
 * LZMA encoder settings: the compression level (1..9) the encoder maps to its preset.
 */
public final class TElLzmaEncProps
{
  public int level;
}
