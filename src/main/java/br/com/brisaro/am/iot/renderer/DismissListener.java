/*
 * Unlocks the host fragment's UI when the card's popup menu closes, undoing the lock PopupListener
 * takes when opening it.
 */
package br.com.brisaro.am.iot.renderer;

import android.util.Log;
import android.widget.PopupMenu;

class DismissListener implements PopupMenu.OnDismissListener {

    final PopupListener popupListener;

    DismissListener(final PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        Log.d("POPUP Closed ", "UI Unlocked");
        popupListener.renderer.activity.setUiLocked(false);
    }
}
