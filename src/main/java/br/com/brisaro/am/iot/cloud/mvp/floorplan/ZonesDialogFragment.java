/*
 * Dialog that lists zones through an adapter and reports the chosen zone's id to a listener.
 * newInstance stores the adapter and listener in static fields shared by every instance, so it
 * must run before the view is created. The OK button stays disabled until the adapter reports a
 * selection, then sends the id and dismisses; cancel only dismisses.
 */
package br.com.brisaro.am.iot.cloud.mvp.floorplan;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;

import java.util.ArrayList;

public  class ZonesDialogFragment extends DialogFragment implements ZoneAdapter.ZoneSelectionListener{

    /**
     * Static, so each newInstance call overwrites both fields for every instance.
     */
    private static ZoneChosenListener listener;
    private static ZoneAdapter zoneAdapter;

    private Button okButton;

    /**
     * Called by the adapter on every radio change; OK is enabled only while a selected zone is
     * still in the list.
     */
    @Override
    public void onSelectionChanged() {
        if (null != okButton) {
            if (null != zoneAdapter.getSelectedZone()) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }

    public interface ZoneChosenListener {
        void onZoneChosen(int zoneId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_zones, container, false);

        // Registers this dialog so that adapter selection changes reach onSelectionChanged.
        zoneAdapter.setSelectionListener(this);

        Button mOkButton = (Button) v.findViewById(R.id.button_ok);
        okButton = mOkButton;
        // OK starts disabled, even when the adapter kept an earlier selection, until the adapter
        // next reports a change.
        mOkButton.setEnabled(false);

        Button cancelButton = (Button) v.findViewById(R.id.button_cancel);
        ListView mListView = (ListView) v.findViewById(R.id.lv_search_results);

        mListView.setAdapter(zoneAdapter);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled only with a selection, so getSelectedZone is expected to be non-null
                // here.
                listener.onZoneChosen(zoneAdapter.getSelectedZone().getId());
                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e("ActiveCloudZonesDialog", "onClick: ", e);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception e) {
                    Log.e("ActiveCloudZonesDialog", "onClick: ", e);
                }

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog, clearing the dismiss message keeps view destruction on rotation
        // from dismissing the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public static ZonesDialogFragment newInstance(ArrayList<ActiveCloudZone> zones, ZoneAdapter adapter, ZoneChosenListener listener){
        ZonesDialogFragment f = new ZonesDialogFragment();
        // Retained so the instance outlives configuration changes, which onDestroyView relies on.
        f.setRetainInstance(true);
        ZonesDialogFragment.listener = listener;
        zoneAdapter = adapter;
        return f;
    }
}
