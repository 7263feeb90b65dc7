/*
 * Shows a search in one of three modes (in progress, a selectable result list, or a message) and
 * turns the chosen result into a local broadcast. The mode, the result adapter and the message
 * texts are static, so they outlive any one instance, and onCreateView rebuilds the screen from
 * them. Callers move the mode forward with showResults, or with setMessage followed by
 * showMessageState. Confirming, cancelling or closing returns it to searching through resetState.
 * The view fields are set only in onCreateView, so the show methods must be called after the view
 * exists.
 */
package br.com.brisaro.am.iot.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.SearchResultAdapter;
import br.com.brisaro.am.iot.utils.SearchAlarmStationResult;

import com.activeandroid.util.Log;

public class SearchDialog extends DialogFragment {

    /**
     * Mode codes held in the static state field, which starts at searching.
     */
    private static int STATE_SEARCHING = 0;
    private static int STATE_RESULTS = 1;
    private static int STATE_MESSAGE = 2;
    private static int state = STATE_SEARCHING;
    private static SearchResultAdapter adapter;
    private static String messageTitle;
    private static String messageText;
    private LinearLayout progressLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout messageLayout;
    private ListView resultList;
    private TextView messageTitleView;
    private TextView messageTextView;

    public static SearchDialog newInstance() {
        SearchDialog searchDialog = new SearchDialog();
        searchDialog.setRetainInstance(true);
        return searchDialog;
    }

    public void resetState() {
        // Clears the list selection but keeps the adapter, and returns the shared mode to
        // searching so the next dialog opens on the progress view.
        if (this.adapter != null) {
            this.adapter.clearSelection();
        }
        state = STATE_SEARCHING;
    }

    public void confirmSelection() {
        // Requires a non-null adapter, which showResults sets. With no selected row the call only
        // logs and the dialog stays open.
        if (this.adapter.getSelectedResult() != null) {
            final SearchAlarmStationResult result = adapter.getSelectedResult();
            final Intent intent = new Intent();
            intent.setAction("br.com.brisaro.am.iot.SELECT_SEARCH_ALARM_STATION");
            intent.putExtra("SELECTED_ALARMSTATION_MODEL", result.getModel());
            intent.putExtra("SELECTED_ALARMSTATION_MAC", result.getMac());
            intent.putExtra("SELECTED_ALARMSTATION_PORT", result.getPort());
            intent.putExtra("SELECTED_ALARMSTATION_IP_DDNS", result.getIpDdns());
            intent.putExtra("SELECTED_ALARMSTATION_SERIAL_NUMBER", result.getSerialNumber());
            intent.putExtra("SELECTED_ALARMSTATION_CONNECTION_MODE", result.getConnectionMode());
            // Sent through LocalBroadcastManager, so only receivers registered in this process for
            // this action get the six extras.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            // The reset comes before dismiss, so the shared mode is back to searching even if
            // dismiss throws.
            resetState();
            try {
                dismiss();
            } catch (final Exception e) {
                Log.e("SearchDialog", "selectResult: ", e);
            }
        } else {
            Log.d("SearchDialog", "selectResult::null");
        }
    }

    /**
     * Uses the texts stored by setMessage and hides the progress and result panels.
     */
    public void showMessageState() {
        this.state = STATE_MESSAGE;
        this.messageTitleView.setText(messageTitle);
        this.messageTextView.setText(messageText);
        this.messageLayout.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.GONE);
    }

    public void showResultState() {
        this.state = STATE_RESULTS;
        // Re-attaches the static adapter to the freshly inflated list; the message panel's
        // visibility is left as it is.
        this.resultList.setAdapter(adapter);
        this.resultLayout.setVisibility(View.VISIBLE);
        this.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the adapter statically so a recreated view can show the same results. It also makes
     * the dialog cancelable, which onCreateView does not allow in the searching or message modes.
     */
    public void showResults(final SearchResultAdapter searchResultAdapter) {
        setCancelable(true);
        this.state = STATE_RESULTS;
        this.adapter = searchResultAdapter;
        this.resultList.setAdapter(searchResultAdapter);
        this.progressLayout.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancelling resets the mode, so the next dialog opens in searching.
        resetState();
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View rootView = inflater.inflate(R.layout.dialog_searching, container, false);

        final Button btOk = (Button) rootView.findViewById(R.id.button_ok);
        final Button btOkMessage = (Button) rootView.findViewById(R.id.button_ok_message);
        final Button btCancel = (Button) rootView.findViewById(R.id.button_cancel);
        this.progressLayout = (LinearLayout) rootView.findViewById(R.id.search_progress);
        this.resultLayout = (RelativeLayout) rootView.findViewById(R.id.search_result);
        this.messageLayout = (RelativeLayout) rootView.findViewById(R.id.search_result_message);
        this.messageTitleView = (TextView) rootView.findViewById(R.id.central_list_message_title);
        this.messageTextView = (TextView) rootView.findViewById(R.id.central_list_message);
        this.resultList = (ListView) rootView.findViewById(R.id.lv_search_results);

        // Restore the views for the current search state
        if (SearchDialog.state == STATE_RESULTS) {
            // Only the result mode lets the user cancel; in searching and message modes a button
            // must be used.
            setCancelable(true);
            showResultState();
        } else {
            setCancelable(false);
            if (SearchDialog.state == STATE_SEARCHING) {
                this.progressLayout.setVisibility(View.VISIBLE);
                this.resultLayout.setVisibility(View.GONE);
                this.messageLayout.setVisibility(View.GONE);
            } else if (SearchDialog.state == STATE_MESSAGE) {
                showMessageState();
            }
        }

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d("SearchDialog", "onCreateView::btOk::setOnClickListener::onClick");
                confirmSelection();
            }
        });
        btOkMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d("SearchDialog", "onCreateView::btOkMessage::setOnClickListener::onClick");
                try {
                    dismiss();
                } catch (final Exception e) {
                    Log.e("SearchDialog", "onClick: ", e);
                }
                // The reset runs after dismiss, and also when dismiss throws, because that
                // exception is caught.
                resetState();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.d("SearchDialog", "onCreateView::btCancel::setOnClickListener::onClick");
                try {
                    dismiss();
                } catch (final Exception e) {
                    Log.e("SearchDialog", "onClick: ", e);
                }
                resetState();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void setMessage(final String message, final String messageTitle) {
        // Only stores the texts and the mode; nothing on screen changes until showMessageState
        // runs or the view is rebuilt, where onCreateView picks up the message mode. This makes it
        // usable before the view exists.
        SearchDialog.state = SearchDialog.STATE_MESSAGE;
        SearchDialog.messageTitle = messageTitle;
        SearchDialog.messageText = message;
    }
}
