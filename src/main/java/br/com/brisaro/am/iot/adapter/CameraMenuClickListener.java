/*
 * Opens a popup of camera channels for one zone when its camera button is tapped, and hands the
 * picked item to CameraMenuItemListener, which writes it into the adapter's channel map.
 */
package br.com.brisaro.am.iot.adapter;

import android.view.View;
import android.widget.PopupMenu;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.Zone;

class CameraMenuClickListener implements View.OnClickListener {
    final ZoneListAdapter adapter;
    final Zone zone;

    CameraMenuClickListener(ZoneListAdapter adapter, Zone zone) {
        this.adapter = adapter;
        this.zone = zone;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(adapter.context, view);
        // Item id -1 stands for no camera; assignChannel and bindView treat any negative channel
        // as none.
        popup.getMenu().add(0, -1, 0,
                adapter.context.getString(R.string.none));

        // Lists channels 1 to 16 and leaves out any channel already in the map, including this
        // zone's own, so two zones can't be offered the same channel.
        for (int channel = 1; channel <= 16; channel++) {
            if (!adapter.channelMap.values().contains(channel)) {
                popup.getMenu().add(0, channel, channel,
                        adapter.context.getString(R.string.camera, channel));
            }
        }

        popup.setOnMenuItemClickListener(new CameraMenuItemListener(this));
        popup.show();
    }
}
