/*
 * Offers two image sources, labelled from the first two entries of a string array, and forwards
 * the choice to whichever host activity was named when the dialog was built. The host name and the
 * isOnStart flag live in static fields set by the factory methods, so every instance shares them
 * and the most recent factory call wins. A tap checks runtime permissions, calls the matching
 * method on the host, and then dismisses. The first option passes 1 or uses the host's capture
 * method, and the second passes 2 or uses its gallery method. Dismissal while isOnStart is still
 * set sends the two floor plan hosts back.
 */
package br.com.brisaro.am.iot.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.ActiveLineActivity;
import br.com.brisaro.am.iot.activity.FloorPlanActivity;
import br.com.brisaro.am.iot.activity.PreferenceScreenFragment;
import br.com.brisaro.am.iot.cloud.mvp.createaccount.CreateAccountActivity;
import br.com.brisaro.am.iot.cloud.mvp.createuser.CreateUserActivity;
import br.com.brisaro.am.iot.cloud.mvp.edituser.EditUserActivity;
import br.com.brisaro.am.iot.cloud.mvp.floorplan.ActiveCloudFloorPlan;
import br.com.brisaro.am.iot.src.ui.newalarmstation.NewAlarmStationActivity;
import br.com.brisaro.am.iot.utils.JCAMApplication;

public class ImagePickDialog extends DialogFragment {

    /**
     * When this is true at dismissal, the floor plan hosts receive onBackPressed. Each floor plan
     * branch below clears it before acting, so a successful pick does not also navigate back. Only
     * newInstanceOnStart sets it; newInstance and newInstanceForActivity leave the previous value
     * in place.
     */
    private static boolean isOnStart;
    /**
     * Host key compared against the switch labels below. It must be non-null when an option is
     * tapped, because a switch on a null String throws NullPointerException. A value that matches
     * no label makes the tap do nothing and leaves the dialog open.
     */
    private static String activityName;

