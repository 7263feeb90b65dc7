/*
 * Shows a confirmation for removing a card, either a local alarm station or a cloud link, and is
 * built through the companion factories, which set the mode, target and callback. The confirm
 * button hands the target to DeleteViewModel. The dialog then observes the model's state LiveData
 * and turns each state into calls on DeleteCallback: loading, error, login required or success.
 * Most outcomes also dismiss the dialog. Retaining the instance keeps these fields and the view
 * model across configuration changes.
 */
package br.com.brisaro.am.iot.cloud.mvp.removecard

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import br.com.brisaro.am.iot.R
import br.com.brisaro.am.iot.ViewIdConstants
import br.com.brisaro.am.iot.activity.HomeFragment
import br.com.brisaro.am.iot.cloud.model.ActiveCloud
import br.com.brisaro.am.iot.domain.AlarmStation

class DeleteCardDialog : DialogFragment() {

    private var selectedStation: AlarmStation? = null
    private var selectedCloud: ActiveCloud? = null
    /**
     * Holds MODE_ALARM_STATION or MODE_CLOUD; the default 0 equals MODE_ALARM_STATION.
     */
    private var mode = 0
    /**
     * Receives every progress and result notification; it is null when the dialog was not built by
     * a factory.
     */
    private var callback: DeleteCallback? = null

    private var viewModel: DeleteViewModel? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With the instance retained, viewModel survives a configuration change, so a later
        // onActivityCreated skips this and does not register a second observer.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(DeleteViewModel::class.java)
            observeViewModel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Rebuilt by the fragment manager after the process died: the fields set by the factories
        // are gone, so there is nothing to confirm.
        if (callback == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ret = inflater.inflate(R.layout.dialog_delete_station, container, false)
        val tv = ret.findViewById(R.id.tv_delete_station_message) as TextView
        // Only MODE_ALARM_STATION sets the message. A MODE_CLOUD dialog keeps the layout text; its
        // confirm button unlinks the account from the cloud station.
        if (mode == MODE_ALARM_STATION) {
            // Example: a placeName of Garage gives the confirmation text, a space, Garage and a
            // question mark; a null placeName prints as null.
            tv.text = (getString(R.string.removing_central_confirmation) + " " + selectedStation?.placeName) + "?"
        }
        (ret.findViewById(R.id.bt_delete_station_dialog) as Button).setOnClickListener {
            // In station mode the dialog_delete_layout container is hidden while the delete runs,
            // but the dialog stays up until the state observer reacts.
            if (mode == MODE_ALARM_STATION) {
                (view?.findViewById(ViewIdConstants.dialog_delete_layout) as LinearLayout).visibility = View.GONE

                viewModel?.delete(getSelectedStation()!!)

                Log.e("DeleteCardDialog()", "dismiss()")
            } else if (mode == MODE_CLOUD) {
                // Cloud mode needs the callback to be a HomeFragment, whose presenter supplies the
                // CloudiaService, and needs selectedCloud, which createForCloud sets.
                viewModel?.delete(selectedCloud!!, (callback as HomeFragment).presenter.cloudiaService)
            }
        }

        (ret.findViewById(R.id.bt_cancel_delete_station_dialog) as Button).setOnClickListener {
            // Any exception from dismiss is logged instead of thrown.
            try {

                dismiss()
            }
            catch (ex: Exception) {
                Log.e(TAG, "onClick: ", ex)
            }
        }

        // The window exists here because DialogFragment builds its dialog before onCreateView;
        // this removes the title bar.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return ret
    }

    override fun onDestroyView() {
        // With retainInstance, the dialog's dismiss message would otherwise fire when the view is
        // torn down on a configuration change and close the retained dialog.
        if (dialog != null && retainInstance)
            dialog.setDismissMessage(null)

        super.onDestroyView()
    }

    private fun observeViewModel() = viewModel?.state?.observe(this, Observer { onDeleteStateChanged(it) })

    private fun dismissWithMessage(message: String) {

        // Hides the callback's loading indicator, ending the progress started for
        // RemoveCardLoading, before the toast and dismissal.
        notifyStart()
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        dismiss()
    }

    fun notifyError(message: String) {
        callback?.onError(message)
    }

    fun notifyUnauthorized() {
        callback?.showLoginRequired()
    }

    fun notifyStart() {
        callback?.hideLoading()
    }

    fun notifyProgress(message: String) {
        callback?.showLoading(message)
    }

    private fun onDeleteStateChanged(state: RemoveCardState?) {

        // LiveData replays the current value to a new observer, so the model's initial
        // RemoveCardSuccess arrives here and falls into the empty else branch.
        when (state) {
            is RemoveCardLoading -> {
                notifyProgress(resources.getString(R.string.deleting_alarm_station))
            }
            is RemoveCardDismissed -> {
                // The callback's onSuccess runs before the toast and the dismissal.
                callback?.onSuccess()
                val message = resources.getString(R.string.delete_card_dialog_deleting_success)
                dismissWithMessage(message)
            }
            is RemoveCardError -> {
                // The state's payload is not shown; every RemoveCardError gets this one fixed
                // message.
                val message = resources.getString(R.string.delete_card_dialog_deleting_error)
                notifyError(message)
                dismiss()
            }
            is RemoveCardCancelled -> {
                // A not-authorized failure reports an error and asks for login but does not
                // dismiss, so the dialog stays open.
                val message = resources.getString(R.string.delete_alarm_station_not_authorized)
                notifyError(message)
                notifyUnauthorized()
            }
            is RemoveCardIdle -> {
                // The model emits RemoveCardIdle when there is no internet, so this branch reports
                // the missing connection.
                val message = resources.getString(R.string.delete_no_network_connection)
                notifyError(message)
                dismiss()
            }
            else -> {
            }
        }
    }

    fun getSelectedStation(): AlarmStation? {
        return selectedStation
    }

    fun setSelectedStation(selectedStation: AlarmStation?) {
        this.selectedStation = selectedStation
    }

    fun setCallback(deleteAlarmStationCallback: DeleteCallback) {
        this.callback = deleteAlarmStationCallback
    }

    fun setCloud(cloud: ActiveCloud?) {
        this.selectedCloud = cloud
    }

    private fun setMode(mode: Int) {
        this.mode = mode
    }

    interface DeleteCallback {
        fun hideLoading()
        fun showLoading(message: String)
        fun showLoginRequired()
        fun onError(message: String)
        fun onSuccess()
    }

    companion object {

        private var TAG = "DeleteCardDialog"
        /**
         * MODE_ALARM_STATION is 0 and MODE_CLOUD is 2; any other mode leaves the confirm button
         * doing nothing.
         */
        private val MODE_ALARM_STATION = 0
        private var MODE_CLOUD = 2

        /**
         * Marks the dialog retained so the mode, station and callback set here persist across
         * configuration changes.
         */
        fun createForStation(
                deleteAlarmStationCallback: DeleteCallback,
                alarmStation: AlarmStation
        ): DeleteCardDialog {

            val dialog = DeleteCardDialog()
            dialog.setMode(MODE_ALARM_STATION)
            dialog.setSelectedStation(alarmStation)
            dialog.setCallback(deleteAlarmStationCallback)
            dialog.retainInstance = true
            return dialog
        }

        fun createForCloud(
                deleteAlarmStationCallback: DeleteCallback,
                activeCloud: ActiveCloud
        ): DeleteCardDialog {

            val dialog = DeleteCardDialog()
            dialog.setMode(MODE_CLOUD)
            dialog.setCloud(activeCloud)
            dialog.setCallback(deleteAlarmStationCallback)
            dialog.retainInstance = true
            return dialog
        }
    }
}
