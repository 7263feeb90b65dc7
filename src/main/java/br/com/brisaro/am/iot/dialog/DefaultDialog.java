/*
 * Shows a message dialog with an OK button and an optional cancel button, each reporting to a
 * DefaultDialogListener and then closing. All content and the listener are static fields:
 * newInstance writes them, onCreateView reads them and onDestroy clears the listener, so the
 * latest newInstance call decides what any DefaultDialog shows. The short overloads pass a null
 * title and okText, which leaves the title hidden and the layout's OK text unchanged. show adds
 * the fragment under "default_dialog", the tag newInstance looks up for reuse.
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
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

public class DefaultDialog extends DialogFragment {


    public interface DefaultDialogListener {
        void onOk();
        void onCancel();
    }

    /**
     * Static, so it outlives a single instance; onDestroy sets it back to null.
     */
    private static DefaultDialogListener listener;
    private static String title;
    private static String message;
    private static String okText;
    private static boolean showCancel = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_default, container, false);
        TextView tv = view.findViewById(R.id.tv_default_dialog_message);
        // A null or empty message keeps whatever text the layout defines.
        if (DefaultDialog.message != null && !DefaultDialog.message.isEmpty()) {
            tv.setText(DefaultDialog.message);
        }
        tv = view.findViewById(R.id.tv_default_dialog_title);
        // The title view is made visible only when a non-empty title is given; otherwise its
        // layout visibility stays as it is.
        if (DefaultDialog.title != null && !DefaultDialog.title.isEmpty()) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(DefaultDialog.title);
        }
        Button bt = view.findViewById(R.id.bt_default_dialog_cancel);
       // When showCancel is false the cancel button is removed from the layout; it stays true
       // until a newInstance call sets it.
       if (DefaultDialog.showCancel) {
           bt.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (listener != null)
                       listener.onCancel();
                   // The listener runs first, then dismissAllowingStateLoss closes the dialog even
                   // if state was already saved.
                   try { dismissAllowingStateLoss(); } catch (Exception e) {Log.e("CustomSoftwareUpdateDia", "onClick: ", e);}
               }
           });
       } else {
           bt.setVisibility(View.GONE);
       }

        bt = view.findViewById(R.id.bt_default_dialog_ok);
        // Null or empty okText keeps the button label from the layout.
        if (DefaultDialog.okText != null && !DefaultDialog.okText.isEmpty()) {
            bt.setText(DefaultDialog.okText);
        }
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onOk();
                try { dismissAllowingStateLoss(); } catch (Exception e) {Log.e("CustomSoftwareUpdateDia", "onClick: ", e);}
            }
        });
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
    public void onDestroy() {
        DefaultDialog.listener = null;
        super.onDestroy();
    }
    public static DefaultDialog newInstance(FragmentManager fragmentManager, String message, DefaultDialogListener listener) {
        return newInstance(fragmentManager, null, message, null, true, listener);
    }

    public static DefaultDialog newInstance(FragmentManager fragmentManager, String message, String okText, boolean showCancel, DefaultDialogListener listener) {
        return newInstance(fragmentManager, null, message, okText, showCancel, listener);
    }
    public static DefaultDialog newInstance(FragmentManager fragmentManager, String title, String message, String okText, boolean showCancel, DefaultDialogListener listener) {
        DefaultDialog dialog = (DefaultDialog) fragmentManager.findFragmentByTag("default_dialog");
        if(dialog == null) {
            dialog = new DefaultDialog();
        }
        // Retained so the fragment itself survives a configuration change; its content comes from
        // the static fields either way.
        dialog.setRetainInstance(true);
        DefaultDialog.title = title;
        DefaultDialog.message = message;
        DefaultDialog.okText = okText;
        DefaultDialog.showCancel = showCancel;
        DefaultDialog.listener = listener;
        return dialog;
    }

    public void show(FragmentManager fragmentManager) {
        // The isAdded check keeps repeated show calls from adding the same fragment twice.
        if(!isAdded()) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(this, "default_dialog");
                transaction.commitAllowingStateLoss();
            }catch (Exception e){
                Log.e("CustomSoftwareUpdateDia", "show: ", e);
            }

        }
    }
}
