/*
 * Lists zones by name, each row with a radio button. Tapping a row records that zone as selected
 * and redraws the list, so only the selected zone's radio is checked. Each radio state change
 * notifies the selection listener, and getSelectedZone drops a selection that is no longer in the
 * list.
 */
package br.com.brisaro.am.iot.cloud.mvp.floorplan;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;

import java.util.ArrayList;

class ZoneAdapter extends ArrayAdapter<ActiveCloudZone> {


    private int layoutResId;
    private Context context;
    /**
     * Read by getCount, getItem and getView in place of the superclass list, so setZones changes
     * what is shown.
     */
    private ArrayList<ActiveCloudZone> zones;
    private ActiveCloudZone selectedZone;
    private ZoneSelectionListener selectionListener;

    public ZoneAdapter(Context context, int layoutResId, ArrayList<ActiveCloudZone> zones, ZoneSelectionListener selectionListener){
        super(context, layoutResId, zones);
        this.context = context;
        this.zones = zones;
        this.layoutResId = layoutResId;
        this.selectionListener = selectionListener;
    }


    @Override
    public int getCount() {
        // Counts the field list, which setZones may have replaced after construction.
        return zones.size();
    }

    @Override
    public ActiveCloudZone getItem(int position) {
        return zones.get(position);
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView;

        if(row == null){
            // View Holder not implemented, maybe could have some gain.
            LayoutInflater inflater = LayoutInflater.from(this.context);
            row = inflater.inflate(layoutResId, parent, false);
        }
        final RadioButton radioButton = (RadioButton) row.findViewById(R.id.radioButton);
        // The listener is set before setChecked below, so the redraw's own check changes also call
        // onSelectionChanged; reused rows get a fresh listener bound to their new position.
        radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        });

        // Keeps radio button selected between notify's
        if (position == zones.indexOf(selectedZone)) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        // Select the zone and trigger notify zone
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time selects the zone; the redraw then moves the
                // check to this row.
                selectedZone = zones.get(position);
                notifyDataSetChanged();
            }
        });

        ActiveCloudZone zone = zones.get(position);
        TextView tvName = (TextView) row.findViewById(R.id.tv_zone_name);
        tvName.setText(zone.getName());
        return row;
    }

    void refresh(){
    }

    /**
     * Returns the selected zone, takes care of zone removal
     *
     * @return The current selected zone
     */
    ActiveCloudZone getSelectedZone(){
        // Example: after setZones with a list that lacks the selected zone, indexOf gives -1, so
        // the selection is cleared and null is returned.
        if(this.zones.indexOf(this.selectedZone) != -1){
            return this.selectedZone;
        } else {
            this.selectedZone = null;
            return null;
        }
    }

    public void setSelectionListener(ZoneSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The selection survives only if the new list contains an equal zone.
     */
    public void setZones(ArrayList<ActiveCloudZone> zones){
        this.zones = zones;
        notifyDataSetChanged();
    }

    public ArrayList getZones(){
        return this.zones;
    }

    public interface ZoneSelectionListener {
        public void onSelectionChanged();
    }
}
