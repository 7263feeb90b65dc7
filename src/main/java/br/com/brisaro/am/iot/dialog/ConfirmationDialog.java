/*
 * Builds a yes/no AlertDialog whose yes button calls a caller-supplied ConfirmationListener and
 * whose no button only dismisses. newInstance reuses a fragment already registered under the
 * static tag or creates one, then writes title, message and listener straight into its fields;
 * showing it is left to the caller. Because the fragment is retained, these fields survive a
 * configuration change without being put into arguments.
 */
package br.com.brisaro.am.iot.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ConfirmationDialog extends DialogFragment {

    /**
     * Lookup key for newInstance; the dialog must be added under this same tag for a later
     * newInstance call to find and reuse it.
     */
    public static String tag = "DVRReconnectConfirmationDialog";
    public interface ConfirmationListener {
        void onConfirm();
    }

    private ConfirmationListener listener;
    private String title = "";
    private String message = "";
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        listener.onConfirm();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                }).create();
    }

    @Override
    public void onDestroyView() {
        // A retained dialog's view is destroyed on rotation; clearing the dismiss message stops
        // that teardown from also dismissing the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public static ConfirmationDialog newInstance(String title, String message, FragmentManager fragmentManager, ConfirmationListener listener) {
        ConfirmationDialog dialog = (ConfirmationDialog) fragmentManager.findFragmentByTag(tag);
        if(dialog == null) {
            dialog = new ConfirmationDialog();
        }
        dialog.title = title;
        dialog.message = message;
        dialog.listener = listener;
        dialog.setRetainInstance(true);
        return dialog;
    }
}
