/*
 * Lets a user change one alarm-station user's password and permission switches, or lets a station
 * admin change a cloud user's permission mask. onCreate reads the "associated_user" extra. An
 * AssociatedUser value takes the cloud path: editCloudUser, then submitCloudPermissions through
 * the bound CloudiaService. A positive int id looks the user up in CommunicationManager's station
 * and edits a copy, editedUser, so originalUser changes only after the station confirms. The
 * confirm button runs submitEditUserCommand, which picks the path by whether cloudUser is set.
 * While resumed, the activity is the ConnectionPresenter's view and listener, and that presenter's
 * callbacks open the connecting, waiting, reconnect, password and error dialogs.
 */
package br.com.brisaro.am.iot.cloud.mvp.editchilduser;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.BaseActivity;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.activity.TabActivity;
import br.com.brisaro.am.iot.association.ConnectionPresenter;
import app.alarm.codes.CloudResultCode;
import app.permission.AlarmPermission;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.AssociatedUser;
import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;
import br.com.brisaro.am.iot.cloud.model.api.UpdateUserPermissionsRequest;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.cloud.mvp.users.AlarmStationUsersActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialog.ConnectingDialog;
import br.com.brisaro.am.iot.dialog.ReconnectDialog;
import br.com.brisaro.am.iot.dialogs.passworddialog.PasswordDialogFragment;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmStationUser;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.m.PresenterView;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.InvalidTokenDialogHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.utils.UserAuthType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class EditAssociatedUserActivity extends BaseActivity implements PresenterView,
		ConnectionPresenter.ReconnectListener,
		EditChildUserMarker {

	@BindView(R.id.et_am_edit_child_user_name) TextView etAssociatedUserName;

	@BindView(R.id.et_am_edit_child_user_pass) EditText etAssociatedUserPass;

	@BindView(R.id.tv_am_edit_child_user_name) TextView tvAssociatedUserName;

	@BindView(R.id.tv_am_edit_child_user_pass) TextView tvAssociatedUserPass;

	@BindView(R.id.sw_am_edit_cloud_perm_arm) SwitchCompat switchPermArm;

	@BindView(R.id.sw_am_edit_cloud_perm_desarm) SwitchCompat switchPermDisarm;

	@BindView(R.id.sw_am_edit_cloud_perm_inhibit) SwitchCompat switchPermInhibit;

	@BindView(R.id.sw_am_edit_cloud_perm_notify) SwitchCompat switchPermNotify;

	@BindView(R.id.sw_am_edit_cloud_perm_pgm) SwitchCompat switchPermPgmOn;

	@BindView(R.id.sw_am_edit_cloud_perm_connect) SwitchCompat switchPermConnect;

	@BindView(R.id.sw_am_edit_cloud_perm_desl_pgm) SwitchCompat switchPermPgmOff;

	@BindView(R.id.cl_am_permission_layout) ConstraintLayout permissionLayout;

	@BindView(R.id.cl_am_edit_child_user_name) ConstraintLayout nameLayout;

	@BindView(R.id.bt_am_edit_child_user_confirm) Button buttonConfirmChildEdit;

	private WaitDialog waitingDialog;

	/**
	 * Holds the response-subject subscription made on confirm; onDestroy disposes it if it is
	 * still live.
	 */
	private io.reactivex.disposables.Disposable subscription;

	/**
	 * The ConnectionPresenter singleton, fetched again in each onResume and detached from this
	 * view in onPause.
	 */
	private ConnectionPresenter alarmStationSession;

	/**
	 * originalUser is the station's own object; editedUser is a copy the form writes into, copied
	 * back into originalUser only on a true response.
	 */
	private AlarmStationUser originalUser, editedUser;

	private AlarmStation alarmStation;

	/**
	 * True when the logged-in station profile is ADMINISTRATOR, or always on the cloud path; it
	 * drives form visibility, the permission level and where back navigation goes.
	 */
	private Boolean isAdmin = false;

	/**
	 * Written only by the password watcher; saveIfValid uses it to gate the station update.
	 */
	private boolean passwordValid = false;

	private CustomErrorDialog connectDialog;

	private ConnectingDialog connectingDialog;

	/**
	 * Stays -1 unless the extra is a positive int; onResume stores it as the last user, including
	 * -1.
	 */
	private int associatedUserId = -1;

	/** Arm, disarm, inhibit, notify, PGM on, PGM off and connect (the programming a connection loads). */
	private static final AlarmPermission[] CLOUD_PERMISSIONS = {AlarmPermission.Arm, AlarmPermission.Disarm,
			AlarmPermission.Inhibit, AlarmPermission.ReceiveNotification, AlarmPermission.ActivatePGM,
			AlarmPermission.DeactivatePGM, AlarmPermission.ReceiveProgramming};

	/**
	 * Non-null only on the cloud path; it selects submitCloudPermissions on confirm and the unbind
	 * in onDestroy.
	 */
	private AssociatedUser cloudUser;

	/**
	 * Loaded from the "active_cloud_code" extra; only its serial number is used, in the
	 * permissions request.
	 */
	private ActiveCloud cloud;

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; submitCloudPermissions
	 * calls it directly.
	 */
	private CloudiaService cloudService;

	private final ServiceConnection cloudConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			cloudService = ((CloudiaService.CloudiaBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			cloudService = null;
		}
	};

	/**
	 * Validates on every edit, checking in this order: a valid code for the station model enables
	 * confirm; a blank field gets the empty-password error; anything else gets the size error.
	 * populateForm's setText also fires this, so alarmStation must be set first.
	 */
	private void setupPasswordWatcher() {
		etAssociatedUserPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// not implemented
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// not implemented
			}

			@Override
			public void afterTextChanged(Editable editable) {
				final String password = etAssociatedUserPass.getText().toString();
				if (ConnectionHelper.isValidCode(password, alarmStation.getModel().toString())) {
					enableConfirmButton();
					etAssociatedUserPass.setError(null);
					passwordValid = true;
				} else if (etAssociatedUserPass.getText().toString().trim().isEmpty()) {
					disableConfirmButton();
					etAssociatedUserPass.setError(getResources().getString(R.string.createActiveEmptyPassword));
					passwordValid = false;
				} else {
					disableConfirmButton();
					etAssociatedUserPass.setError(getResources().getString(R.string.password_size_error));
					passwordValid = false;
				}

			}
		});
	}

	/**
	 * Clears the authenticated flag, then starts MyPlacesActivity in a new, cleared task, so it
	 * becomes the only screen.
	 */
	private void goToMyPlaces() {
		CommunicationManager.getInstance().setAuthenticated(false);
		final Intent intent = new Intent(this, MyPlacesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Copies the form into editedUser only when the last watcher pass found the password valid,
	 * and returns that flag.
	 */
	private boolean saveIfValid() {
		if (passwordValid) {
			populateUserFromForm();
		}
		return passwordValid;
	}

	/**
	 * For example, an admin editing the ADMINISTRATOR user gets ADM_PASSWORD, an admin editing any
	 * other user gets USER_COMPLETE, and a non-admin gets USER_NAME_AND_PASSWORD.
	 */
	private UserAuthType resolvePermissionLevel() {
		if (isAdmin && editedUser.getCode() == AlarmSource.ADMINISTRATOR) {
			return UserAuthType.ADM_PASSWORD;
		} else if (isAdmin) {
			return UserAuthType.USER_COMPLETE;
		} else {
			return UserAuthType.USER_NAME_AND_PASSWORD;
		}
	}

	/**
	 * The parameter says whether the edited user is the administrator, and the field says whether
	 * the logged-in profile is. Admin on admin shows only the password. Admin on another user
	 * disables the password and shows the name and permissions. A non-admin edits the password,
	 * sees the name, and has permissions hidden.
	 */
	private void updateFormVisibility(boolean isAdmin) {
		if (isAdmin && this.isAdmin) {
			etAssociatedUserPass.setEnabled(true);
			nameLayout.setVisibility(View.GONE);
			permissionLayout.setVisibility(View.GONE);
		} else if (this.isAdmin) {
			etAssociatedUserPass.setEnabled(false);
			nameLayout.setVisibility(View.VISIBLE);
			permissionLayout.setVisibility(View.VISIBLE);
		} else {
			etAssociatedUserPass.setEnabled(true);
			nameLayout.setVisibility(View.VISIBLE);
			permissionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The name is never read back, so only the password and the seven switches reach editedUser.
	 */
	private void populateUserFromForm() {
		editedUser.setPass(etAssociatedUserPass.getText().toString());

		editedUser.setHasArmPermission(switchPermArm.isChecked());
		editedUser.setHasDisarmPermission(switchPermDisarm.isChecked());
		editedUser.setHasInhibitPermission(switchPermInhibit.isChecked());
		editedUser.setHasNotificationPermission(switchPermNotify.isChecked());
		editedUser.setHasActivatePgmPermission(switchPermPgmOn.isChecked());
		editedUser.setHasDeactivatePgmPermission(switchPermPgmOff.isChecked());
		editedUser.setHasConnectionPermission(switchPermConnect.isChecked());
	}

	@Override
	public void showInvalidTokenDialog() {
		InvalidTokenDialogHelper.showInvalidTokenDialog(getSupportFragmentManager(), this);
	}

	/**
	 * Setting the password text fires the watcher, which sets passwordValid and the confirm button
	 * from the loaded password.
	 */
	public void populateForm() {
		etAssociatedUserName.setText(editedUser.getName());
		etAssociatedUserPass.setText(editedUser.getPass());

		switchPermArm.setChecked(editedUser.getHasArmPermission());
		switchPermDisarm.setChecked(editedUser.getHasDisarmPermission());
		switchPermInhibit.setChecked(editedUser.getHasInhibitPermission());
		switchPermNotify.setChecked(editedUser.getHasNotificationPermission());
		switchPermPgmOn.setChecked(editedUser.getHasActivatePgmPermission());
		switchPermPgmOff.setChecked(editedUser.getHasDeactivatePgmPermission());
		switchPermConnect.setChecked(editedUser.getHasConnectionPermission());
	}

	@Override
	public void showError(String message) {
		// newInstance may return null, in which case nothing is shown.
		connectDialog = CustomErrorDialog.newInstance(getSupportFragmentManager(), message);

		if (connectDialog != null) {
			connectDialog.setCancelable(false);
			connectDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
			connectDialog.showDialog(getSupportFragmentManager());
		}
	}

	@Override
	public void showInfo(final String alarmStationName) {
		Log.d("EditAssociatedUserActiv", "showConnectedToAlarmStation() called with: name = [" + alarmStationName + "]");
		// runOnUiThread lets a presenter callback run this from any thread; it shows a toast and
		// dismisses any dialog tagged "dialog_connecting".
		this.runOnUiThread(() -> {
			final String name = alarmStationName;

			Toast.makeText(EditAssociatedUserActivity.this, getString(R.string.you_are_connected_to) +
					" " + name, Toast.LENGTH_LONG).show();
			try {
				ConnectingDialog fragment = (ConnectingDialog) getSupportFragmentManager().findFragmentByTag("dialog_connecting");
				if (fragment != null) {
					Log.wtf("Dialog", "connectingDialog != null ! ");
					fragment.dismiss();
				} else {
					Log.wtf("Dialog", "removeConnectingDialog: ");
				}
			} catch (Exception e) {
				Log.e("EditAssociatedUserActiv", "run: ", e);
			}
		});

		Log.d("Dialog", "showConnectedToAlarmStation() called with: name = [" + alarmStationName + "]");
	}

	public void disableConfirmButton() {
		buttonConfirmChildEdit.setEnabled(false);
	}

	@Override
	public void showWarning(String message) {
		try {
			// The dialog's cancel action closes this activity rather than only the dialog.
			this.connectingDialog = ConnectingDialog.newInstance(message, getSupportFragmentManager());
			this.connectingDialog.setCancelListener(new ConnectingDialog.CancelListener() {
				@Override
				public void onCancel() {
					finish();
				}
			});
			FragmentManager fm = getSupportFragmentManager();
			connectingDialog.show(fm);

		} catch (Exception e) {
			Log.e("EditAssociatedUserActiv", "showConnectingToAlarmStationDialog: ", e);
		}
	}

	@Override
	public void onViewsReady() {
		Log.d("EditAssociatedUserActiv", "onProgrammingUpdated: ");
		// Re-copies originalUser, discarding any edits not yet saved, then refills the form on the
		// UI thread.
		editedUser = AlarmStationUser.copyUser(originalUser, null);

		runOnUiThread(this::populateForm);
	}

	@Override
	public void showNotice(String error) {
		Log.d("Dialog", "showAlarmStationConnectError() called with: message = [" + error + "]");

		try {
			// Dismissing this notice runs goToMyPlaces, leaving the station screens entirely.
			CustomErrorDialog noticeDialog =
					CustomErrorDialog.newInstance(getSupportFragmentManager(), error, () -> goToMyPlaces());
			noticeDialog.setCancelable(false);
			noticeDialog.setStyle(DialogFragment.STYLE_NORMAL,
					R.style.Theme_AppCompat_Light_Dialog_Alert);
			noticeDialog.showDialog(getSupportFragmentManager());
		} catch (Exception e) {
			Log.e("EditAssociatedUserActiv", "showAlarmStationConnectError: ", e);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent;
		// Admins return to the users list, with the cloud code forwarded only on the cloud path;
		// others return to TabActivity's last tab. CLEAR_TOP with SINGLE_TOP reuses an existing
		// instance instead of stacking a new one.
		if (isAdmin) {
			intent = new Intent(this, AlarmStationUsersActivity.class);
			if (cloudUser != null) {
				intent.putExtra("active_cloud_code", getIntent().getIntExtra("active_cloud_code", -1));
			}
		} else {
			intent = new Intent(this, TabActivity.class);
			intent.putExtra("navigateToLastTab", true);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_alarm_station_user);
		// ButterKnife.bind fills the @BindView fields through
		// EditAssociatedUserActivity_ViewBinding, so views must not be touched before this line.
		ButterKnife.bind(this);

		setupPasswordWatcher();
		Intent intent = getIntent();
		if (intent != null) {
			alarmStation = CommunicationManager.getInstance().getAlarmStation();
			// The same extra key is also read as a Serializable below; when it holds an
			// AssociatedUser, getIntExtra returns the -1 default.
			associatedUserId = intent.getIntExtra("associated_user", -1);
			// Without a positive id there is nothing to edit. onBackPressed runs while isAdmin is
			// still false, so it goes to TabActivity. A cloud station's user comes as an
			// AssociatedUser.
			if (intent.getSerializableExtra("associated_user") instanceof AssociatedUser) {
				editCloudUser((AssociatedUser) intent.getSerializableExtra("associated_user"));
			} else if (associatedUserId > 0) {
				originalUser = alarmStation.findUserById(associatedUserId);
				editedUser = AlarmStationUser.copyUser(originalUser, null);
				// isAdmin must be set before updateFormVisibility, which reads the field as well
				// as its argument.
				isAdmin = (alarmStation.getUserProfile().getProfileType() == AlarmSource.ADMINISTRATOR);

				updateFormVisibility(editedUser.getCode() == AlarmSource.ADMINISTRATOR);

				tvAssociatedUserName.setText(getString(R.string.editUserName, editedUser.getCode().getLabel()));
				tvAssociatedUserPass.setText(getString(R.string.editUserPassword, editedUser.getCode().getLabel()));

				// Runs after alarmStation is assigned, because the password setText inside it
				// triggers the watcher.
				populateForm();
			} else {
				// The early return also skips the toolbar setup below.
				onBackPressed();
				return;
			}

		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		// On the cloud path editedUser is null, so the plain user title is used.
		if (editedUser != null && editedUser.getCode() == AlarmSource.ADMINISTRATOR) {
			toolbar.setTitle(getResources().getString(R.string.edit_associated_user_adm));
		} else {
			toolbar.setTitle(getResources().getString(R.string.edit_associated_user_user));
		}
		this.setSupportActionBar(toolbar);
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setHomeButtonEnabled(true);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void releaseDatabase() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinding only when cloudUser is set matches the single bindService call in
		// editCloudUser.
		if (subscription != null && !subscription.isDisposed()) {
			subscription.dispose();
		}
		if (cloudUser != null) {
			unbindService(cloudConnection);
		}
		// Clears the shared CommunicationManager connection state as this screen goes away.
		CommunicationManager.getInstance().setConnectionState(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				onBackPressed();
				return super.onOptionsItemSelected(item);
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (alarmStationSession != null) {
			// Detaching here keeps presenter callbacks from reaching a paused activity; onResume
			// attaches again.
			alarmStationSession.setView(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		alarmStationSession = ConnectionPresenter.getInstance();
		PreferencesManager.setCurrentActivity(JCAMApplication.getAppContext(),
				EditAssociatedUserActivity.class.getName());
		PreferencesManager.setLastUser(JCAMApplication.getAppContext(), associatedUserId);

		alarmStationSession.setListener(this);
		alarmStationSession.setView(this);
	}

	@Override
	public void hideWaitDialog() {
		try {
			// Looks the dialog up by tag instead of trusting the field. dismissAllowingStateLoss
			// still works after the state has been saved.
			waitingDialog = (WaitDialog) getSupportFragmentManager().findFragmentByTag("waiting_fragment");

			if (waitingDialog != null) {
				waitingDialog.dismissAllowingStateLoss();
			}
		} catch (Exception e) {
			Log.e("EditAssociatedUserActiv", "hideWaitDialog: ", e);
		}
	}

	/**
	 * The station's admin edits a cloud user's permissions; the password stays the user's own.
	 */
	private void editCloudUser(AssociatedUser user) {
		cloudUser = user;
		// An absent extra passes -1 to loadActiveCloud.
		cloud = new CloudiaService().loadActiveCloud(getIntent().getIntExtra("active_cloud_code", -1));
		isAdmin = true;
		updateFormVisibility(false);
		// Falls back to the email when the cloud user has no name.
		etAssociatedUserName.setText(user.getName() != null ? user.getName() : user.getEmail());
		for (int i = 0; i < CLOUD_PERMISSIONS.length; i++) {
			// Each switch is on when its permission's bit is set in the role. For example, with
			// role 5 (binary 101), a code of 4 gives 5 & 4 = 4, so that switch is on.
			cloudSwitches()[i].setChecked((user.getRole() & CLOUD_PERMISSIONS[i].getCode()) != 0);
		}
		// This path never validates the password (the field is disabled), so confirm is enabled at
		// once.
		enableConfirmButton();
		bindService(new Intent(this, CloudiaService.class), cloudConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Index i must match CLOUD_PERMISSIONS[i]: arm, disarm, inhibit, notify, PGM on, PGM off, then
	 * connect against ReceiveProgramming.
	 */
	private SwitchCompat[] cloudSwitches() {
		return new SwitchCompat[]{switchPermArm, switchPermDisarm, switchPermInhibit, switchPermNotify, switchPermPgmOn, switchPermPgmOff, switchPermConnect};
	}

	/** Sends the switches as the user's permission mask; bits the form doesn't show are kept. */
	private void submitCloudPermissions() {
		int role = cloudUser.getRole();
		for (int i = 0; i < CLOUD_PERMISSIONS.length; i++) {
			// A checked switch sets its bit and an unchecked one clears it. For example, role 13
			// (1101) with code 4 unchecked gives 13 & ~4 = 9 (1001), and other bits keep their
			// value.
			role = cloudSwitches()[i].isChecked() ? role | CLOUD_PERMISSIONS[i].getCode() : role & ~CLOUD_PERMISSIONS[i].getCode();
		}
		cloudService.updateUserPermissions(new UpdateUserPermissionsRequest(cloud.getSerialNumber(), cloudUser.getEmail(), role), new CloudCallbacks.ResultListener() {
			@Override
			public void onResult(CloudCallbacks.CloudCallback result) {
				// On success it shows a toast and navigates back; otherwise the API status code is
				// mapped to a message string and shown in the error dialog.
				if (((BaseResponse) result).getStatus() == CloudResultCode.SUCCESS) {
					Toast.makeText(EditAssociatedUserActivity.this, R.string.edit_associated_user_sucess, Toast.LENGTH_LONG).show();
					onBackPressed();
				} else {
					showError(JCAMApplication.getStringResourceFromApiV3ResponseCode(((BaseResponse) result).getStatusCode()));
				}
			}

			@Override
			public void onError(String errorMessage, int errorCode) {
				showError(errorMessage);
			}
		});
	}

	@OnClick(R.id.bt_am_edit_child_user_confirm)
	public void submitEditUserCommand() {
		// The cloud path returns here and never touches editedUser or the station connection.
		if (cloudUser != null) {
			submitCloudPermissions();
			return;
		}

		// An invalid password sends nothing and leaves the screen as it is.
		if (saveIfValid()) {
			final CommunicationManager comm = CommunicationManager.getInstance();

			// We request, asynchronously, to update the user.
			comm.updateUser(editedUser, resolvePermissionLevel());

			// We subscribe on the response subject.
			subscription = comm.getResponseSubject().subscribe(
					result -> {
						// A false result does nothing, so the user stays on the form; only a true
						// result writes the edits back into the station's user.
						if (result) {
							// When the response is ready and is valid, we save the required changes and go back.
							AlarmStationUser.copyUser(editedUser, originalUser);
							onBackPressed();
						}
					}, error -> {
						// Errors are only logged, and the screen stays open.
						Log.e("EditAssociatedUserActiv", "submitEditUserCommand: " + error.getStackTrace());
					});
		}
	}

	@Override
	public void hideProgress() {
		Log.d("TabActivity", "showConnectPasswordDialog() called");
		try {
			// Shows the station password dialog tied to the presenter; cancelling it closes this
			// activity.
			PasswordDialogFragment dialog = PasswordDialogFragment.Companion.create(alarmStationSession);
			dialog.setCancelable(false);
			dialog.setCancelListener(() -> finish());

			if (!dialog.isVisible()) {
				dialog.showDialog(getSupportFragmentManager());
			}
		} catch (Exception e) {
			Log.e("EditAssociatedUserActiv", "showConnectPasswordDialog: ", e);
		}
	}

	public void enableConfirmButton() {
		buttonConfirmChildEdit.setEnabled(true);
	}

	@Override
	public void showMessage(String message) {
		try {
			// Any open connecting dialog is closed and forgotten before the reconnect dialog
			// replaces it.
			ConnectingDialog fragment = (ConnectingDialog) getSupportFragmentManager()
					.findFragmentByTag("dialog_connecting");
			if (fragment != null) {
				fragment.dismiss();
				connectingDialog = null;
			}
		} catch (Exception e) {
			Log.e("EditAssociatedUserActiv", "showTryConnectAgain: ", e);
		}
		ReconnectDialog r = ReconnectDialog.newInstance(getSupportFragmentManager(), new ReconnectDialog.ReconnectListener() {
			@Override
			public void onReconnect() {
				// With internet it retries through the presenter. Without it, it drops
				// authentication, opens MyPlaces and the system Wi-Fi picker, and closes this
				// screen. Cancel goes to goToMyPlaces.
				if (ConnectionHelper.isInternetConnected()) {
					alarmStationSession.retryConnection();
				} else {
					CommunicationManager.getInstance().setAuthenticated(false);
					startActivity(new Intent(EditAssociatedUserActivity.this, MyPlacesActivity.class));
					EditAssociatedUserActivity.this.startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
					EditAssociatedUserActivity.this.finish();
				}
			}

			@Override
			public void onCancel() {
				goToMyPlaces();
			}
		}, message);
		r.setCancelable(false);
		r.show(getSupportFragmentManager());
	}

	@Override
	public void showStatus(String message, long milliseconds) {
		Log.d("EditAssociatedUserActiv", "showWaitingMessage() called with: message = [" + message + "]");
		// A non-cancelable wait dialog, given the caller's milliseconds; hideWaitDialog finds it
		// again by tag.
		waitingDialog = WaitDialog.newInstance(message, getSupportFragmentManager());

		if (waitingDialog != null) {
			waitingDialog.setCancelable(false);
			waitingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
			waitingDialog.showDialog(getSupportFragmentManager(), true, milliseconds);
		}
	}
}
