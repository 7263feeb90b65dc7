package ObnoRix.Base;

import java.util.ArrayList;
import org.freepascal.rtl.TObject;

/** TElX509CACertificateList: the candidate CA certificates found for a certificate, each with whether it is trusted. */
public class TElX509CACertificateList extends TObject
{
  /** One candidate: the certificate and its trust. */
  public static class Entry
  {
    private final TElX509Certificate FCertificate;
    private final boolean FTrusted;

    Entry(TElX509Certificate certificate, boolean trusted)
    {
      FCertificate = certificate;
      FTrusted = trusted;
    }

    public TElX509Certificate getCertificate()
    {
      return FCertificate;
    }

    public boolean getTrusted()
    {
      return FTrusted;
    }
  }

  protected final ArrayList<Entry> FEntries = new ArrayList<Entry>();

  public int getCount()
  {
    return FEntries.size();
  }

  public Entry getEntries(int index)
  {
    return FEntries.get(index);
  }

  /** Adds the certificate; with skipDuplicates a certificate already listed is not added again. Returns its index. */
  public int add(TElX509Certificate certificate, boolean trusted, boolean skipDuplicates)
  {
    if (skipDuplicates)
      for (int i = 0; i < FEntries.size(); i++)
        if (FEntries.get(i).getCertificate() == certificate)
          return i;
    FEntries.add(new Entry(certificate, trusted));
    return FEntries.size() - 1;
  }

  public void remove(int index)
  {
    FEntries.remove(index);
  }

  public void clear()
  {
    FEntries.clear();
  }
}
