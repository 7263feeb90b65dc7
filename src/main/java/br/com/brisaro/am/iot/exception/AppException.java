/*
 * Checked exception with no members of its own, only Exception's defaults.
 */
package br.com.brisaro.am.iot.exception;

public class AppException extends Exception {
}
