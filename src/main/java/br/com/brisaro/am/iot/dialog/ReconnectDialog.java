/*
 * Shows a dialog titled with reconnect_again_with_central, an optional message line, and OK and
 * cancel buttons that report onReconnect or onCancel to a ReconnectListener before closing. Both
 * newInstance overloads reuse the fragment registered under "ConnectingAgainDialog" and update its
 * listener; the message overload also updates an existing view directly, since onCreateView would
 * not run again for it. show adds the fragment under that same tag and executes pending
 * transactions at once.
 */
package br.com.brisaro.am.iot.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

public class ReconnectDialog extends DialogFragment {


    public interface ReconnectListener {
        void onReconnect();
        void onCancel();
    }

    private Button cancelButton;
    private Button okButton;
    private ReconnectListener listener;

    /**
     * Null hides the message line and any other value is shown; the overload without a message
     * leaves this unchanged on a reused fragment.
     */
    private String message = null;

    /**
     * Requires both buttons to be assigned by onCreateView first; each call reinstalls the click
     * handlers.
     */
    public void bindButtons() {
        okButton.setEnabled(true);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onReconnect();
                try { dismiss(); } catch (Exception e) {Log.e("ConnectingAgainDialog", "onClick: ", e);}

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCancel();
                try { dismiss(); } catch (Exception e) {Log.e("ConnectingAgainDialog", "onClick: ", e);}

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.wtf("ConnectiongDialog", "onCreateView !!!");
        final View view = inflater.inflate(R.layout.dialog_connect_again, container, false);
        final TextView textView = (TextView)view.findViewById(R.id.tv_am_connect_again_dialog__title);
        final TextView textViewMessage = (TextView)view.findViewById(R.id.tv_wait_message);
        // With no message the line is removed from the layout, leaving the title and buttons.
        if (message == null) {
            textViewMessage.setVisibility(View.GONE);
        }
        else {
            textViewMessage.setText(message);
        }
        textView.setText(R.string.reconnect_again_with_central);

        cancelButton = (Button) view.findViewById(R.id.bt_cancel_connecting);
        okButton = (Button) view.findViewById(R.id.bt_ok_connecting);
        // Hides the window title bar so only the layout's title view shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        bindButtons();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when its view is torn down on a
        // configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public static ReconnectDialog newInstance(FragmentManager fragmentManager, ReconnectListener listener) {
        ReconnectDialog dialog = (ReconnectDialog) fragmentManager.findFragmentByTag("ConnectingAgainDialog");
        if(dialog == null) {
            dialog = new ReconnectDialog();
        }
        dialog.setRetainInstance(true);
        dialog.listener = listener;
        return dialog;
    }

    public static ReconnectDialog newInstance(FragmentManager fragmentManager, ReconnectListener listener, String message) {
        ReconnectDialog dialog = (ReconnectDialog) fragmentManager.findFragmentByTag("ConnectingAgainDialog");
        if(dialog == null) {
            dialog = new ReconnectDialog();
        }
        dialog.setRetainInstance(true);
        dialog.listener = listener;
        dialog.message = message;
        // A fragment found by tag may already have a view; its message line is updated here and
        // made visible again, since an earlier null message may have hidden it.
        if (dialog.getView() != null) {
            final TextView textViewMessage = (TextView) dialog.getView().findViewById(R.id.tv_wait_message);
            if (message == null) {
                textViewMessage.setVisibility(View.GONE);
            }
            else {
                textViewMessage.setText(message);
                textViewMessage.setVisibility(View.VISIBLE);
            }
        }
        return dialog;
    }

    public void show(FragmentManager fragmentManager) {
        // A null manager or an already added fragment is skipped.
        if(fragmentManager != null && !isAdded()) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(this, "ConnectingAgainDialog");
                transaction.commitAllowingStateLoss();
                // Executing pending transactions makes the add take effect now, so isAdded is true
                // on return and an immediate second show does not add the fragment again.
                fragmentManager.executePendingTransactions();
            }catch (Exception e){
                Log.e("ConnectingAgainDialog", "show: ", e);
            }

        }
    }
}
