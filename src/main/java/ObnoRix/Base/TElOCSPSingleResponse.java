package ObnoRix.Base;

import java.util.Date;
import org.freepascal.rtl.TObject;

/** TElOCSPSingleResponse: one certificate's entry of an OCSP response (RFC 6960 SingleResponse). */
public class TElOCSPSingleResponse extends TObject
{
  /** 0 good, 1 revoked, 2 unknown. */
  protected int FCertStatus = 2;
  protected Date FRevocationTime = new Date(0);
  protected Date FThisUpdate = new Date(0);
  protected Date FNextUpdate = new Date(0);

  public int getCertStatus()
  {
    return FCertStatus;
  }

  public Date getRevocationTime()
  {
    return FRevocationTime;
  }

  public Date getThisUpdate()
  {
    return FThisUpdate;
  }

  public Date getNextUpdate()
  {
    return FNextUpdate;
  }
}
