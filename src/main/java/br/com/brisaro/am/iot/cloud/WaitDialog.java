/*
 * Shows a non-cancelable wait message under the tag waiting_fragment and, by default, dismisses it
 * automatically after 60000 ms. The message is a static field shared by instances, so setMessage
 * or a factory call also changes what the next view shows, and setMessage updates the live view
 * when one exists. showDialog re-adds the fragment if it is already added, clears any pending
 * auto-dismiss, and schedules a new one through a Handler created lazily on the calling thread.
 */
package br.com.brisaro.am.iot.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

public class WaitDialog extends DialogFragment {

    private static String message;
    /**
     * When true, onStart applies a zero dim amount so the screen behind the dialog is not
     * darkened.
     */
    private boolean mDimmed = false;
    /**
     * Null until onCreateView runs; kept so setMessage and onStart can update the text while the
     * dialog is shown.
     */
    private TextView messageView;
    /**
     * Created on the first dismissDelayed call; new Handler() binds to the current thread's
     * Looper, so that first call must come from a thread that has one.
     */
    private Handler mDismissHandler;

    public static WaitDialog newInstance(String message, FragmentManager fm) {
        // The two-argument form passes dimmed as false.
        return newInstance(message, fm, false);
    }

    public void setMessage(String message) {
        android.util.Log.e("DefaultDialog", "setMessage() called with: mMessage = [" + message + "]");
        this.message = message;
        if (messageView != null) {
            android.util.Log.i("DefaultDialog", "setMessage() called with: mMessage = [" + message + "]");
            messageView.setText(message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_custom_wait, container, false);

        messageView = view.findViewById(R.id.tv_am_dialog_wait);
        // Shows whichever static message is current, which may be null.
        messageView.setText(message);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDimmed) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            // FLAG_DIM_BEHIND with a dimAmount of 0 keeps a dim layer that is fully transparent.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
        // Re-applied on every start, so a message changed before the dialog starts is still shown.
        if (messageView != null && message != null && !message.isEmpty()) {
            messageView.setText(message);
        }
        Log.d("CustomWaitDialog", "onCreateView: "+mDimmed);
    }

    public static WaitDialog newInstance(String message, FragmentManager fm, boolean dimmed) {
        WaitDialog exist = (WaitDialog) fm.findFragmentByTag("waiting_fragment");

        if (exist == null) {
            exist = new WaitDialog();

            Log.v("CustomWaitDialog", "getInstance() called with: message = [" + message + "], fm = [" + fm + "]");
        }

        // Non-cancelable, so back press and outside touches do not close it; only a dismiss call
        // does.
        exist.setRetainInstance(true);
        exist.setCancelable(false);
        exist.mDimmed = dimmed;
        exist.message = message;

        return exist;
    }

    public void showDialog(FragmentManager fm) {
        // With the defaults, the dialog auto-dismisses after 60000 ms, which is one minute.
        showDialog(fm, true, 60000);
    }



    public void showDialog(FragmentManager fm, boolean autoDismiss) {
        showDialog(fm, autoDismiss, 60000);
    }

    public void showDialog(FragmentManager fm, boolean autoDismiss, long autoDismissDuration) {
        Log.d("DefaultDialog", "show() called with: fm = [" + fm + "]");
        // Drops any earlier scheduled dismiss so only the latest timeout applies: showing at t=0
        // and again at t=30 s dismisses at t=90 s, not at t=60 s.
        if (mDismissHandler != null) {
            mDismissHandler.removeCallbacksAndMessages(null);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // The remove and the later add go in one transaction, so on commit the fragment is
        // re-added under the same tag; executePendingTransactions only flushes transactions
        // committed before this one.
        if (isAdded()) {
            Log.d("DefaultDialog", "isAdded");
            transaction.remove(this);
            fm.executePendingTransactions();
        }
        try {
            // A commit failure is logged and ignored, and auto-dismiss is still scheduled
            // afterwards.
            transaction.add(this, "waiting_fragment").commitAllowingStateLoss();
        } catch (Exception e) {
            Log.d("DefaultDialog", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        // With autoDismiss false, the dialog stays until something else dismisses it.
        if (autoDismiss) {
            dismissDelayed(autoDismissDuration);
        }
    }

    public void dismissDelayed(long timeout) {
        if (mDismissHandler == null) {
            mDismissHandler = new Handler();
        }
        // Each call adds another delayed post without removing earlier ones; only showDialog
        // clears them. Dismissal errors are printed and swallowed.
        mDismissHandler.postDelayed(() -> {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, timeout);
    }
}
