package ObnoRix.Base;

/**
 * Compression progress sink: Progress is called by the encoder and reports through progress
 * against unpackedSize.
 */
public class TElFileCompressProgress
{
  public TProgress Progress = new TProgress();
  public TSBLzmaProgressFunc progress = new TSBLzmaProgressFunc();
  public long unpackedSize;
}
