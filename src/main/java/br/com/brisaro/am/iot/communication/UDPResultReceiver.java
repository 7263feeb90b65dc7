/*
 * Forwards each result delivered to this Android ResultReceiver to an optional ResultListener, and
 * drops results when no listener is set.
 */
package br.com.brisaro.am.iot.communication;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class UDPResultReceiver extends ResultReceiver {

	private ResultListener listener;
	
	public UDPResultReceiver(Handler handler) {
		super(handler);
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Read once into a local so the null check and the call use the same listener.
		ResultListener listener = this.listener;
		if (listener != null) {
			listener.onResult(resultCode, resultData);
		}
	}

	public static interface ResultListener {
		public void onResult(int resultCode, Bundle resultData);
	}

}
