/*
 * Turns a tap on a popup item into a channel assignment by passing the item id, either -1 or a
 * channel number, and the bound zone to ZoneListAdapter.assignChannel.
 */
package br.com.brisaro.am.iot.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

class CameraMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final CameraMenuClickListener clickListener;

    CameraMenuItemListener(CameraMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        clickListener.adapter.assignChannel(menuItem.getItemId(), clickListener.zone);
        return true;
    }
}
