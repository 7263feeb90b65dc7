/*
 * Lists zones as radio rows where one zone can be selected by tapping its row. The selection is
 * kept as the Zone object, not a position, so getView checks the radio whose zone indexOf finds,
 * and getSelectedZone drops a selection no longer in the list. A registered ZoneListener hears
 * each radio change.
 */
package br.com.brisaro.am.iot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.Zone;

import java.util.ArrayList;

public class ZoneAdapter extends ArrayAdapter<Zone> {

  private Context context;
  private int layoutResId;
  private ArrayList<Zone> zones;

  private Zone selectedZone;
  private ZoneListener listener;

  public ZoneAdapter(Context context, int layoutResourceId, ArrayList<Zone> zones) {
    super(context, layoutResourceId, zones);
    this.context = context;
    this.zones = zones;
    this.layoutResId = layoutResourceId;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      LayoutInflater inflater = (
        (Activity) context).getLayoutInflater();
      convertView = inflater.inflate(layoutResId, parent,
        false);
    }

    RadioButton rdoButton = (RadioButton) convertView.findViewById(R.id.radioButton);

    // indexOf compares with equals; with no selection, indexOf(null) is -1 for a list without
    // nulls, so every radio is cleared.
    if (position == zones.indexOf(selectedZone))
      rdoButton.setChecked(true);
    else rdoButton.setChecked(false);

    // This is set after setChecked, so checks made while binding reach the listener left from the
    // row's previous bind; it runs for both checking and unchecking, so one tap can call
    // onSelectionChanged more than once.
    rdoButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null)
          listener.onSelectionChanged();
      }
    });

    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        selectedZone = zones.get(position);

        notifyDataSetChanged();
      }
    });

    Zone zone = zones.get(position);

    TextView tvName = (TextView) convertView.findViewById(R.id.tv_zone_name);
    tvName.setText(zone.getName());

    return convertView;
  }

  public Zone getSelectedZone() {

    // A selected zone that is no longer in the list, for example after setZones, is forgotten
    // here, so later calls also return null.
    if (zones.indexOf(selectedZone) != -1)
      return selectedZone;

    selectedZone = null;
    return selectedZone;
  }

  @Override
  public int getCount() {
    return zones.size();
  }

  public void setZones(ArrayList<Zone> zones) {
    this.zones = zones;

    notifyDataSetChanged();
  }

  public ArrayList<Zone> getZones() {
    return zones;
  }

  public void refresh() {
  }

  public void setListener(ZoneListener _l) {
    listener = _l;
  }

  public interface ZoneListener {
    void onSelectionChanged();
  }

}
