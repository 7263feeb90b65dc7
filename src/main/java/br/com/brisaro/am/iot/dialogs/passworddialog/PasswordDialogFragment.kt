/*
 * Collects a numeric password of up to six characters for an alarm station and passes it to a
 * ConnectionPresenter. On OK with the checkbox unticked, the presenter connects at once and the
 * dialog closes. With the checkbox ticked, the password is written into the presenter's station
 * and sent to the view model. The dialog then stays open until the view model's state LiveData
 * reaches handleResult, which connects and dismisses. The instance is retained across activity
 * recreation, so presenter, password and view model survive while views are rebuilt.
 */
package br.com.brisaro.am.iot.dialogs.passworddialog

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import br.com.brisaro.am.iot.R
import br.com.brisaro.am.iot.association.ConnectionPresenter
import br.com.brisaro.am.iot.dialog.DialogCancelListener
import br.com.brisaro.am.iot.util.toast
import br.com.brisaro.am.iot.utils.InputFilters

class PasswordDialogFragment : DialogFragment() {

    companion object {
        private val dialogTag = "dialog_password_station"

        /**
         * A null presenter is accepted, but then OK does nothing and cancel skips the disconnect
         * only if no cancel listener is set. Retaining the instance keeps this presenter field
         * across recreation.
         */
        fun create(presenter: ConnectionPresenter?): PasswordDialogFragment {
            return PasswordDialogFragment().apply {
                this.presenter = presenter
                retainInstance = true
            }
        }
    }

    private var presenter: ConnectionPresenter? = null

    private var cancelListener: DialogCancelListener? = null
    private var viewModel: PasswordDialogViewModel? = null

    /**
     * Set in onDestroyView and cleared by the delayed keyboard task of the next onCreateView,
     * which then drops any leftover input error.
     */
    private var viewDestroyed = false

    /**
     * Keeps the submitted text after the field is cleared, so handleResult can still connect with
     * it when the view model answers later.
     */
    private var password: String = ""

    private var passwordInput: EditText? = null
    private var showPasswordCheckBox: CheckBox? = null

    private var buttonsLayout: LinearLayout? = null

    /**
     * Runs on every text change, so buttonsLayout must already be set by onCreateView.
     */
    private fun resetButtonsPadding() {
        buttonsLayout!!.setPadding(0, 0, 0, 0)
    }

    /**
     * Any exception from dismiss is logged and swallowed, so the click handlers and the state
     * observer that call this carry on.
     */
    private fun dismissSafely() {
        try {
            dismiss()
        } catch (e: Exception) {
            Log.e(dialogTag, "connect: ", e)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs again after recreation of a retained instance, so the null check
        // stops a second observer from being registered.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(PasswordDialogViewModel::class.java)
            observeViewModel()
        }
    }

    private fun observeViewModel() {
        // Null states are skipped, and the observer follows the fragment's lifecycle rather than
        // the view's.
        viewModel?.state?.observe(this, Observer { result -> result?.let { handleResult(it) } })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_password_layout,
                container, false)
        dialog?.setCanceledOnTouchOutside(false)
        buttonsLayout = view.findViewById<View>(R.id.layout_password_buttons) as LinearLayout
        (view.findViewById<View>(R.id.tv_dialog_password_forgot_password) as TextView)
                .visibility = View.GONE
        passwordInput = view.findViewById<View>(R.id.et_am_dialog_insert_serial) as EditText
        // The raw input type asks for a numeric keyboard, and the transformation set next masks
        // the digits.
        passwordInput!!.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        passwordInput!!.error = null
        passwordInput!!.transformationMethod = PasswordTransformationMethod.getInstance()
        // The input filters use bounds of 0 and 999999 and a length of 6.
        passwordInput!!.filters = InputFilters.createPatternFiltersNoError("0", "999999", 6)
        showPasswordCheckBox = view.findViewById<View>(R.id.cb_dialog_password) as CheckBox
        // Toggling only clears the error; the checked state matters when submitPassword and
        // handleResult read it.
        showPasswordCheckBox!!.setOnCheckedChangeListener { buttonView, isChecked ->
            passwordInput!!.error = null
        }

