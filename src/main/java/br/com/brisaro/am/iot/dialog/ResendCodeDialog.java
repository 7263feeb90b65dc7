/*
 * Two-button dialog that reports a resend or an acknowledgement to a callback and then closes
 * itself. getOrCreate looks up an existing instance by the same tag that show() adds it under, so
 * repeated calls reuse one fragment. The callback is kept in a static field shared by all
 * instances, and onDestroy clears it, so a new callback must come through getOrCreate after
 * destruction.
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
import android.widget.Button;

import br.com.brisaro.am.iot.R;

public class ResendCodeDialog extends DialogFragment{

    private static ResendCodeListener listener;

    public static ResendCodeDialog getOrCreate(FragmentManager manager, ResendCodeListener listener) {
        ResendCodeDialog customSoftwareUpdateDialog = (ResendCodeDialog) manager.findFragmentByTag("resend_code_dialog");
        if (customSoftwareUpdateDialog == null){
            customSoftwareUpdateDialog = new ResendCodeDialog();
        }
        // Retaining keeps the instance across configuration changes, so the tag lookup can find it
        // again.
        customSoftwareUpdateDialog.setRetainInstance(true);
        ResendCodeDialog.listener = listener;
        return customSoftwareUpdateDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.dialod_resend_code, container, false);

        Button btResend = v.findViewById(R.id.bt_resend);
        btResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismissal; with a null callback the button only
                // closes the dialog.
                if (listener != null) {
                    listener.onResend();
                }
                try {
                    // State-loss dismissal lets the tap close the dialog even after the host has
                    // saved its state; anything still thrown is only logged.
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    Log.e("CustomSoftwareUpdateDia", "onClick: ", e);
                }
            }
        });

        Button btOk = v.findViewById(R.id.bt_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    Log.e("CustomSoftwareUpdateDia", "onClick: ", e);
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Stops the retained dialog from being dismissed when its view is destroyed during a
        // configuration change.
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ResendCodeDialog.listener = null;
        super.onDestroy();
    }

    public void show(FragmentManager manager) {
        // Adding is skipped when the fragment is already attached, so a second show() does not
        // create a duplicate. The commit may be lost if state was already saved, and failures are
        // only logged.
        if (!isAdded()) {
            try {
                FragmentTransaction tr = manager.beginTransaction();
                tr.add(this, "resend_code_dialog");
                tr.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e("CustomSoftwareUpdateDia", "show: ", e);
            }
        }
    }

    public interface ResendCodeListener{
        void onResend();
        void onOk();
    }
}
