/*
 * Provider manager that accepts every provider offered to it and drops its default provider on
 * shutdown before the inherited teardown runs.
 */
package ObnoRix.Base;

/**
* The fips compliant crypto provider manager class.
*
*/
public class TElFIPSCompliantCryptoProviderManager extends TElCustomCryptoProviderManager {
  protected TElCustomCryptoProvider FFIPSCompliantCryptoProvider;
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  /* TElFIPSCompliantCryptoProviderManager.deinit */ 
  ;
  
  public void deinit(){
    // Cleared before the inherited deinit runs.
    FDefaultProvider = null;
    super.deinit();
  } ;
  
  /* TElFIPSCompliantCryptoProviderManager.init */ 
  ;
  
  public void init(){
    super.init();
  } ;
  /* TElFIPSCompliantCryptoProviderManager.FPC_INITIALIZATION */ 
  
  public static void  fpc_init_typed_consts_helper() {
  }  ;
  
  /* TElFIPSCompliantCryptoProviderManager.isProviderAllowed */ 
  
  public boolean isProviderAllowed(TElCustomCryptoProvider FProvider) {
    boolean Result = false;
    // No check is made: the provider argument is ignored and the answer is always true.
    Result = true;
    return Result;
  }  ;
}
