/*
 * Opens the overflow menu of a station card. A click within 500 ms of the previous popup, on any
 * card, is ignored; otherwise the UI is locked, the station menu is inflated and shown, and a
 * dismiss listener unlocks it. Items are disabled and get no click listener when the manager is
 * connected and this card's connect button is hidden, meaning this card holds the connected
 * station. Otherwise they are enabled and routed to PopupMenuItemClickListener.
 */
package br.com.brisaro.am.iot.renderer;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmStation;

@SuppressWarnings({"rawtypes", "unchecked"})

class OverflowClickListener implements View.OnClickListener {
    final AlarmStationRenderer renderer;
    final AlarmStationRenderer.AlarmStationViewHolder holder;
    final AlarmStation station;

    OverflowClickListener(final AlarmStationRenderer outerClass, final AlarmStationRenderer.AlarmStationViewHolder viewHolder, final AlarmStation alarmStation) {
        this.renderer = outerClass;
        this.holder = viewHolder;
        this.station = alarmStation;
    }

    @Override
    public void onClick(final View view) {
        // Ignore clicks within 500ms of the last popup
        long currentTime = SystemClock.elapsedRealtime();
        // Example: last popup at 10000 ms and a click at 10300 ms give 300, below 500, so nothing
        // opens.
        if (currentTime - AlarmStationRenderer.lastPopupTime < 500) {
            return;
        }

        // Lock the UI while the popup is open
        this.renderer.uiLockListener.setUiLocked(true);

        Log.d("POPUP Opened ", "UI Locked");

        final PopupMenu menu = new PopupMenu(this.renderer.context, view);
        CommunicationManager communicationManager = CommunicationManager.getInstance();

        if (communicationManager.isConnected() && this.holder.connectButton.getVisibility() == View.GONE) {
            menu.getMenuInflater().inflate(R.menu.menu_stations, menu.getMenu());
            for (int i = 0, len = menu.getMenu().size(); i < len; i++) {
                menu.getMenu().getItem(i).setEnabled(false);
            }
            menu.show();
        } else {
            menu.getMenuInflater().inflate(R.menu.menu_stations, menu.getMenu());
            for (int i = 0, len = menu.getMenu().size(); i < len; i++) {
                menu.getMenu().getItem(i).setEnabled(true);
            }
            menu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
            menu.show();
        }

        // Unlock the UI when the popup closes
        menu.setOnDismissListener(new PopupDismissListener(this));
        // The timestamp is taken after show, so the guard runs from when the menu appeared.
        AlarmStationRenderer.lastPopupTime = SystemClock.elapsedRealtime();
    }
}
