package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * One GeneralSubtree of a name constraints extension: the base name and the minimum and maximum
 * distances.
 */
public class TElNameConstraint extends TObject {
    public TElGeneralName FBase = new TElGeneralName();
    public int FMinimum;
    public int FMaximum;
}
