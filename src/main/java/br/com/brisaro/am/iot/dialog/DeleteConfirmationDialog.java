/*
 * Asks the user to confirm a floor-plan or zone change and, on confirm, calls the hosting activity
 * according to two strings: action picks the operation and source picks the activity class that
 * getActivity() is cast to. newInstance stores every value in static fields and copies them into
 * the fragment's arguments; onCreate copies the arguments back into the statics, and onCreateView
 * reads the statics. Any value the chosen newInstance does not set keeps what the static field
 * last held. Cancel and each matched action end with dismiss.
 */
package br.com.brisaro.am.iot.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.FloorPlanActivity;
import br.com.brisaro.am.iot.cloud.mvp.floorplan.ActiveCloudFloorPlan;

public class DeleteConfirmationDialog extends DialogFragment {

    private static final String tag = DeleteConfirmationDialog.class.getCanonicalName();

    private static String message;
    private static String title;
    private static String confirmText;
    private static String action;
    private static String source;
    private static int zoneId;

    /**
     * Snapshots the current static values into a Bundle; arguments persist with the fragment, so
     * onCreate can restore them when the process is recreated and the statics are back at their
     * defaults.
     */
    private static Bundle buildArguments() {
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("title", title);
        args.putString("confirmText", confirmText);
        args.putString("action", action);
        args.putString("source", source);
        args.putInt("zoneId", zoneId);
        return args;
    }

    /**
     * Each call creates a new fragment instead of reusing one by tag; zoneId is read only by the
     * deleting_zone action.
     */
    public static DeleteConfirmationDialog newInstance(String source, String action, int zoneId, String title, String message,  String confirmText) {
        DeleteConfirmationDialog cariarDialog = new DeleteConfirmationDialog();
        DeleteConfirmationDialog.action = action;
        DeleteConfirmationDialog.source = source;
        DeleteConfirmationDialog.message = message;
        DeleteConfirmationDialog.title = title;
        DeleteConfirmationDialog.confirmText = confirmText;
        DeleteConfirmationDialog.zoneId = zoneId;
        cariarDialog.setArguments(buildArguments());
        cariarDialog.setRetainInstance(true);
        return cariarDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Restoring from arguments overwrites the statics with this fragment's own values, in case
        // another newInstance call changed them meanwhile.
        if (args != null) {
            message = args.getString("message");
            title = args.getString("title");
            confirmText = args.getString("confirmText");
            action = args.getString("action");
            source = args.getString("source");
            zoneId = args.getInt("zoneId");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_delete_zone, container, false);
        final TextView messageView = (TextView) v.findViewById(R.id.tv_floor_plan_message);
        messageView.setText(message);
        final TextView titleView = (TextView) v.findViewById(R.id.tv_title_dialog_floor_plan);
        titleView.setText(title);
        final Button confirmButton = (Button) v.findViewById(R.id.bt_confirm_zone_dialog);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps action to a number: "editing_floor_plan" gives 2, "deleting_floor_plan" 1,
                // "deleting_zone" 0; any other string leaves -1, which reaches default and only
                // dismisses.
                int query = -1;
                switch (action) {
                    case "editing_floor_plan":
                        query = 2;
                        break;
                    case "deleting_floor_plan":
                        query = 1;
                        break;
                    case "deleting_zone":
                        query = 0;
                        break;
                }

                switch (query){
                    case 0:
                        // Only the two source names below are handled; for any other source this
                        // case does nothing and the dialog stays open.
                        switch (source){
                            case "FloorPlanActivity":
                                ((FloorPlanActivity) getActivity()).removeZoneSprite(zoneId);
                                try { dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e); }
                                break;
                            case "ActiveCloudFloorPlanActivity":

                                ((ActiveCloudFloorPlan) getActivity()).removeZone(zoneId);
                                try { dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e); }
                                break;
                        }
                        break;
                    case 1:
                        switch (source){
                            case "FloorPlanActivity":
                                // A failure in the activity call is logged and the dialog is still
                                // dismissed.
                                try {
                                    ((FloorPlanActivity) getActivity()).deleteFloorplanAndExit();
                                } catch (Exception e){
                                    Log.e("ACME ERROR", e.getMessage());
                                }
                                try { dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e); }
                                break;
                            case "ActiveCloudFloorPlanActivity":
                                try {
                                    ((ActiveCloudFloorPlan) getActivity()).removeFloorPlanAndExit();
                                } catch (Exception e){
                                    Log.e("ACME ERROR", e.getMessage());
                                }
                                try { dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e); }
                                break;
                        }
                        break;
                    case 2:
                        switch (source){
                            case "FloorPlanActivity":
                                // Editing deletes the current floor plan first and then shows the
                                // floor-plan picker again; if the delete throws, the picker is not
                                // shown.
                                try {
                                    ((FloorPlanActivity) getActivity()).deleteFloorplan();
                                    ((FloorPlanActivity) getActivity()).showFloorPlanPicker(true);
                                } catch (Exception e){
                                    Log.e("ACME ERROR", e.getMessage());
                                }
                                try { dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e); }
                                break;
                            case "ActiveCloudFloorPlanActivity":
                                // The same order and error handling for the ActiveCloudFloorPlan
                                // host: remove the plan, then call selectFloorPlan(true).
                                try {
                                    ((ActiveCloudFloorPlan) getActivity()).removeFloorPlan();
                                    ((ActiveCloudFloorPlan) getActivity()).selectFloorPlan(true);
                                } catch (Exception e){
                                    Log.e("ACME ERROR", e.getMessage());
                                }
                                try { dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e); }
                                break;
                        }
                        break;
                    default:
                        try { dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e); }
                        break;
                }
            }
        });
        final Button cancelButton = (Button) v.findViewById(R.id.bt_cancel_delete_zone_dialog);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try { dismiss(); } catch (Exception e) { Log.e(tag, "onClick: ", e); }
            }
        });
        // Hides the window title bar so the layout's title view is the only heading.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when its view is torn down on a
        // configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }


    /**
     * Leaves zoneId untouched, so buildArguments copies whatever zoneId the static field already
     * holds; the floor-plan actions do not read it.
     */
    public static DeleteConfirmationDialog newInstance(String source, String action, String title, String message, String confirmText) {
        DeleteConfirmationDialog cariarDialog = new DeleteConfirmationDialog();
        DeleteConfirmationDialog.action = action;
        DeleteConfirmationDialog.source = source;
        DeleteConfirmationDialog.message = message;
        DeleteConfirmationDialog.confirmText = confirmText;
        DeleteConfirmationDialog.title = title;
        cariarDialog.setArguments(buildArguments());
        cariarDialog.setRetainInstance(true);
        return cariarDialog;
    }
}
