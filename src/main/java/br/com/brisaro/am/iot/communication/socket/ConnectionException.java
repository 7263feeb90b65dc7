/*
 * Checked exception given to callbacks when establishing or keeping a connection fails.
 */
package br.com.brisaro.am.iot.communication.socket;

public class ConnectionException extends Exception {

}
