/*
 * Resolves function calls and variable reads during evaluation by handing them to event handlers
 * set through the public setters. When no handler code is attached, both hooks return null instead
 * of deferring to an inherited result, so an unset handler makes every such call or variable
 * evaluate to null. Setters copy into the existing event fields, and getters return freshly filled
 * event objects.
 */
package ObnoRix.Base;

public class TElExpressionEvaluator extends TElCustomExpressionEvaluator {
  /**
  * This event is fired when variable is getting.
  */
  protected TElExprGetVariableEvent FOnGetVariable = new TElExprGetVariableEvent();
  
  /**
  * This event is fired when function is called.
  * @event
  */
  protected TElExprFunctionCallEvent FOnFunctionCall = new TElExprFunctionCallEvent();
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  /* TElExpressionEvaluator.getFunctionResult */ 
  ;
  
  protected Object getFunctionResult(String functionName, String nameSpace, Object[] parameters)throws ClassNotFoundException
  {
    Object result = null;
    // Result stays null when the event has no code; whatever the handler returns is passed through
    // as is.
    if (FOnFunctionCall.method.code != null)
      result = FOnFunctionCall.invoke(this,functionName,nameSpace,parameters);
    return result;
  } ;
  
  /* TElExpressionEvaluator.getVariableValue */ 
  ;
  
  protected Object getVariableValue(String variableName, String nameSpace, Object[] parameters)
  {
    Object result = null;
    if (FOnGetVariable.method.code != null)
      result = FOnGetVariable.invoke(this,variableName,nameSpace,parameters);
    return result;
  } ;
  /* TElExpressionEvaluator.FPC_INITIALIZATION */ 
  
  public static void  fpc_init_typed_consts_helper() {
  }  ;
  
  /* TElExpressionEvaluator.getOnFunctionCall */ 
  
  public TElExprFunctionCallEvent getOnFunctionCall() {
    TElExprFunctionCallEvent rv = new TElExprFunctionCallEvent();
    FOnFunctionCall.fpcDeepCopy(rv);
    return rv;
  }  ;
  
  /* TElExpressionEvaluator.getOnGetVariable */ 
  
  public TElExprGetVariableEvent getOnGetVariable() {
    TElExprGetVariableEvent rv = new TElExprGetVariableEvent();
    FOnGetVariable.fpcDeepCopy(rv);
    return rv;
  }  ;
  
  /* TElExpressionEvaluator.setOnFunctionCall */ 
  
  public void  setOnFunctionCall(TElExprFunctionCallEvent value) {
    value.fpcDeepCopy(FOnFunctionCall);
  }  ;
  
  /* TElExpressionEvaluator.setOnGetVariable */ 
  
  public void  setOnGetVariable(TElExprGetVariableEvent value) {
    // The argument must be non-null; its contents are copied into FOnGetVariable rather than the
    // reference being stored.
    value.fpcDeepCopy(FOnGetVariable);
  }  ;
}
