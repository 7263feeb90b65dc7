/*
 * Single-method callback: execute takes no arguments and returns nothing.
 */
package br.com.brisaro.am.iot.utils;

public interface Callback2 {

  void execute();

}
