/*
 * Routes overflow menu choices for the card's station: delete opens the renderer's delete
 * confirmation, edit opens the station editor, and other items do nothing.
 */
package br.com.brisaro.am.iot.renderer;

import android.view.MenuItem;
import android.widget.PopupMenu;

import br.com.brisaro.am.iot.R;

class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final OverflowClickListener overflowListener;

    PopupMenuItemClickListener(final OverflowClickListener outerClass) {
        this.overflowListener = outerClass;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                overflowListener.renderer.deleteAlarmStation(overflowListener.station);
                break;
            case R.id.menu_edit:
                overflowListener.renderer.updateAlarmStation(this.overflowListener.station);
                break;
        }
        // Returning false reports the click as not consumed to PopupMenu.
        return false;
    }
}
