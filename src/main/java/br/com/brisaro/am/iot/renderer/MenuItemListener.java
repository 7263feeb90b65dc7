/*
 * Handles the card popup's menu choices by calling back into the renderer that opened it: delete
 * opens the delete dialog straight away, while edit requires internet and otherwise shows a
 * no-connection message through the host fragment.
 */
package br.com.brisaro.am.iot.renderer;

import android.view.MenuItem;
import android.widget.PopupMenu;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.ConnectionHelper;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final PopupListener popupListener;

    MenuItemListener(final PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                popupListener.renderer.showDeleteDialog(popupListener.cloud);
                break;
            case R.id.menu_edit:
                if (ConnectionHelper.isInternetConnected()) {
                    popupListener.renderer.confirmDisconnect(popupListener.cloud);
                } else {
                    popupListener.renderer.activity.showMessage(popupListener.renderer.context.getString(R.string.generic_not_internet_connection));
                }
                break;
            default:
                break;
        }
        // Returning false reports every click, delete and edit included, as not consumed.
        return false;
    }
}
