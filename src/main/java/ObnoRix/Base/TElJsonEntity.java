package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** TElJsonEntity: base of the JSON values, arrays and objects. */
public class TElJsonEntity extends TObject
{
}
