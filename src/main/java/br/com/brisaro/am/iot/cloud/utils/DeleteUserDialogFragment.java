package br.com.brisaro.am.iot.cloud.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.AlarmStationUser;

/**
 * Confirmation dialog for deleting a user. The buttons only notify the listener and do not dismiss
 * the dialog.
 */
public class DeleteUserDialogFragment extends DialogFragment {

    private static DeleteUserListener listener;
    private static AlarmStationUser user;

    /**
     * user and listener are stored in static fields. Every instance therefore shows and reports to
     * whatever the most recent newInstance call set.
     */
    public static DeleteUserDialogFragment newInstance(AlarmStationUser user, DeleteUserListener dialogListener) {
        DeleteUserDialogFragment dialogFragment = new DeleteUserDialogFragment();
        dialogFragment.setRetainInstance(true);
        DeleteUserDialogFragment.listener = dialogListener;
        DeleteUserDialogFragment.user = user;
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // user must have been set by newInstance before this runs, because its name is formatted
        // into the message.
        View v = inflater.inflate(R.layout.dialog_delete_user, container, false);

        ((TextView) v.findViewById(R.id.tv_message_dialog_user_delete)).setText(String.format(getString(R.string.deleting_user_message), user.getName()));

        ((Button) v.findViewById(R.id.bt_confirm_delete_user_dialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
            }
        });

        ((Button) v.findViewById(R.id.bt_cancel_delete_user_dialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps a configuration change from
        // dismissing the dialog along with its view.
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
