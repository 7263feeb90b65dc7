/*
 * Sets up an SSL client to run DTLS. Both constructors first run the base constructor, then turn
 * on the DTLS flag, narrow the allowed protocol versions and disable the cipher suites that are
 * not meant for DTLS. retransmissionTimerNeeded answers true unconditionally. The timer,
 * datagram-size and split-data accessors only forward to the inherited ones unchanged.
 */
package ObnoRix.SSLClient;

import org.freepascal.rtl.TObject;

public class TElDTLSClient extends TElSSLClient
{
  /**
   * Returns true no matter how the timer properties below are set, since none of them are read
   * here.
   */
  @Override
  protected boolean retransmissionTimerNeeded()
  {
    return true;
  }
  
  @Override
  public boolean getAutoAdjustTimerValue()
    {
        return super.getAutoAdjustTimerValue();
    }

  @Override
  public void setAutoAdjustTimerValue(boolean Value)
    {
        super.setAutoAdjustTimerValue(Value);
    }

  @Override
  public int getDatagramSize()
    {
        return super.getDatagramSize();
    }

  @Override
  public void setDatagramSize(int Value)
    {
        super.setDatagramSize(Value);
    }

  @Override
  public int getMaxDataSize()
    {
        return super.getMaxDataSize();
    }

  @Override
  public boolean getSplitLongData()
    {
        return super.getSplitLongData();
    }

  @Override
  public void setSplitLongData(boolean Value)
    {
        super.setSplitLongData(Value);
    }

  @Override
  public int getTimerValue()
    {
        return super.getTimerValue();
    }

  @Override
  public void setTimerValue(int Value)
    {
        super.setTimerValue(Value);
    }

  @Override
  public boolean getUseRetransmissionTimer()
    {
        return super.getUseRetransmissionTimer();
    }

  @Override
  public void setUseRetransmissionTimer(boolean Value)
    {
        super.setUseRetransmissionTimer(Value);
    }


  public TElDTLSClient(TObject AOwner)
    {
        super(AOwner);
        // Assigned after super(...) so it replaces whatever value the base constructor left in
        // FUseDTLS.
        FUseDTLS = true;
        // DTLS protocol versions only
        FVersions = 28;
        disableNonDTLSCipherSuites();

    }

  /**
   * Performs the same three steps as the owner constructor, so the two must be kept in step when
   * either changes.
   */
  public TElDTLSClient()
    {
        super();
        FUseDTLS = true;
        // DTLS protocol versions only
        FVersions = 28;
        disableNonDTLSCipherSuites();

    }

  @Override
  public void Destroy()
  {
    super.Destroy();
  }

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}

}
