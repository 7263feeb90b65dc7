/*
 * Turns a list of panel problem reports into rows, each with an icon and a description chosen by
 * the problem's code. Callers fill the list through addProblems or replaceProblems, and each
 * change calls notifyDataSetChanged so the list view asks getView again. getView reuses a row's
 * holder when the view is recycled and hands it to bindProblem, which switches on the code to set
 * both widgets. Codes without a case leave the row as it was.
 */
package br.com.brisaro.am.iot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.Problem;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Class ProblemAdapter.
 */
public class ProblemAdapter extends BaseAdapter {
	
	/** The inflater. */
	private LayoutInflater inflater = null;
	
	/** The problems. */
	private List<Problem> problems = null;

	/**
	 * Instantiates a new problem adapter.
	 *
	 * @param context the context
	 */
	public ProblemAdapter(Context context) {
		super();
		// The inflater is taken once from the given context and used for every row built in
		// getView.
		this.inflater = LayoutInflater.from( context );
		// The adapter keeps its own list, so it holds only what addProblems copies in, not the
		// caller's collection itself.
		this.problems = new ArrayList<>();
	}
	
	/**
	 * Adds the problems.
	 *
	 * @param problems the problems
	 * @return true, if add all
	 */
	public boolean addProblems(Collection<? extends Problem> problems) {
		// ArrayList.addAll returns false for an empty collection and throws NullPointerException
		// for a null one; the list is still refreshed below even when nothing was added.
		boolean addAll = this.problems.addAll(problems);
		
		for(int i = 0; i < problems.size(); i++) {
		}
		
		// Runs on every add so an attached list view redraws; when reached through replaceProblems
		// this is the second notify, after the one in clear.
		notifyDataSetChanged();
		
		return addAll;
	}

	/**
	 * Replace problems.
	 *
	 * @param problems the problems
	 */
	public void replaceProblems( Collection<? extends Problem> problems ) {
		// clear empties and notifies first, so the old problems disappear even if the new
		// collection is empty, and the list ends holding only the new items.
		clear();
		addProblems(problems);
	}

	@Override
	public int getCount() {
		// The list view asks for no more rows than this count, so positions passed to getView and
		// bindProblem stay below it.
		return this.problems.size();
	}

