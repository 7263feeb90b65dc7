/*
 * Feeds a ListView with one row per active cloud problem, each showing an icon and a localized
 * description chosen by the problem's type. getView either inflates a new row or reuses a recycled
 * one. For a new row, it caches the two child views in a ViewHolder stored as the row's tag.
 * bindProblem then writes the icon and text into that holder. The list given to the constructor is
 * kept by reference and read by position.
 */
package br.com.brisaro.am.iot.cloud.mvp.activeproblems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudProblem;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.util.List;

public class ActiveProblemAdapter extends BaseAdapter {

  /**
   * Set only when the constructor receives a non-null context.
   */
  private LayoutInflater inflater;
  /**
   * Rows are read from this list by position; a null list makes the adapter report zero rows.
   */
  private List<ActiveCloudProblem> problems;

  /**
   * The context here only supplies the inflater; description strings are read from the application
   * context instead.
   */
  ActiveProblemAdapter(Context context, List<ActiveCloudProblem> problems,
      ActiveProblemsPresenter presenter) {
    if (context != null) {
      inflater = LayoutInflater.from(context);
    }
    this.problems = problems;
  }

  /**
   * Each case sets both the drawable and the string, so icon and text always belong to the same
   * problem type. A problem type with no case here leaves the holder's views showing whatever they
   * held before.
   */
  private void bindProblem(ActiveCloudProblem activeProblem, ViewHolder holder) {
    switch (activeProblem.getProblem()) {
      case PROB_BUS_OUTPUT_SHORT_CIRCUIT:
        holder.iconView
            .setImageResource(R.drawable.ic_problem_bus);
        holder.descriptionView.setText(
            JCAMApplication
                .getAppContext()
                .getString(R.string.prob_bus_output_short_circuit)
        );
        break;
      case PROB_TAMPER_BUS_SENSOR:
        holder.iconView.setImageResource(R.drawable.ic_problem_tamper);
        holder.descriptionView.setText(
            JCAMApplication
                .getAppContext()
                .getString(R.string.prob_tamper_bus_sensor)
        );
        break;
      case PROB_BUS_SIREN_SUPERVISION:
        holder.iconView.setImageResource(R.drawable.ic_problem_buzzer_bus);
        holder.descriptionView.setText(
            JCAMApplication
                .getAppContext()
                .getString(R.string.prob_bus_siren_supervision)
        );
        break;
      case PROB_BUS_SENSOR_SUPERVISION:
        holder.iconView.setImageResource(R.drawable.ic_problem_monitoring_wireless_sensor);
        holder.descriptionView.setText(
            JCAMApplication
                .getAppContext()
                .getString(R.string.prob_bus_sensor_supervision)
        );
        break;
      case PROB_NO_ALTERNATE_CURRENT:
        holder.iconView.setImageResource(R.drawable.ic_problem_ac);
        holder.descriptionView.setText(
            JCAMApplication
                .getAppContext()
                .getString(R.string.prob_no_alternate_current)
        );
        break;
      case PROB_SIREN_OUTPUT_SHORT_CIRCUIT:
        holder.iconView
            .setImageResource(R.drawable.ic_problem_buzzer);
        holder.descriptionView.setText(
            JCAMApplication
                .getAppContext()
                .getString(R.string.prob_siren_output_short_circuit)
        );
        break;
      case PROB_REMOTE_CONTROL_LOW_BATTERY:
        holder.iconView.setImageResource(R.drawable.ic_problem_remote_control_low_battery);
        holder.descriptionView.setText(
            JCAMApplication
                .getAppContext()
                .getString(R.string.prob_remote_control_low_battery)
        );
        break;
      case PROB_WIRELESS_SENSOR_LOW_BATTERY:
        holder.iconView.setImageResource(R.drawable.ic_problem_battery_remote_control);
        holder.descriptionView.setText(
            JCAMApplication
                .getAppContext()
                .getString(R.string.prob_wireless_sensor_low_battery)
        );
        break;
    }
  }

  @Override
  public int getCount() {
    // A null list is reported as empty rather than read.
    return (problems != null ? problems.size() : 0);
  }

  @Override
  public Object getItem(int position) {
    return problems.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an id names the same problem only while the list order
    // stays unchanged.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ActiveCloudProblem activeProblem = (ActiveCloudProblem) getItem(position);
    ViewHolder holder;
    View vi;

    // A non-null convertView is a row this adapter built earlier, so its tag already holds a
    // ViewHolder and the view lookups are skipped.
    if (convertView == null) {
      // Inflated with a null parent, so layout parameters on the item layout's root are not
      // applied against the ListView.
      vi = inflater.inflate(R.layout.active_cloud_problem_item, null);
      holder = createViewHolder(vi);
      // Storing the holder as the tag is what lets the recycled branch cast getTag back to
      // ViewHolder.
      vi.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
      vi = convertView;
    }
    // Binding runs on both paths, so a recycled row is overwritten with this position's problem.
    bindProblem(activeProblem, holder);


    return vi;
  }

  /**
   * Runs once per inflated row; recycled rows reuse the holder found in their tag.
   */
  private ViewHolder createViewHolder(View vi) {
    ViewHolder holder;
    holder = new ViewHolder();
    holder.descriptionView = (TextView) vi.findViewById(R.id.problem_description);
    holder.iconView = (ImageView) vi.findViewById(R.id.problem_icon);
    return holder;
  }

  /**
   * Caches a row's description and icon views so binding avoids repeated findViewById calls.
   */
  class ViewHolder {

    TextView descriptionView;
    ImageView iconView;
  }
}
