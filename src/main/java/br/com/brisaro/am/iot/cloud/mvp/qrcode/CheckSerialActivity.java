/*
 * Lets the user scan a QR code with the back camera and returns the digits it contains to the
 * launching activity. onCreate reads the alarm model and connection mode from the intent extras,
 * then either starts the camera or asks for camera permission; onRequestPermissionsResult starts
 * the camera once permission is granted. The first decoded code is reduced to digits and sent back
 * by onSerialChecked as a RESULT_OK intent carrying the serial, model and mode. A hint panel
 * dismissed by a button stays hidden across recreation through the saved instance state.
 */
package br.com.brisaro.am.iot.cloud.mvp.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

public class CheckSerialActivity extends BaseCloudActivity
    implements CheckSerialCallbacks, ActivityCompat.OnRequestPermissionsResultCallback,
    QRCodeReaderView.OnQRCodeReadListener {

  /**
   * Container the decoder layout is inflated into; it also anchors the permission snackbars.
   */
  private ViewGroup mainLayout;

  private QRCodeReaderView cameraView;

  private PointsOverlayView pointsOverlay;

  private Button knowButton;

  /**
   * True once the hint panel has been hidden; saved under "isUnderstood" so that a recreated
   * activity hides the panel again.
   */
  private boolean understood = false;

  /**
   * Passed back unchanged in the result intent; stays null if the launching intent had no extras,
   * as does connectionMode.
   */
  private String alarmModel;

  private String connectionMode;

  /**
   * Runs only once camera permission is granted. With attachToRoot true, inflate returns
   * mainLayout itself, so the lookups on rootView search the whole inflated content.
   */
  private void initCamera() {
    LayoutInflater inflater = getLayoutInflater();
    final View rootView = inflater.inflate(R.layout.content_decoder, mainLayout, true);
    knowButton = (Button) rootView.findViewById(R.id.bt_i_know);
    cameraView = (QRCodeReaderView) rootView.findViewById(R.id.qrdecoderview);
    pointsOverlay = (PointsOverlayView) rootView.findViewById(R.id.points_overlay_view);
    // Autofocus is retriggered every 2000 milliseconds.
    cameraView.setAutofocusInterval(2000L);
    cameraView.setOnQRCodeReadListener(this);
    cameraView.setBackCamera();
    knowButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        hideUnderstoodHint(rootView);
      }
    });
    cameraView.startCamera();
  }

  @Override protected String getPresenterName() {
    return CheckSerialView.class.getCanonicalName();
  }

  /**
   * Runs when the cloud session is rejected: marks the user logged out, clears the stored account,
   * password and token, and tears down any live connection or active cloud before showing a dialog
   * the user cannot cancel.
   */
  @Override public void showLoginRequired() {
    PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
    PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
    PreferencesManager.clearAccount(JCAMApplication.getAppContext());
    PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
    PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
    if (CommunicationManager.getInstance().isConnected()
        || presenter.getCloudService().getConnectedActiveCloud() != null) {
      CommunicationManager.getInstance().disconnect();
      presenter.getCloudService().setConnectedActiveCloud(null);
    }
    showInvalidTokenDialog();
  }

  public void onSerialChecked(String serial) {
    Log.d(logTag, "onSerialChecked() called with: serial = [" + serial + "]");
    // Removing the listener first stops later frames from producing another result; the caller
    // reads the serial, mode and model through these extra keys.
    cameraView.setOnQRCodeReadListener(null);
    Intent result = new Intent();
    result.setAction("br.com.brisaro.am.iot.SELECT_SEARCH_ALARM_STATION");
    com.activeandroid.util.Log.d(logTag, "selectResult::not null::serial number:" + serial);
    result.putExtra(
        "SELECTED_ALARMSTATION_SERIAL_NUMBER", serial);
    result.putExtra(
        "SELECTED_ALARMSTATION_CONNECTION_MODE", connectionMode);
    result.putExtra(
        "SELECTED_ALARMSTATION_MODEL", alarmModel);
    setResult(Activity.RESULT_OK, result);
    finish();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    setResult(Activity.RESULT_CANCELED);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startMvpOps();
    setContentView(R.layout.activity_decoder);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Missing keys fall back to SMART_CLOUD_18 and the IOT connection key; a null bundle leaves
      // both fields null.
      alarmModel = bundle.getString("SELECTED_ALARMSTATION_MODEL",
          DeviceModel.SMART_CLOUD_18.toString());
      connectionMode = bundle.getString("SELECTED_ALARMSTATION_CONNECTION_MODE",
          ConnectionType.IOT.getKey());
    }

    mainLayout = (ViewGroup) findViewById(R.id.main_layout);
    // Without permission the camera is not created here, and cameraView stays null until
    // onRequestPermissionsResult calls initCamera.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED) {
      initCamera();
    } else {
      requestCameraPermission();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // cameraView is null while permission is pending or denied, hence the null check here and in
    // onResume.
    if (cameraView != null) {
      cameraView.stopCamera();
    }
  }

  /**
   * Counts decoded frames; only the value 1 triggers delivery, so reads that arrive while the
   * activity is closing are ignored.
   */
  int contor = 0;

  @Override public void onQRCodeRead(String text, PointF[] points) {
    pointsOverlay.setPoints(points);
    contor = contor + 1;
    String RXString = text;
    Log.d("QRCodeRead: ", RXString);
    // Whitespace is removed first, then every non-digit run, so "SN: 12-345" becomes "12345"; text
    // without digits yields an empty serial.
    RXString = RXString.replaceAll("\\s+", "");
    RXString = RXString.replaceAll("\\D+", "");

    // only the first read code is delivered
    if (contor == 1) {
      Log.d("QRCodeRead sent: ", RXString);
      onSerialChecked(RXString);
      finish();
    }
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Hides the hint again if it was dismissed before recreation; the default of false leaves it
    // visible.
    if (savedInstanceState != null && savedInstanceState.getBoolean("isUnderstood")) {
      hideUnderstoodHint(mainLayout.getRootView());
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (cameraView != null) {
      cameraView.startCamera();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Request code 0 matches the one used in requestCameraPermission; a denial or an empty result
    // array, as from a cancelled request, leaves the camera off.
    if (requestCode == 0 && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      initCamera();
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isUnderstood", understood);
  }

  public void showInvalidTokenDialog() {
    // Any exception while building or showing the dialog is logged and swallowed, so the activity
    // keeps running.
    try {
      InvalidTokenDialog itd = InvalidTokenDialog.newInstance(getSupportFragmentManager(),
          getString(R.string.dialog_invalid_token));
      itd.setCancelable(false);
      itd.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      itd.showDialog(getSupportFragmentManager());
    } catch (Exception e) {
      Log.e(logTag, "onShowError: ", e);
    }
  }

  @Override public void showUpdateDialog(int messageToShow) {
  }

  @Override protected void attachPresenter(CloudView view) {
    // The base class passes this activity in as the view, so the cast to CheckSerialCallbacks
    // holds.
    this.presenter = new CheckSerialPresenter((CheckSerialCallbacks) view);
  }

  private void hideUnderstoodHint(View rootView) {
    LinearLayout layoutQrCodeText = (LinearLayout) rootView.findViewById(R.id.layout_qrcode_text);
    layoutQrCodeText.setVisibility(View.INVISIBLE);
    knowButton.setVisibility(View.INVISIBLE);
    understood = true;
  }

  private void requestCameraPermission() {
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
      // Provide an additional rationale to the user. This would happen if the user denied the
      // request previously, but didn't check the "Don't ask again" checkbox.
      try {
        Snackbar.make(mainLayout, "Camera access is required to display the camera preview.",
            Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
          @Override public void onClick(View view) {
            ActivityCompat.requestPermissions(CheckSerialActivity.this, new String[] {
                Manifest.permission.CAMERA
            }, 0);
          }
        }).show();
      } catch (Exception e) {
        Log.e(logTag, "requestCameraPermission: ", e);
      }
    } else {
      // Camera permission has not been granted yet. Request it directly.
      Snackbar.make(mainLayout, "Permission is not available. Requesting camera permission.",
          Snackbar.LENGTH_SHORT).show();
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
    }
  }
}
