/*
 * Shows found alarm stations as rows with a radio button, keeping a single selection as a row
 * position. Tapping a row stores its position and redraws every row, so getView checks only the
 * radio at that position, and getSelectedResult returns the matching result or null. Each row
 * shows the model and, depending on whether a serial number is present, either the serial or the
 * address and port.
 */
package br.com.brisaro.am.iot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.SearchAlarmStationResult;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SearchResultAdapter
  extends ArrayAdapter<SearchAlarmStationResult> {

  private Context context;
  private int layoutResId;
  private ArrayList<SearchAlarmStationResult> results;

  /**
   * The selection belongs to this adapter, so each new adapter starts with no row selected.
   * Call clearSelection before showing a new result list.
   */
  private int selectedPosition = -1;

  public SearchResultAdapter(Context context, int layoutResourceId,
    ArrayList<SearchAlarmStationResult> results) {
    super(context, layoutResourceId, results);
    this.context = context;
    this.results = results;
    this.layoutResId = layoutResourceId;
  }

  /**
   * Resets to no selection without redrawing; the radios only clear once the list view calls
   * getView again, though getSelectedResult returns null at once.
   */
  public void clearSelection() {
    selectedPosition=-1;
  }

  @Override public View getView(final int position, View convertView,
    ViewGroup parent) {

    if (convertView == null) {
      // The context must be an Activity, since its inflater is reached through this cast; any
      // other context throws ClassCastException.
      LayoutInflater inflater = ((
        Activity) context).getLayoutInflater();
      convertView = inflater.inflate(layoutResId, parent,
        false);
    }

    RadioButton rdoButton = (RadioButton) convertView.findViewById(R.id.radioButton);

    // Both states are set every time because a recycled row may still show the previous row's
    // check.
    if (position == selectedPosition)
      rdoButton.setChecked(true);
    else rdoButton.setChecked(false);

    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The position is captured at each bind, so it matches the row this view shows now; the
        // notify then redraws all rows so the old check is cleared.
        selectedPosition = position;
        notifyDataSetChanged();
      }
    });

    SearchAlarmStationResult result =  results.get(position);

    LinearLayout linearLayoutModel = (LinearLayout) convertView.findViewById(R.id.model_layout);
    linearLayoutModel.setVisibility(View.VISIBLE);

    TextView tvModel = (TextView) convertView.findViewById(R.id.tv_am_search_result_model);
    tvModel.setText(result.getModel());

    LinearLayout linearLayoutMac = (LinearLayout) convertView.findViewById(R.id.mac_layout);
    // The MAC row is hidden, though its text is still filled below.
    linearLayoutMac.setVisibility(View.GONE);

    TextView tvMac = (TextView) convertView.findViewById(R.id.tv_am_search_result_mac);
    tvMac.setText(result.getMac());

    LinearLayout linearLayoutAddress = (LinearLayout) convertView.findViewById(R.id.address_layout);
    LinearLayout linearLayoutPort = (LinearLayout) convertView.findViewById(R.id.port_layout);
    LinearLayout linearLayoutSerialNumber = (LinearLayout) convertView.findViewById(R.id.serial_number_layout);

     // A non-blank serial number wins and hides address and port; a null, empty or whitespace-only
     // serial shows address and port instead.
     if(!StringUtils.isBlank(result.getSerialNumber())) {

       linearLayoutSerialNumber.setVisibility(View.VISIBLE);

       linearLayoutAddress.setVisibility(View.GONE);
       linearLayoutPort.setVisibility(View.GONE);

       TextView tvSerialNumber = (TextView) convertView.findViewById(R.id.tv_am_search_result_serial_number);
       tvSerialNumber.setText(result.getSerialNumber());
     } else {
       linearLayoutSerialNumber.setVisibility(View.GONE);

       linearLayoutAddress.setVisibility(View.VISIBLE);
       linearLayoutPort.setVisibility(View.VISIBLE);

       TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_am_search_result_ip_ddns);
       tvAddress.setText(result.getIpDdns());

       TextView tvPort = (TextView) convertView.findViewById(R.id.tv_am_search_result_port);
       tvPort.setText(result.getPort());
     }

    return convertView;
  }

  public SearchAlarmStationResult getSelectedResult() {

    // Returns null when nothing is selected; a kept position past the end of a shrunk list makes
    // get throw, so clearSelection should follow a list change.
    if (selectedPosition != -1)
      return results.get(selectedPosition);

    return null;
  }

}
