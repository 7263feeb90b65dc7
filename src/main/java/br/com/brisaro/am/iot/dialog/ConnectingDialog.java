/*
 * Shows a progress dialog while a connection to a station is made, with a cancel button that
 * notifies an optional listener, disconnects CommunicationManager and cancels user authentication.
 * The status text lives in a static field shared by every instance: newInstance clears it,
 * onCreateView fills it with the wait message plus the station name if it is still empty, and
 * setMessage replaces it and pushes it to the view when one exists. show adds the fragment under
 * "dialog_connecting", the same tag newInstance looks up, so repeated calls reuse one fragment.
 */
package br.com.brisaro.am.iot.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.communication.CommunicationManager;

public class ConnectingDialog extends DialogFragment {

    public interface CancelListener {
        void onCancel();
    }
    private Button cancelButton;
    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    private String stationName;
    private CancelListener cancelListener;
    /**
     * Static, so text set through setMessage on any instance, even before a view exists, is what
     * the next created view shows.
     */
    private static String statusMessage = "";
    private final String tag = ConnectingDialog.class.getCanonicalName();

    /**
     * Needs the views assigned in onCreateView, so it must not run before them; each call makes
     * the title and spinner visible and reinstalls the cancel handler.
     */
    public void showConnectingState() {

        Log.d("ConnectingDialog", "setConnectingToAlarmStation");
        titleView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        messageView.setText(statusMessage);
        cancelButton.setEnabled(true);
        cancelButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                // The listener hears of the cancel first, then the connection is torn down and
                // authentication aborted, and only after that does the dialog close.
                CommunicationManager manager = CommunicationManager.getInstance();
                manager.disconnect();
                manager.cancelUserAuthentication();
                // dismiss can throw once the activity has saved its state; the failure is only
                // logged and the disconnect above has already happened.
                try { dismiss(); } catch (Exception e) {Log.e(ConnectingDialog.this.tag, "onClick: ", e);}
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_connecting, container, false);
        titleView = (TextView)view.findViewById(R.id.tv_am_dialog_connecting_title);
        titleView.setText(R.string.connecting);
        messageView = (TextView)view.findViewById(R.id.tv_wait_message);
        // Example: with statusMessage empty and stationName "Home", the text becomes the
        // wait_message string, a space, then "Home"; a message set earlier through setMessage is
        // kept instead.
        if (TextUtils.isEmpty(statusMessage))
            statusMessage = getContext().getString(R.string.wait_message) + " " + stationName;
        messageView.setText(statusMessage);
        cancelButton = (Button) view.findViewById(R.id.bt_cancel_connecting);
        progressBar = (ProgressBar)view.findViewById(R.id.pb_connecting);
        // Hides the window's default title bar so only the layout's own title view shows.
        if (getDialog() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        showConnectingState();
        return view;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        Log.d("ConnectingDialog", "onDestroyView");
        // Keeps the retained dialog from being dismissed when its view is torn down on a
        // configuration change.
        if ((dialog != null) && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Workaround for Bug 19917
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public static ConnectingDialog newInstance(String stationName, FragmentManager fragmentManager) {

        ConnectingDialog dialog = (ConnectingDialog) fragmentManager.findFragmentByTag("dialog_connecting");
        if(dialog == null) {
            dialog = new ConnectingDialog();
        }
        dialog.stationName = stationName;
        // Clears the shared text so onCreateView rebuilds it from this station name rather than
        // showing a previous connection's message.
        statusMessage = "";
        dialog.setRetainInstance(true);
        dialog.setCancelable(true);

        return dialog;
    }

    public void show(FragmentManager fragmentManager) {
        Log.d("ConnectingDialog", "show");
        // Adding only when not yet added makes a second show on an existing dialog do nothing.
        if(!isAdded()) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(this, "dialog_connecting");
                // commitAllowingStateLoss lets the dialog be added even after the activity saved
                // its state; any exception from the transaction is logged.
                transaction.commitAllowingStateLoss();
            }catch (Exception e){
                Log.e(tag, "show: ", e);
            }
        }
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }
    public void setMessage(String message) {
        Log.d("ConnectingDialog", "setMessage: " + message);
        // The text is always kept in the shared static field that showConnectingState displays,
        // and once the view exists it also goes straight to it.
        statusMessage = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
