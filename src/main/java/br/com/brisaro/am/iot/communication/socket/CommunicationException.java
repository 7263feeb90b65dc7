/*
 * Checked exception given to callbacks when an exchange or token refresh fails.
 */
package br.com.brisaro.am.iot.communication.socket;

public class CommunicationException extends Exception {
}
