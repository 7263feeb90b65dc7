/*
 * Shows a message with a single OK button, reusing the fragment tagged default_dialog when it
 * exists. As in the other dialogs, message and listener are static and shared across instances:
 * getInstance writes them, and the view and the click handler read them. The listener is cleared
 * when a fragment is destroyed, so the caller's callback is not held past that point.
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

public class DefaultDialog extends DialogFragment {

    private static String message;
    private static DefaultDialogListener listener;

    public interface DefaultDialogListener {
        void onOk();
    }

    /**
     * Cancelability is left at the default, so a new instance can be closed by back press or an
     * outside touch without calling onOk.
     */
    public static DefaultDialog getInstance(FragmentManager fm, String message, DefaultDialogListener listener) {

        DefaultDialog exist = (DefaultDialog) fm.findFragmentByTag("default_dialog");

        if (exist == null) {
            exist = new DefaultDialog();
        }

        exist.setRetainInstance(true);
        exist.message = message;

        exist.listener = listener;

        return exist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_default_with_image, container, false);

        TextView message_text_view = view.findViewById(R.id.tv_default_dialog_message);
        // A null or empty message keeps the layout's default text.
        if(message != null && !message.isEmpty()) {
            message_text_view.setText(message);
        }

        final Button buttonOk = view.findViewById(R.id.bt_default_dialog_ok);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, so it can act while the dialog is still
                // attached.
                if (listener != null) {
                    listener.onOk();
                }
                try {
                    // Errors during dismissal are logged and swallowed.
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    Log.e("CustomSoftwareUpdateDia", "onClick: ", e);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Keeps a retained dialog from being dismissed when its view is torn down on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the shared static listener; a later getInstance call must supply a new one for OK
        // to notify anyone.
        DefaultDialog.listener = null;
        super.onDestroy();
    }

    public void show(FragmentManager fm) {
        // Adds the fragment only if it is not already added; failures are logged, not thrown.
        if (!isAdded()) {
            try {
                FragmentTransaction transaction = fm.beginTransaction();
                String tag = "default_dialog";
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e("CustomSoftwareUpdateDia", "show: ", e);
            }
        }
    }
}
