/*
 * Shown when a session token is rejected. Its OK button starts SignInActivity, signs out through
 * the static presenter when that is set, finishes the host activity and then dismisses itself. The
 * message is static and shared across instances; newInstance reuses the fragment tagged
 * invalid_token_dialog, and showDialog adds it only when it is not already added.
 */
package br.com.brisaro.am.iot.cloud;

import android.content.Intent;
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
import br.com.brisaro.am.iot.cloud.mvp.activecloud.SignOutCallback;
import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

public class InvalidTokenDialog extends DialogFragment {

    private static String message;
    private static SignOutCallback presenter;

    public static InvalidTokenDialog newInstance(final FragmentManager fm, final String message) {
        InvalidTokenDialog exist = (InvalidTokenDialog) fm.findFragmentByTag("invalid_token_dialog");

        if (exist == null) {
            exist = new InvalidTokenDialog();
        }

        PreferencesManager.getLastUserEmail(JCAMApplication.getAppContext());

        // Cancelability is left at the default, so a new instance can be dismissed without taking
        // the sign-in path.
        exist.setRetainInstance(true);
        exist.message = message;

        return exist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the error dialog's layout and view ids.
        View view = inflater.inflate(R.layout.dialog_custom_error, container, false);

        TextView message_text_view = view.findViewById(R.id.tv_am_message_dialog_error);
        // A null or empty message keeps the layout's default text.
        if(message != null && !message.isEmpty()) {
            message_text_view.setText(message);
        }

        final Button buttonOk = view.findViewById(R.id.bt_am_ok_error_dialog);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getActivity(), SignInActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, if SignInActivity is already in the task, the
                // activities above it are closed and the existing instance receives the intent
                // rather than a new one being created.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);

                // Sign-out happens only when a presenter is present; otherwise the user is still
                // sent to sign-in.
                if(presenter != null ) {
                    presenter.signOut();
                }

                // The sign-in screen is started before the host finishes, so the user does not
                // fall back to an earlier screen in between.
                getActivity().finish();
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
        // Keeps a retained dialog from being dismissed when its view is destroyed on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void showDialog(FragmentManager fm) {
        // Adds under the same tag newInstance searches, so later lookups find this instance;
        // errors are logged.
        if (!isAdded()) {
            try {
                FragmentTransaction transaction = fm.beginTransaction();
                String tag = "invalid_token_dialog";
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e("CustomErrorDialog", "show: ", e);
            }
        }
    }
}
