package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the stack processing units: process pops its input from the list and pushes its
 * results; returns 0 on success.
 */
public abstract class TElSwSBaseProcessingUnit extends TObject {
    public abstract int process(ArrayList list);
}
