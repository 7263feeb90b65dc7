/*
 * Unlocks the UI through the renderer's lock fragment when an overflow popup closes, undoing the
 * lock set when it opened.
 */
package br.com.brisaro.am.iot.renderer;

import android.util.Log;
import android.widget.PopupMenu;

class PopupDismissListener implements PopupMenu.OnDismissListener {
    final OverflowClickListener overflowListener;

    PopupDismissListener(final OverflowClickListener outerClass) {
        this.overflowListener = outerClass;
    }

    @Override
    public void onDismiss(final PopupMenu menu) {
        Log.d("POPUP Closed ", "UI Unlocked");
        this.overflowListener.renderer.uiLockListener.setUiLocked(false);
    }
}