        passwordInput!!.requestFocus()
        // Opens the keyboard once the input has been laid out
        passwordInput!!.postDelayed({
            try {
                val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(passwordInput, 0)
                // After a view rebuild, this first keyboard run resets the flag and clears the
                // error once.
                if (viewDestroyed) {
                    viewDestroyed = false
                    passwordInput!!.error = null
                }
            } catch (e: Exception) {
                Log.e(dialogTag, "run: ", e)
            }
        }, 200)

        passwordInput!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                resetButtonsPadding()
            }
        })
        (view.findViewById<View>(R.id.bt_ok_insert_serial_dialog) as Button).setOnClickListener {
            try {
                submitPassword()
            } catch (e: Exception) {
                Log.e(dialogTag, "PasswordDialog onClick: ", e)
            }
        }
        (view.findViewById<View>(R.id.bt_cancel_insert_serial_dialog) as Button).setOnClickListener {
            Log.d(dialogTag, "showConnectPasswordDialog Cancel onClick()")
            // The presenter is disconnected only when a cancel listener was set; otherwise the
            // dialog just clears its field and closes.
            if (cancelListener != null) {
                presenter!!.disconnect()
                cancelListener!!.onCancel()
            }
            passwordInput!!.setText("")
            try {
                dismiss()
            } catch (e: Exception) {
                Log.e(dialogTag, "onClick: ", e)
            }
        }
        return view
    }

    /**
     * Does nothing without a presenter. In both branches the typed text is kept in password before
     * the field is cleared.
     */
    protected fun submitPassword() {
        if (presenter != null) {
            Log.wtf("PasswordDialog", " connectionDialogsPresenter !!!")
            password = passwordInput!!.text.toString()
            Log.wtf("PasswordDialog", " connectInAlarmStation !!!")
            // When the box is ticked, the dialog stays open here and closing is left to
            // handleResult once the view model posts a state.
            if (showPasswordCheckBox!!.isChecked) {
                val station = presenter!!.alarmStation
                station.password = password
                viewModel?.updateAlarmStation(station)
            } else {
                presenter!!.connectInAlarmStation(password, showPasswordCheckBox!!.isChecked)
                dismissSafely()
            }
            passwordInput!!.setText("")
        }
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down for recreation.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        passwordInput!!.error = null
        viewDestroyed = true
        super.onDestroyView()
    }

    /**
     * Every outcome connects with the typed password and closes; they differ only in the toast
     * shown. Idle, the state before any update, does nothing.
     */
    private fun handleResult(result: PasswordDialogResult) {
        when (result) {
            is PasswordDialogSuccess -> {
                presenter!!.connectInAlarmStation(password, showPasswordCheckBox!!.isChecked)
                Log.d("hasStatusChanged", "Success")
                dismissSafely()
            }
            is PasswordDialogError -> {
                // The toast needs an attached context, but the connect and dismiss below run
                // either way.
                context?.let {
                    val message = getString(R.string.new_alarm_station_pass_editing_error)
                    it.toast(message)
                }
                presenter!!.connectInAlarmStation(password, showPasswordCheckBox!!.isChecked)
                Log.d("hasStatusChanged", "Error")
                dismissSafely()
            }
            is PasswordDialogDismissed -> {
                context?.let {
                    val message = getString(R.string.new_alarm_station_not_authorized)
                    it.toast(message)
                }
                presenter!!.connectInAlarmStation(password, showPasswordCheckBox!!.isChecked)
                Log.d("hasStatusChanged", "NotAuthorized")
                dismissSafely()
            }
            is PasswordDialogIdle -> {
            }
        }
    }

    /**
     * The check avoids adding the same fragment twice. commitAllowingStateLoss lets the add go
     * through even after the activity saved its state.
     */
    fun showDialog(fm: FragmentManager) {
        if (!isAdded) {
            Log.d(dialogTag, "show() called with: fm = [ !isAdded() ]")
            try {
                val ft = fm.beginTransaction()
                ft.add(this, dialogTag)
                ft.commitAllowingStateLoss()
            } catch (e: Exception) {
                Log.e(dialogTag, "show: ", e)
            }

        } else {
            Log.d(dialogTag, "show() called with: fm = [ isAdded() ]")
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert)
        // Turning cancelable off stops back presses from closing the dialog, so only the OK and
        // cancel buttons or a state result dismiss it.
        isCancelable = false
    }

    /**
     * The listener also decides whether cancel disconnects the presenter.
     */
    fun setCancelListener(cancelListener: DialogCancelListener?) {
        this.cancelListener = cancelListener
    }
}