	@Override
	public Problem getItem(int position) {
		return this.problems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names no particular problem and shifts when the list
		// is replaced.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ProblemHolder holder = null;

		// A new row is inflated and given a holder stored as its tag; a recycled row already
		// carries one, so findViewById runs only once per row view.
		if( view == null ) {

			// With a null parent the layout's root layout parameters are not resolved against the
			// list.
			view = inflater.inflate(R.layout.problem_item, null);
			holder = createHolder(view);
			view.setTag(holder);
		}else{

			holder = (ProblemHolder) view.getTag();
		}
		
		// The holder is rebound on every call, since a recycled row still shows whatever problem
		// it showed last.
		bindProblem(position, holder);
		
		return view;
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// Drops all problems; the notify makes an attached list view redraw with no rows.
		this.problems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Bind problem.
	 *
	 * @param position the position
	 * @param holder the holder
	 */
	private void bindProblem(int position, ProblemHolder holder) {
		
		// The position must be below getCount, or get throws IndexOutOfBoundsException.
		Problem problem = this.problems.get(position);
		
		// Each case sets both the icon and the text, so a recycled row is fully overwritten;
		// switching on a null code throws NullPointerException. Several codes reuse another code's
		// icon, as noted on those cases.
		switch( problem.getCode() ) {
		
		case AC:
			holder.iconView.setImageResource(2131230812);
			// Strings are read from the application-wide context given by JCAMApplication, not
			// from the context passed to the constructor.
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.ac_network_problem));
			
			break;

		case BATTERY:
			holder.iconView.setImageResource(2131230815);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.battery_problem));

			break;

		case BUZZER:
			holder.iconView.setImageResource(2131230819);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.sirens_problem));

			break;

		case KEYBOARD:
			holder.iconView.setImageResource(2131230832);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.keyboard_problem));
			break;

		case SENSORS:
			holder.iconView.setImageResource(2131230839);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.sensor_problem));
			
			break;

		case TELEPHONE_LINE:
			holder.iconView.setImageResource(2131230837);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.telephone_line_problem));
			
			break;

		case GPRS:
			holder.iconView.setImageResource(2131230830);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.gprs_problem));
			
			break;

		case ETHERNET:
			holder.iconView.setImageResource(2131230827);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.ethernet_problem));
			
			break;

		case AUXILIARY_OUTPUT:
			holder.iconView.setImageResource(2131230814);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.output_aux_problem));
			
			break;

		case SMS:
			holder.iconView.setImageResource(2131230843);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.sms_problem));
			
			break;

		case CELLPHONE_MODULE:
			holder.iconView.setImageResource(2131230833);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.cell_module_problem));
			
			break;

		case BATTERY_REMOTE_CONTROL:
			holder.iconView.setImageResource(2131230838);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.wireless_device_battery_problem));
			
			break;

		case BUS_SENSOR:
			// Uses the same icon as SENSORS, with a different text.
			holder.iconView.setImageResource(2131230839);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_bus_sensor_supervision));
			
			break;

		case MONITORING_WIRELESS_SENSOR:
			holder.iconView.setImageResource(2131230847);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.wireless_sensor_problem));
			
			break;

		case TAMPER:
			holder.iconView.setImageResource(2131230846);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.tamper_problem));
			
			break;

		case DHCP:
			holder.iconView.setImageResource(2131230824);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.dhcp_problem));
			
			break;

		case ETHERNET_CABLE:
			holder.iconView.setImageResource(2131230828);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.network_cable_problem));
			
			break;

		case ZONE_SHORT_CIRCUIT:
			holder.iconView.setImageResource(2131230841);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.zone_short_problem));
			
			break;

		case EMAIL:
			holder.iconView.setImageResource(2131230826);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.email_problem));
			
			break;

		case DDNS:
			holder.iconView.setImageResource(2131230825);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.ddns_problem));
			
			break;

		case NOTIFICATION:
			holder.iconView.setImageResource(2131230835);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.notification_problem));
			
			break;

		case ETHERNET_MODULE:
			holder.iconView.setImageResource(2131230829);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.ethernet_module_problem));
			
			break;

		case SIGNAL_LEVEL:
			holder.iconView.setImageResource(2131230842);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.signal_or_carrier_problem));
			
			break;

		case MOBILE_PHONE_CHIP:
			holder.iconView.setImageResource(2131230821);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.cell_chip_problem));
			
			break;

		case IP_CONFLICT:
			holder.iconView.setImageResource(2131230831);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.ip_conflict));
			
			break;

		case SSID_NOT_FOUND:
			holder.iconView.setImageResource(2131230844);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.ssid_not_found));
			
			break;

		case NOT_FOUND_AUTHENTICATION_WI_FI:
			holder.iconView.setImageResource(2131230834);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.wifi_authentication_not_found));
			
			break;

		case PASSWORD_INVALIDATES:
			holder.iconView.setImageResource(2131230836);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.invalid_wifi_password));
			
			break;

		case AC_TEC:
			holder.iconView.setImageResource(2131230813);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.ac_fault_on_theKeyboard));
			
			break;
		case SERVER_DNS:
			holder.iconView.setImageResource(2131230840);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.dns_server_problem));


			break;

		case DESTINATION_IP_1:
			holder.iconView.setImageResource(2131230822);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.problem_ip_destination_1));

			break;

		case DESTINATION_IP_2:
			holder.iconView.setImageResource(2131230823);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.problem_ip_destination_2));

			break;

		case BAT_SHORT_CIRCUIT__OR_REVERSED:
			holder.iconView.setImageResource(2131230817);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.shorted_or_reversed_battery));

			break;

		case BUS:
			holder.iconView.setImageResource(2131230818);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.bus));

			break;

		case BUZZER_BUS:
			holder.iconView.setImageResource(2131230820);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.buzzer_bus));

			break;

		case PROB_WIRELESS_SENSOR_LOW_BATTERY:
			// Uses the same icon as BATTERY_REMOTE_CONTROL.
			holder.iconView.setImageResource(2131230838);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_wireless_sensor_low_battery));

			break;

		case PROB_SIREN_OUTPUT_SHORT_CIRCUIT:
			// Uses the same icon as BUZZER.
			holder.iconView.setImageResource(2131230819);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_siren_output_short_circuit));

			break;

		case PROB_REMOTE_CONTROL_LOW_BATTERY:
			holder.iconView.setImageResource(2131230816);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_remote_control_low_battery));

			break;

		case SUPERVISION_PGM:
			holder.iconView.setImageResource(2131230845);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_pgm_supervision));

			break;

		case SUPERVISION_BUS_SENSOR:
			// Uses the same icon as MONITORING_WIRELESS_SENSOR.
			holder.iconView.setImageResource(2131230847);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_bus_sensor));

			break;

		case SUPERVISION_BUS_SIREN:
			// Uses the same icon as BUZZER_BUS.
			holder.iconView.setImageResource(2131230820);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_bus_siren_supervision));

			break;

		case SUPERVISION_BUS_SENSOR_TAMPER:
			// Uses the same icon as TAMPER.
			holder.iconView.setImageResource(2131230846);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_tamper_bus_sensor));

			break;

		case PROB_BUS_OUTPUT_SHORT_CIRCUIT:
			// Uses the same icon as BUS.
			holder.iconView.setImageResource(2131230818);
			holder.descriptionView.setText(JCAMApplication.getAppContext().getString(R.string.prob_bus_output_short_circuit));

			break;

		// A code with no case changes neither widget, so a recycled row keeps the icon and text of
		// the problem it showed before, and a newly inflated row keeps the layout's defaults.
		default:
			break;
		}
	}

	/**
	 * Creates the holder.
	 *
	 * @param view the view
	 * @return the problem holder
	 */
	private ProblemHolder createHolder(View view) {
		// Both widgets are looked up once per inflated row; the holder is then kept as the view's
		// tag and reused on recycling.
		ProblemHolder holder = new ProblemHolder();
		holder.descriptionView = (TextView) view.findViewById(R.id.problem_description);
		holder.iconView = (ImageView) view.findViewById(R.id.problem_icon);
		return holder;
	}

	/**
	 * The Class ProblemHolder.
	 */
	private class ProblemHolder {
		
		/** The icon view. */
		ImageView iconView = null;
		
		/** The description view. */
		TextView descriptionView = null;
	}
}
