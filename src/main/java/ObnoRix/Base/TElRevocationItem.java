package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/**
 * One revoked certificate of a CRL: when it was revoked and its entry extensions (bit 1 of
 * getIncluded() marks a reason code).
 */
public class TElRevocationItem extends TObject {

    public static class TElReasonCodeCRLExtension extends TObject {
        protected int FReason;
        protected boolean FRemoveFromCRL;

        public int getReason() {
            return FReason;
        }

        public boolean getRemoveFromCRL() {
            return FRemoveFromCRL;
        }
    }

    public static class TElCRLEntryExtensions extends TObject {
        protected int FIncluded;
        protected final TElReasonCodeCRLExtension FReasonCode = new TElReasonCodeCRLExtension();

        public int getIncluded() {
            return FIncluded;
        }

        public TElReasonCodeCRLExtension getReasonCode() {
            return FReasonCode;
        }
    }

    protected Date FRevocationDate;
    protected final TElCRLEntryExtensions FExtensions = new TElCRLEntryExtensions();

    public Date getRevocationDate() {
        return FRevocationDate;
    }

    public TElCRLEntryExtensions getExtensions() {
        return FExtensions;
    }
}
