/*
 * Single-method callback: onEvent takes no arguments and returns nothing.
 */
package br.com.brisaro.am.iot.utils;

public interface Listener {
  void onEvent();
}
