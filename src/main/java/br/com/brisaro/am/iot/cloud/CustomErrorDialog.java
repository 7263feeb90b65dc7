/*
 * Shows one non-cancelable error message with an OK button, reusing the fragment already
 * registered under the tag custom_error_dialog when there is one. Message and listener are static
 * fields, so the factories write values shared by every instance, and onCreateView reads them when
 * the view is built. Pressing OK notifies the listener first and then dismisses the dialog.
 */
package br.com.brisaro.am.iot.cloud;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

public class CustomErrorDialog extends DialogFragment {

    /**
     * Static, though written through an instance reference; whichever value was set last is shown
     * by any instance whose view is created afterwards.
     */
    private static String message;
    private static ErrorDialogListener listener;

    public interface ErrorDialogListener {
        void onConfirm();
    }

    /**
     * Returns null when fm is null instead of throwing. Reusing the tagged fragment keeps a single
     * error dialog registered in that manager.
     */
    public static CustomErrorDialog newInstance(FragmentManager fm, String message, ErrorDialogListener errorDialogListener) {
        if (fm == null) {
            return null;
        }

        CustomErrorDialog exist = (CustomErrorDialog) fm.findFragmentByTag("custom_error_dialog");

        if (exist == null) {
            exist = new CustomErrorDialog();
        }

        // A retained instance survives configuration changes such as rotation, keeping the message
        // and listener just set.
        exist.setRetainInstance(true);
        exist.setCancelable(false);
        exist.message = message;

        exist.listener = errorDialogListener;

        return exist;
    }

    /**
     * The listener is cleared here, so OK only dismisses. Cancelability is not touched: a new
     * instance stays cancelable, while a reused one keeps what an earlier factory set.
     */
    public static CustomErrorDialog newInstance(FragmentManager fm, String message) {
        CustomErrorDialog exist = (CustomErrorDialog) fm.findFragmentByTag("custom_error_dialog");

        if (exist == null) {
            exist = new CustomErrorDialog();
        }

        exist.setRetainInstance(true);
        exist.message = message;

        exist.listener = null;

        return exist;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_custom_error, container, false);

        TextView message_text_view = view.findViewById(R.id.tv_am_message_dialog_error);
        // A null or empty message leaves the layout's default text in place.
        if(message != null && !message.isEmpty()) {
            message_text_view.setText(message);
        }

        final Button buttonOk = view.findViewById(R.id.bt_am_ok_error_dialog);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // Dismissing with state loss allowed works even after the host has saved its
                // state; any error is logged so the click never crashes the host.
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    Log.e("CustomErrorDialog", "onClick: ", e);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is destroyed during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void showDialog(FragmentManager fm) {
        // Does nothing once added, so repeated calls do not stack duplicate fragments; committing
        // with state loss allowed means the add may not be restored after process recreation.
        if (!isAdded()) {
            try {
                FragmentTransaction transaction = fm.beginTransaction();
                String tag = "custom_error_dialog";
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e("CustomErrorDialog", "show: ", e);
            }
        }
    }
}
