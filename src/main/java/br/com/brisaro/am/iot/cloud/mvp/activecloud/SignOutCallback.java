/*
 * A one-method callback whose implementer carries out signing out.
 */
package br.com.brisaro.am.iot.cloud.mvp.activecloud;

public interface SignOutCallback {
  void signOut();
}
