/*
 * Asks the user to confirm a disconnect, with an optional custom question replacing the layout's
 * text. The listener is set separately through setListener after newInstance; the confirm button
 * calls it and dismisses only when a listener is present, so without one the tap does nothing.
 * Cancel only dismisses.
 */
package br.com.brisaro.am.iot.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

public class DisconnectConfirmationDialog extends DialogFragment {


    private DisconnectListener listener;
    /**
     * Empty by default, which keeps the question text defined in the layout.
     */
    private String question = "";

    public interface DisconnectListener {
        void onConfirm();
    }

    private final static String tag = DisconnectConfirmationDialog.class.getCanonicalName();

   public static DisconnectConfirmationDialog newInstance() {
        DisconnectConfirmationDialog disconnectDialog = new DisconnectConfirmationDialog();
        // Retained so the question and listener, kept only in fields, survive a configuration
        // change.
        disconnectDialog.setRetainInstance(true);
        return disconnectDialog;
   }
    public static DisconnectConfirmationDialog newInstance(String question) {
        DisconnectConfirmationDialog disconnectDialog = new DisconnectConfirmationDialog();
        disconnectDialog.setRetainInstance(true);
        disconnectDialog.question = question;
        return disconnectDialog;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.disconnect_alarm_stations_confirmation, container, false);
        Button b = view.findViewById(R.id.bt_confirm);
        if (!question.isEmpty()) {
            TextView tv = view.findViewById(R.id.tv_question);
            tv.setText(question);
        }
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisconnectConfirmationDialog.this.listener != null) {
                    // The listener runs before the dialog closes.
                    DisconnectConfirmationDialog.this.listener.onConfirm();
                    DisconnectConfirmationDialog.this.dismiss();
                }
            }
        });
        b = view.findViewById(R.id.bt_cancel);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss can throw once state has been saved; the failure is only logged.
                try { DisconnectConfirmationDialog.this.dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e);}
            }
        });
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

    public void setListener(DisconnectListener listener) {
        this.listener = listener;
    }
}
