package ObnoRix.Base;

/**
 * A variable in an expression, v or v[a, b]; its value is asked from the evaluator each time it is read.
 */
public class TElVariableExpNode extends TElParametrizedExpNode {
    private final TElCustomExpressionEvaluator FEvaluator;
    private final String FName;

    public TElVariableExpNode(TElCustomExpressionEvaluator owner, int begPos, int endPos, String name) {
        super(owner, begPos, endPos);
        FEvaluator = owner;
        FName = name;
    }

    @Override
    public Object getValue() {
        return FEvaluator.getVariableValue(FName, FName, getParameterValues());
    }
}
