package ObnoRix.SSLCommon;

import org.freepascal.rtl.TObject;

/** TElDTLSFlightItem: one handshake fragment of a DTLS flight, ordered by its fragment offset. */
public class TElDTLSFlightItem extends TObject
{
  protected int FFragmentOffset;
}
