/*
 * Routes an expression's function calls and variable reads and writes to three event handlers that
 * callers install. Each overridden hook checks whether its event has code attached. If it does,
 * the event is invoked with this object as sender and the hook's arguments; otherwise the
 * inherited behaviour runs. Getters return a new event object filled by fpcDeepCopy. Setters copy
 * the given event's contents into the existing field, so the field objects themselves are never
 * replaced.
 */
package ObnoRix.Base;

public class TElExpressionAssigners extends TElCustomExpressionAssigners {
   /**
    * This event is fired when function is called
    */
  TElExprFunctionCallEvent FOnFunctionCall = new TElExprFunctionCallEvent();
 
  /**
   * This event is fired when variable is getting
   */
  TElExprGetVariableEvent FOnGetVariable = new TElExprGetVariableEvent();
  
  /**
   * This event is fired when variable value is changing
   */
  TElExprSetVariableEvent FOnSetVariable = new TElExprSetVariableEvent();
  
  static {
    // The helper is empty, so loading the class runs no extra setup.
    fpc_init_typed_consts_helper();
  }
  
  /* TElExpressionAssigners.getFunctionResult */ 
  ;
  
  /**
   * A handler with null code counts as not installed; for example, before setOnFunctionCall is
   * ever called, the call falls through to the inherited getFunctionResult.
   */
  protected Object getFunctionResult(String  _prm1, String  _prm2, Object[]  _prm3) {
    return 
        ((FOnFunctionCall.method.code == null))? 
          super.getFunctionResult(_prm1, _prm2, _prm3): FOnFunctionCall.invoke(this, _prm1, _prm2, _prm3) 
      ;
  }  ;
  
  /* TElExpressionAssigners.getVariableValue */ 
  ;
  
  protected Object getVariableValue(String  _prm1, String  _prm2, Object[]  _prm3) {
    return 
        ((FOnGetVariable.method.code == null))? 
          super.getVariableValue(_prm1, _prm2, _prm3): FOnGetVariable.invoke(this, _prm1, _prm2, _prm3) 
      ;
  }  ;
  
  /* TElExpressionAssigners.setVariableValue */ 
  ;
  
  protected void  setVariableValue(String  _prm1, String  _prm2, Object[]  _prm3, Object  _prm4) {
    // Same dispatch rule as the two readers: without handler code the write goes to the inherited
    // setVariableValue, with the new value passed last.
    if (FOnSetVariable.method.code == null) {
      super.setVariableValue(_prm1, _prm2, _prm3, _prm4);
    }
    else {
      FOnSetVariable.invoke(this, _prm1, _prm2, _prm3, _prm4);
    }
  } ;
  /* TElExpressionAssigners.FPC_INITIALIZATION */ 
  
  public static void  fpc_init_typed_consts_helper() {
  }  ;
  
  /* TElExpressionAssigners.getOnFunctionCall */ 
  
  public TElExprFunctionCallEvent getOnFunctionCall() {
    TElExprFunctionCallEvent rv = new TElExprFunctionCallEvent();
    FOnFunctionCall.fpcDeepCopy(rv);
    return rv;
  }  ;
  
  /* TElExpressionAssigners.getOnGetVariable */ 
  
  public TElExprGetVariableEvent getOnGetVariable() {
    TElExprGetVariableEvent rv = new TElExprGetVariableEvent();
    FOnGetVariable.fpcDeepCopy(rv);
    return rv;
  }  ;
  
  /* TElExpressionAssigners.getOnSetVariable */ 
  
  public TElExprSetVariableEvent getOnSetVariable() {
    TElExprSetVariableEvent rv = new TElExprSetVariableEvent();
    FOnSetVariable.fpcDeepCopy(rv);
    return rv;
  }  ;
  
  /* TElExpressionAssigners.setOnFunctionCall */ 
  
  public void  setOnFunctionCall(TElExprFunctionCallEvent value) {
    // Passing null throws NullPointerException, since fpcDeepCopy is called on the argument.
    value.fpcDeepCopy(FOnFunctionCall);
  }  ;
  
  /* TElExpressionAssigners.setOnGetVariable */ 
  
  public void  setOnGetVariable(TElExprGetVariableEvent value) {
    value.fpcDeepCopy(FOnGetVariable);
  }  ;
  
  /* TElExpressionAssigners.setOnSetVariable */ 
  
  public void  setOnSetVariable(TElExprSetVariableEvent value) {
    value.fpcDeepCopy(FOnSetVariable);
  }  ;
}
