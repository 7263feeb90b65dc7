package ObnoRix.Base;

/**
 * Expression operators; the order is that of the SBExprEval tables (Operators1, Operators2,
 * Operands, Precedences), and a longer spelling comes before its prefix (<= before <). opNone
 * (ordinal 16) ends the operator scan.
 */
public enum TElExprOperation
{
  opEQ, opNE, opLE, opGE, opLT, opGT, opOr, opAnd, opXor, opAdd, opSub, opMul, opDiv, opMod, opNot,
  opNeg, opNone;

  public int fpcOrdinal()
  {
    return ordinal();
  }

  public static TElExprOperation fpcValueOf(int ordinal)
  {
    return values()[ordinal];
  }
}
