/*
 * Lets the user pick one zone from a list backed by a shared ZoneAdapter. It publishes the pick as
 * a local broadcast, together with coordinates set earlier through setSelectedPosition. The
 * adapter and the coordinates sit in static fields, so the last values set apply to every
 * instance. The dialog listens to the adapter and enables OK only while a zone is selected. OK
 * broadcasts and then dismisses, while Cancel only dismisses.
 */
package br.com.brisaro.am.iot.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.ZoneAdapter;
import br.com.brisaro.am.iot.domain.Zone;

public class ZoneSelectionDialog extends DialogFragment implements ZoneAdapter.ZoneListener {

    private static final String TAG = ZoneSelectionDialog.class.getCanonicalName();

    /**
     * Assigned only in newInstance, so newInstance must run before onCreateView, which
     * dereferences this field directly.
     */
    private static ZoneAdapter zoneAdapter;
    private Button okButton;
    private static double selectedX, selectedY;

    public static ZoneSelectionDialog newInstance(ZoneAdapter zoneAdapter) {
        ZoneSelectionDialog f = new ZoneSelectionDialog();
        f.setRetainInstance(true);
        ZoneSelectionDialog.zoneAdapter = zoneAdapter;
        return f;
    }

    /**
     * Does nothing when no zone is selected. Otherwise it sends the SELECT_ZONES action with the
     * zone's name and ID and the stored X and Y through LocalBroadcastManager, then dismisses.
     * Only receivers registered with that local manager see the result.
     */
    public void sendSelectedZone() {

        if (zoneAdapter.getSelectedZone() != null) {
            Zone zoneResult = zoneAdapter.getSelectedZone();

            final Intent result = new Intent();
            result.setAction("br.com.brisaro.am.iot.SELECT_ZONES");
            result.putExtra("SELECTED_ZONE_NAME", zoneResult.getName());
            result.putExtra("SELECTED_ZONE_ID", zoneResult.getID());
            Log.e("CLICKED X", selectedX+"");
            Log.e("CLICKED Y", selectedY+"");
            result.putExtra("SELECTED_ZONE_X", selectedX);
            result.putExtra("SELECTED_ZONE_Y", selectedY);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(result);

            try {
                // A failure to dismiss is logged, and the broadcast has already gone out by then.
                this.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "selectResult: ", e);
            }
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_zones, container, false);
        // Registering as the adapter's listener routes selection changes to onSelectionChanged.
        // Until such a change arrives, OK stays disabled.
        zoneAdapter.setListener(this);
        okButton = (Button) view.findViewById(R.id.button_ok);
        okButton.setEnabled(false);
        final Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        final ListView zoneList = (ListView) view.findViewById(R.id.lv_search_results);

        zoneList.setAdapter(zoneAdapter);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedZone();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ZoneSelectionDialog.this.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Stores the coordinates that the next sendSelectedZone attaches. Because the fields are
     * static, a later call from any instance overwrites them.
     */
    public void setSelectedPosition(double selectedX, double selectedY) {
        ZoneSelectionDialog.selectedX = selectedX;
        ZoneSelectionDialog.selectedY = selectedY;
    }

    @Override
    public void onSelectionChanged() {
        // okButton is null until the view exists, so changes before that are ignored. After that,
        // each change recomputes the button state from the adapter's current selection.
        if (okButton != null) {
            if (zoneAdapter.getSelectedZone() != null) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }
}
