/*
 * Confirmation dialog for deleting an alarm station user. It formats the user's name into its
 * message and forwards the confirm and cancel buttons to a DeleteUserListener. Instances must come
 * from newInstance. That method sets the arguments and listener that onCreateView relies on, as
 * well as the retained-instance flag that onDestroyView checks.
 */
package br.com.brisaro.am.iot.cloud.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.AlarmStationUser;

public class DeleteUserDialogFragment extends DialogFragment {

    private static final String ARG_USER_NAME = "user_name";

    private DeleteUserListener listener;
    /**
     * Static, so one value is shared by every instance and replaced by each newInstance call.
     */
    private static AlarmStationUser user;

    /**
     * user is stored in a static field and its name in the arguments; listener is kept per
     * instance.
     */
    public static DeleteUserDialogFragment newInstance(AlarmStationUser user, DeleteUserListener dialogListener) {
        DeleteUserDialogFragment dialogFragment = new DeleteUserDialogFragment();
        // Retaining the instance keeps this same object, and with it the listener field, across
        // configuration changes such as rotation.
        dialogFragment.setRetainInstance(true);
        dialogFragment.listener = dialogListener;
        DeleteUserDialogFragment.user = user;
        Bundle args = new Bundle();
        args.putString(ARG_USER_NAME, user.getName());
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // newInstance must have stored the user's name in the arguments, because it is formatted
        // into the message.
        View v = inflater.inflate(R.layout.dialog_delete_user, container, false);

        ((TextView) v.findViewById(R.id.tv_message_dialog_user_delete)).setText(String.format(getString(R.string.deleting_user_message), getArguments().getString(ARG_USER_NAME)));

        // Neither button dismisses the dialog here; closing it after confirm or cancel is left to
        // the listener.
        v.findViewById(R.id.bt_confirm_delete_user_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
            }
        });

        v.findViewById(R.id.bt_cancel_delete_user_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the view teardown during a
        // configuration change from sending the dismissal that would otherwise close the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public interface DeleteUserListener {
        void onConfirm();
        void onCancel();
    }
}
