/*
 * Shows a license agreement dialog that can't be cancelled, with acceptance gated in two steps.
 * Scrolling the text to its end enables the terms checkbox, and checking that box enables the
 * update button. Progress lives in static flags that newInstance resets, so a view rebuilt for the
 * retained fragment restores the same state. Each button reports to the optional
 * LicenseAgreementListener and then dismisses the dialog.
 */
package br.com.brisaro.am.iot.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import br.com.brisaro.am.iot.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class SoftwareLicenseAgreementDialog extends DialogFragment {

    private static final String TAG = SoftwareLicenseAgreementDialog.class.getCanonicalName();
    /**
     * These are static, so they outlive each view. Once scrolledToBottom turns true it stays true
     * until newInstance clears both flags.
     */
    private static boolean scrolledToBottom = false, termsChecked = false;
    private LicenseAgreementListener listener;

    /**
     * Resets the shared flags for a fresh agreement and retains the instance across configuration
     * changes. It also blocks dismissal by back press or outside touch, so the two buttons are the
     * only exits.
     */
    public static SoftwareLicenseAgreementDialog newInstance() {
        SoftwareLicenseAgreementDialog f = new SoftwareLicenseAgreementDialog();
        scrolledToBottom = false;
        termsChecked = false;
        f.setRetainInstance(true);
        f.setCancelable(false);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.software_license_agreement_dialog, container, false);

        final Button updateButton = (Button) view.findViewById(R.id.bt_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dialog is dismissed. If the listener throws,
                // dismissal is skipped, the exception is only logged and the dialog stays open.
                try {

                    if (listener != null) {
                        listener.onAccept();
                    }

                    // dismissAllowingStateLoss avoids the IllegalStateException that a plain
                    // dismiss throws once the host has saved its state.
                    dismissAllowingStateLoss();

                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }

            }
        });

        final Button cancelButton = (Button) view.findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (listener != null) {
                        listener.onDecline();
                    }

                    dismissAllowingStateLoss();

                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }

            }
        });

        final CheckBox termsCheckBox = (CheckBox) view.findViewById(R.id.cb_accept_terms_and_conditions);
        // This restores a rebuilt view: after the text has been read through, the checkbox is
        // usable again and the update button mirrors the remembered check. Before that, both views
        // keep their layout defaults.
        if (scrolledToBottom) {
            termsCheckBox.setEnabled(true);
            updateButton.setEnabled(termsChecked);
        }

        termsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (termsCheckBox.isEnabled()) {
                    updateButton.setEnabled(termsCheckBox.isChecked());
                    termsChecked = termsCheckBox.isChecked();
                }
            }
        });

        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.sv_software_license_agreement);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // Last child of the scroll view
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int textViewBottomY = view.getBottom() + scrollView.getPaddingBottom();
                    // deltaY is how far the content's bottom lies below the visible bottom edge.
                    // For example, a child bottom of 2000 plus padding 16 against a height of 800
                    // gives 0 at scrollY 1216.
                    int deltaY = textViewBottomY - (scrollView.getHeight() + scrollView.getScrollY());
                    // Only an exact zero counts. Scrolling back up later never disables the
                    // checkbox again.
                    if (deltaY == 0) {
                        //Scrolled to bottom
                        termsCheckBox.setEnabled(true);
                        scrolledToBottom = true;
                    }
                }
            }
        });

        ((HtmlTextView) view.findViewById(R.id.tv_title)).setHtml(getString(R.string.software_license_agreement_title));
        ((HtmlTextView) view.findViewById(R.id.tv_license_agreement)).setHtml(getString(R.string.software_license_agreement));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the dialog's teardown during a configuration change
        // from dismissing the retained fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
        try {
            // Runs after super.onResume so the dialog window exists. A missing dialog or window
            // throws, and the exception is only logged.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            Log.e(TAG, "onResume: " + e.getMessage());
        }
    }

    public void setListener(LicenseAgreementListener listener) {
        this.listener = listener;
    }

    public interface LicenseAgreementListener {
        void onAccept();

        void onDecline();
    }
}
