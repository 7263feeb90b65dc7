/*
 * Declares a single no-argument callback method, onCancel, for implementers to provide.
 */
package br.com.brisaro.am.iot.dialog;

public interface DialogCancelListener {
	public void onCancel();
}
