/*
 * A dialog that shows a station's serial number and place name and, on confirm, asks
 * CreateCloudCardPresenter to create a card for the signed-in account as an ASSOCIATED user. The
 * arguments given to newInstance are read in onCreateView: the serial stands in for an empty place
 * name, and a default image replaces an empty one. onStart asks the presenter to bind to the cloud
 * service; onStop asks it to unbind only while serviceBound is true, a flag bindService sets and
 * unbindService clears. Progress and error dialogs are added through the fragment manager. On
 * success the host activity is closed and MyPlacesActivity is started.
 */
package br.com.brisaro.am.iot.cloud.mvp.createcloudcard;

import app.permission.AccountType;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class CreateCloudCardConfirmationDialog extends DialogFragment implements CreateCloudCardView {
	protected final String TAG = CreateCloudCardConfirmationDialog.class
			.getCanonicalName();
	@BindView(R.id.tv_connect_cloud_title)
	TextView etTitle;
	@BindView(R.id.tv_cloud_alarm_station_serial)
	TextView etSerial;
	@BindView(R.id.tv_cloud_alarm_station_name)
	TextView etPlaceName;
	@BindView(R.id.bt_confirm_card_creation)
	Button btConfirm;
	@BindView(R.id.bt_cancel_create_card)
	Button btCancelLogin;
	private String password, email, placeName, serialNumber;
	private boolean isAuthorized, isMaster;
	private CreateCloudCardPresenter presenter;
	private Bundle arguments;
	private String cloudModel;
	/**
	 * Set when the service connects, and cleared on disconnect or unbind.
	 */
	private boolean presenterAttached = false;
	/**
	 * True from bindService until unbindService; onStop checks it before unbinding.
	 */
	private boolean serviceBound = false;
	private WaitDialog waitDialog;
	private CustomErrorDialog loginErrorDialog;
	private byte [] placeImage;
	private View rootView;

	/**
	 * The arguments are kept in a field rather than passed to setArguments; setRetainInstance
	 * keeps this fragment, and so this field, across configuration changes.
	 */
	public static CreateCloudCardConfirmationDialog newInstance(Bundle arguments) {
		final CreateCloudCardConfirmationDialog f = new CreateCloudCardConfirmationDialog();
		f.arguments = arguments;
		f.setRetainInstance(true);
		return f;
	}

	@Override
	public void showCreateUserSuccess() {
		// The host activity is finished first and the next screen is started from the application
		// context. NEW_TASK is needed because that context is not an activity; CLEAR_TOP with
		// SINGLE_TOP reuses a MyPlacesActivity already on the stack.
		getActivity().finish();
		final Intent i = new Intent(getActivity(), MyPlacesActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		JCAMApplication.getAppContext().startActivity(i);
	}

	private CancelListener cancelListener;

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getPlaceName() {
		return placeName;
	}

	@Override
	public void bindService(ServiceConnection serviceConnection) {
		final Intent intent = new Intent(getActivity().getApplicationContext(), CloudiaService.class);
		getActivity().getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
	}

	@Override
	public void showError(String message) {
		loginErrorDialog = CustomErrorDialog.newInstance(getFragmentManager(), message);
		// Sets whether the dialog is cancelable or not.
		loginErrorDialog.setCancelable(true);
		loginErrorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
		// When the dialog is detached there is no fragment manager, and the error is not shown.
		if(getFragmentManager() == null)
			return;
		try{
			final FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(loginErrorDialog, "login_error");
			// Committing with state loss allowed lets the error dialog appear even after the host
			// has saved its state, at the cost of the dialog not being restored.
			ft.commitAllowingStateLoss();
		} catch (Exception e){
			Log.e(TAG, "cancelCard: ", e);
		}
	}

	@OnClick(R.id.bt_cancel_create_card)
	public void cancelCard(){
		try{
			// The cancel listener is optional; when one is set, it is told before the dialog is
			// dismissed.
			if(cancelListener != null){
				cancelListener.onCancel();
			}
			dismiss();
		} catch (Exception e){
			Log.e(TAG, "cancelCard: ", e);
		}

	}

	@OnClick(R.id.bt_confirm_card_creation)
	public void confirm() {
		// The token and user name are read at click time, not when the dialog is created.
		final String token = JCAMApplication.getUserToken();
		final String userName = JCAMApplication.getUserName();
		// The role is fixed to ASSOCIATED in this dialog; isAuthorized and cloudModel come from
		// the arguments.
		presenter.createCard(email, serialNumber, placeName, AccountType.ASSOCIATED.getValue(), token, userName, placeImage, isAuthorized, cloudModel);
	}

	@Override
	public void onCloudiaServiceDisconnected() {
		presenterAttached = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is created in onCreate, so it exists before onStart asks it to bind.
		this.presenter = new CreateCloudCardPresenter(this, getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.dialog_confirm_cloud_card_creation, container, false);
		ButterKnife.bind(this, rootView);
		getDialog().getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
		if (arguments != null) {
			cloudModel = arguments.getString("cloud_model");
			serialNumber = arguments.getString("serial_number");
			placeName = arguments.getString("place_name");
			isMaster = arguments.getBoolean("is_master", false);
			isAuthorized = arguments.getBoolean("is_authorized", false);
			placeImage = arguments.getByteArray("place_image");
			Log.d(TAG, "onCreateView: place name" + placeName);
			// A missing or empty place name falls back to the serial; for example, an empty name
			// shows the serial number in both text views.
			if(placeName == null || placeName.isEmpty()) {
				Log.d(TAG, "placeName: " + placeName);
				placeName = arguments.getString("serial_number");
			}
			// A missing or empty image is replaced with the default image bytes, so the create
			// request carries an image.
			if(placeImage == null || placeImage.length == 0) {
				placeImage = ImageHelper.getDefaultImageBytes();
			}
		}
		// The email is read from preferences even when no arguments were given.
		email = PreferencesManager.getAccountEmail(getContext());
		password = PreferencesManager.getUserPassword(getContext());
		Log.d(TAG, "onCreateView: mSerial: " + serialNumber + " place name: " + placeName + " email: " + email + " IsAuthorized: " + isAuthorized + " isAdmin: " + isMaster);
		etTitle.setText(getString(R.string.add_alarm_station));
		etSerial.setText(serialNumber);
		etPlaceName.setText(placeName);
		final FragmentManager fm = this.getFragmentManager();
		// Existing dialogs are found again by tag after the view is recreated, so hideProgress can
		// still dismiss a wait dialog shown earlier.
		waitDialog = (WaitDialog) fm.findFragmentByTag("login_wait");
		loginErrorDialog = (CustomErrorDialog) fm.findFragmentByTag("login_error");
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The Up/Home action behaves like pressing Back.
			case android.R.id.home:// Respond to the action bar's Up/Home
				getActivity().onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Binds on every start. onStop unbinds whenever a bind was made.
		presenter.bindToCloudiaService();
	}

	@Override
	public void onStop() {
		// Unbinding is skipped only when no bind was made.
		if (serviceBound){
			presenter.unbindFromCloudiaService();
		}
		super.onStop();
	}

	@Override
	public void onCloudiaServiceConnected() {
		presenterAttached = true;
	}

	@Override
	public void showProgress() {
		try {
			// Each call creates a new wait dialog and replaces the field; the user cannot cancel
			// it.
			waitDialog = WaitDialog.newInstance(getString(R.string.create_wait), getFragmentManager());
			waitDialog.setCancelable(false);
			waitDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
			if (waitDialog != null) {
				waitDialog.showDialog(getFragmentManager());
			}
		}catch (Exception e){
			Log.e(TAG, "cancelCard: ", e);
		}
	}

	@Override
	public void unbindService(ServiceConnection serviceConnection) {
		// Unbinding clears both the attached flag and the bound flag, so a later onStop does not
		// unbind again.
		getActivity().getApplicationContext().unbindService(serviceConnection);
		presenterAttached = false;
		serviceBound = false;
	}

	@Override
	public void hideProgress() {
		try {
			// Only the wait dialog held in the field is dismissed: the one created most recently,
			// or the one found again by tag.
			if (waitDialog != null) {
				waitDialog.dismissAllowingStateLoss();
			}
		}catch (Exception e){
			Log.e(TAG, "cancelCard: ", e);
		}
	}
	/**
	 * Called by cancelCard when set; passing null turns the notification off.
	 */
	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public interface CancelListener{
		void onCancel();
	}
}
