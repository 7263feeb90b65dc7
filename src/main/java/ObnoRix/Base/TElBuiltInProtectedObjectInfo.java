package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * What a protection or unprotection password request is about (handed to the password events).
 */
public class TElBuiltInProtectedObjectInfo extends TObject {
}