    public ImagePickDialog() {
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View rootView = inflater.inflate(R.layout.dialog_image_picker, container, false);
        // The array needs at least two entries: items[0] labels the first option and items[1] the
        // second.
        final String[] items = getResources().getStringArray(R.array.am_image_picker_items_array);
        final TextView textOne = (TextView) rootView.findViewById(R.id.image_pick_option_one);
        textOne.setText(items[0]);
        // After recreation the saved key is preferred; if the bundle lacks it, the current static
        // value is kept as the default.
        if (savedInstanceState != null) {
            activityName = savedInstanceState.getString("mActivity", activityName);
        }
        textOne.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(final View v) {
                // The first option needs both CAMERA and WRITE_EXTERNAL_STORAGE granted; if either
                // is missing, a failure toast is shown and the dialog stays open. Permissions are
                // only checked here, never requested.
                final int hasCameraPermission = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.CAMERA);
                final int writeExternalStoragePermission = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Replaces the process-wide VM policy with an empty one, so no VM checks stay
                // active for what the host does next. This runs whether or not the permissions
                // turn out to be granted.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED
                        && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    Log.i("-JFL-", "(ImagePickDialog) selected camera pick, activity: " + activityName);
                    // Each case casts getActivity() to the host type named by its label, so the
                    // actual host must be that class or the cast throws ClassCastException. The
                    // integer passed to the host methods is 1 for this option and 2 for the second
                    // one.
                    switch (activityName) {
                        case "FloorPlanActivity":
                            // Cleared before the host call so that the dismiss below does not
                            // trigger onBackPressed in onDismiss.
                            isOnStart = false;
                            ((FloorPlanActivity) getActivity()).takePicture();
                            // dismiss() can throw, for example after the host has saved its state;
                            // the exception is logged instead of escaping the tap handler.
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "ActiveCloudFloorPlanActivity":
                            isOnStart = false;
                            ((ActiveCloudFloorPlan) getActivity()).captureImage();
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "NewAlarmStationActivity":
                            ((NewAlarmStationActivity) getActivity()).startImagePicker(1);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "ActiveLineActivity":
                            ((ActiveLineActivity) getActivity()).pickImageSource(1);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "CreateAccountActivity":
                            ((CreateAccountActivity) getActivity()).pickImage(1);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "CreateUserActivity":
                            ((CreateUserActivity) getActivity()).pickImage(1);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "EditUserActivity":
                            ((EditUserActivity) getActivity()).launchImagePicker(1);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                    }
                }else{
                    final Toast toast = Toast.makeText(JCAMApplication.getAppContext(), JCAMApplication.getAppContext().getString(R.string.failure), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        final TextView textTwo = (TextView) rootView.findViewById(R.id.image_pick_option_two);
        textTwo.setText(items[1]);
        textTwo.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(final View v) {
                // The second option needs only WRITE_EXTERNAL_STORAGE; a denial shows the same
                // failure toast and keeps the dialog open.
                final int writeExternalStoragePermission = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    Log.i("-JFL-", "(ImagePickDialog) selected file pick, activity: " + activityName);
                    switch (activityName) {
                        case "FloorPlanActivity":
                            // Besides opening the gallery, both floor plan hosts get
                            // setSelectImageAppVisible(true). isOnStart is cleared first so the
                            // dismiss does not send them back.
                            isOnStart = false;
                            ((FloorPlanActivity) getActivity()).pickImageFromGallery();
                            ((FloorPlanActivity) getActivity()).setSelectImageAppVisible(true);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "ActiveCloudFloorPlanActivity":
                            isOnStart = false;
                            ((ActiveCloudFloorPlan) getActivity()).openMediaGallery();
                            ((ActiveCloudFloorPlan) getActivity()).setSelectImageAppVisible(true);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "NewAlarmStationActivity":
                            ((NewAlarmStationActivity) getActivity()).startImagePicker(2);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "ActiveLineActivity":
                            ((ActiveLineActivity) getActivity()).pickImageSource(2);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "CreateAccountActivity":
                            ((CreateAccountActivity) getActivity()).pickImage(2);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "CreateUserActivity":
                            ((CreateUserActivity) getActivity()).pickImage(2);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                        case "EditUserActivity":
                            ((EditUserActivity) getActivity()).launchImagePicker(2);
                            try {
                                ImagePickDialog.this.dismiss();
                            } catch (final Exception e) {
                                Log.e("ImagePickDialog", "onClick: ", e);
                            }
                            break;
                    }
                }else{
                    final Toast toast = Toast.makeText(JCAMApplication.getAppContext(), JCAMApplication.getAppContext().getString(R.string.failure), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // With setRetainInstance(true), the dialog's dismiss message would otherwise be sent when
        // the view is torn down on a configuration change, closing a dialog meant to survive it.
        // Clearing the message keeps the retained dialog open.
        if ((getDialog() != null) && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, including those issued after a successful pick. Those paths
        // have already cleared isOnStart, so only a cancel, or another dismissal with the flag
        // still set, sends the floor plan hosts back. Example: built with
        // newInstanceOnStart("FloorPlanActivity", true) and then cancelled, the host's
        // onBackPressed() is called.
        if ("FloorPlanActivity".equals(activityName) && isOnStart) {
            getActivity().onBackPressed();
        }
        if ("ActiveCloudFloorPlanActivity".equals(activityName)) {
            Log.i("-JFL-", "(onCancel) [ActiveCloudFloorPlan] Select FloorPlan");
            if (isOnStart) {
                Log.i("-JFL-", "(onCancel) [ActiveCloudFloorPlan] isOnStart of FloorPlan");
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView can restore the host key if the static field has been reset, for
        // example after the process is recreated.
        outState.putString("mActivity", activityName);
    }

    public static ImagePickDialog newInstance(final String activity){
        final ImagePickDialog imagePickDialog = new ImagePickDialog();
        // Only the static key is set; isOnStart keeps whatever an earlier factory call left.
        activityName = activity;
        imagePickDialog.setRetainInstance(true);
        return imagePickDialog;
    }

    public static ImagePickDialog newInstanceOnStart(final String activity, final boolean isOnStart){
        final ImagePickDialog imagePickDialog = new ImagePickDialog();
        // Assigns the static flag, which the parameter of the same name shadows here.
        ImagePickDialog.isOnStart = isOnStart;
        activityName = activity;
        imagePickDialog.setRetainInstance(true);
        return imagePickDialog;
    }

    /**
     * Sets the same state as newInstance.
     */
    public static ImagePickDialog newInstanceForActivity(final String activity, final PreferenceScreenFragment mPreferenceFragment){
        final ImagePickDialog imagePickDialog = new ImagePickDialog();
        activityName = activity;
        imagePickDialog.setRetainInstance(true);
        return imagePickDialog;
    }
}
