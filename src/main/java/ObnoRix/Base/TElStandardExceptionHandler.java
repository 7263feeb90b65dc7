/*
 * Sorts exceptions into two groups: handleException returns true for six exception families,
 * matched through instanceof, and false for anything else.
 */
package ObnoRix.Base;

public class TElStandardExceptionHandler extends TElCustomExceptionHandler {

    @Override
    public boolean handleException(Exception exception) {
        if (exception instanceof SecurityException) {
            return true;
        } else if (exception instanceof NullPointerException) {
            return true;
        } else if (exception instanceof IndexOutOfBoundsException) {
            // Subclasses match too, so an ArrayIndexOutOfBoundsException or
            // StringIndexOutOfBoundsException also returns true.
            return true;
        } else if (exception instanceof ArithmeticException) {
            return true;
        } else if (exception instanceof EElNonCatchableError) {
            return true;
        } else if (exception instanceof EElLicenseError) {
            return true;
        } else {
            // A null exception fails every instanceof test and ends here with false.
            return false;
        }
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
