/*
 * Offers a software update with Cancel and Update buttons, reusing the fragment tagged
 * software_update_dialog when it exists. Message and listener are static fields: getInstance
 * writes them, and onCreateView and the click handlers read them. Each button reports its choice
 * to the listener before the dialog dismisses itself, and onDestroy drops the listener.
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

public class SoftwareUpdateDialog extends DialogFragment {

    private static String message;
    private static SoftwareUpdateListener listener;

    public interface SoftwareUpdateListener {
        void onCancel();
        void onUpdate();
    }

    /**
     * The listener may be null, in which case both buttons only dismiss; cancelability stays at
     * the default.
     */
    public static SoftwareUpdateDialog getInstance(FragmentManager fm, String message, SoftwareUpdateListener listener) {

        SoftwareUpdateDialog exist = (SoftwareUpdateDialog) fm.findFragmentByTag("software_update_dialog");

        if (exist == null) {
            exist = new SoftwareUpdateDialog();
        }

        exist.setRetainInstance(true);
        exist.message = message;

        exist.listener = listener;

        return exist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_software_update, container, false);

        // The message view is looked up by an id shared with the error dialog's naming, within the
        // update layout.
        TextView message_text_view = view.findViewById(R.id.tv_am_message_dialog_error);
        // A null or empty message keeps the layout's default text.
        if(message != null && !message.isEmpty()) {
            message_text_view.setText(message);
        }

        final Button buttonCancel = view.findViewById(R.id.bt_am_cancel_error_dialog);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and Update follow the same order: notify first, then dismiss with state
                // loss allowed, logging any failure.
                if (listener != null) {
                    listener.onCancel();
                }
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    Log.e("CustomSoftwareUpdateDia", "onClick: ", e);
                }
            }
        });

        final Button buttonUpdate = view.findViewById(R.id.bt_am_update_error_dialog);

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdate();
                }
                try {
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
        // Stops the retained dialog from being dismissed when its view is torn down during a
        // configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the shared static listener so the caller is not referenced after destruction;
        // the next getInstance supplies a new one.
        listener = null;
        super.onDestroy();
    }

    public void show(FragmentManager fm) {
        // Skips adding when already added, so repeated calls do not create duplicates.
        if (!isAdded()) {
            try {
                FragmentTransaction transaction = fm.beginTransaction();
                String tag = "software_update_dialog";
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e("CustomSoftwareUpdateDia", "show: ", e);
            }
        }
    }
}
