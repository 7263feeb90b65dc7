/*
 * Declares the final class SBSCWin, which has no fields or methods and so holds no state or
 * behavior.
 */
package ObnoRix.Base;

public final class SBSCWin{

}
