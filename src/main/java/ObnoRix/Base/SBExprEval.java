package ObnoRix.Base;

/**
 * Operator tables of the expression evaluator, indexed by TElExprOperation ordinal: spellings
 * (Operators1, and an alternative in Operators2), operand count (1 unary, 2 binary) and
 * precedence (smaller binds tighter).
 */
public final class SBExprEval {
    //                                       EQ    NE    LE    GE    LT   GT   Or     And    Xor    Add  Sub  Mul  Div  Mod    Not    Neg
    public static final String[] Operators1 = {"=", "<>", "<=", ">=", "<", ">", "or", "and", "xor", "+", "-", "*", "/", "mod", "not", "-"};
    public static final String[] Operators2 = {"==", "!=", "", "", "", "", "||", "&&", "^", "", "", "", "", "%", "!", ""};
    public static final byte[] Operands = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1};
    public static final byte[] Precedences = {4, 4, 4, 4, 4, 4, 7, 5, 6, 3, 3, 2, 2, 2, 1, 1};

    /** A decimal integer as Long, anything else numeric as Double. */
    public static Object strToNumber(String s) {
        try {
            return Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return Double.valueOf(s.trim());
        }
    }
}
