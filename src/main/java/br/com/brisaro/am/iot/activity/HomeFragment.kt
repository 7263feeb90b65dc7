/*
 * Handles taps on the home screen's connect/disconnect button. When a local CommunicationManager
 * link or a cloud on the presenter is active, the tap asks for confirmation; confirming tears both
 * links down. Both the confirmed path and the plain unconnected tap then reach the same
 * model-selection step. That step is capped by a registration counter kept in default shared
 * preferences. The listener reads and changes HomeFragment's presenter, search menu item and
 * static openedSearch flag, so it relies on the fragment being attached.
 */
package br.com.brisaro.am.iot.activity

import android.content.Intent
import android.preference.PreferenceManager
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.Toast
import br.com.brisaro.am.iot.R
import br.com.brisaro.am.iot.cloud.mvp.selectmodel.SelectAlarmStationModelActivity
import br.com.brisaro.am.iot.communication.CommunicationManager
import br.com.brisaro.am.iot.dialog.DisconnectConfirmationDialog
import br.com.brisaro.am.iot.utils.ConnectionHelper
import br.com.brisaro.am.iot.utils.JCAMApplication

internal class DisconnectButtonListener(private val fragment: HomeFragment) : View.OnClickListener {
    /**
     * Opens model selection only while the stored "alarmStationsCreated" count is below
     * HomeFragment.maxRegistrations. A missing key counts as 0. At or above the limit, a toast shows
     * the limit instead.
     */
    fun tryOpenAlarmStationSelection() {
        val intent = Intent()
        fragment.activity?.let { safeActivity ->

            if (PreferenceManager.getDefaultSharedPreferences(safeActivity).getInt("alarmStationsCreated", 0) < HomeFragment.maxRegistrations){

                // Closes the search action view and resets the shared openedSearch flag before
                // leaving; searchMenuItem must already be set, or this throws.
                fragment.searchMenuItem!!.collapseActionView()
                HomeFragment.openedSearch = false
                intent.setClass(fragment.activity!!, SelectAlarmStationModelActivity::class.java)
                fragment.startActivity(intent)
            } else {
                fragment.activity?.let {
                    val message = String.format(fragment.resources.getString(R.string.max_possible_registrations_format), HomeFragment.maxRegistrations)
                    Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Either link counts as connected, so the button acts as disconnect if the local
        // connection or the presenter's cloud is present.
        if (CommunicationManager.getInstance().isConnected || fragment.presenter!!.connectedActiveCloud != null) {

            val dialog = DisconnectConfirmationDialog.newInstance()
            dialog.setListener(DisconnectConfirmListener())
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert)
            dialog.show(fragment.fragmentManager!!, "DISCONNECT_ALARM_STATIONS_DIALOG")
        } else {
            // Without internet no screen opens; only a message is shown.
            if (ConnectionHelper.isInternetConnected()) {
                tryOpenAlarmStationSelection()
            } else {
                fragment.showMessage(JCAMApplication.getAppContext().getString(R.string.check_your_internet_connection))
            }
        }

    }

    internal inner class DisconnectConfirmListener : DisconnectConfirmationDialog.DisconnectListener {

        override fun onConfirm() {
            // Drops the local link first, then clears the presenter's cloud and connected flag, so
            // selection starts from a fully disconnected state.
            CommunicationManager.getInstance().disconnect()
            fragment.presenter!!.setConnectedCloud(null)
            fragment.presenter!!.setConnected(false)
            tryOpenAlarmStationSelection()
        }
    }
}
