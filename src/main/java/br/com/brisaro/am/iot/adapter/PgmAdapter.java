package br.com.brisaro.am.iot.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.domain.IntHolder;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The Class PgmAdapter.
 */
public class PgmAdapter extends BaseAdapter {

	/** The inflater. */
	private LayoutInflater inflater = null;

	/**
	 * Listener notified when the camera channel assignments change.
	 */
	public interface PgmChannelListener{
		
		/**
		 * On channels changed.
		 *
		 * @param cameraChannels the camera channels
		 */
		void onChannelsChanged(Map<Integer, Integer> cameraChannels);
	}
	
	/** The pgms. */
	private List<Pgm> pgms = null;
	
	/** The camera channels. */
	private Map<Integer, Integer> cameraChannels = null;
	
	/** The select mode. */
	private boolean selectMode = false;

	/** The context. */
	private final Context context;
	
	/** The dvr info. */
	private DVRInfo dvrInfo;

	/** The user profile. */
	private UserProfile userProfile;
	
	/** The listener. */
	private PgmChannelListener listener;
	
	/**
	 * Instantiates a new pgm adapter.
	 *
	 * @param context the context
	 * @param cameraChannels the camera channels
	 */
	public PgmAdapter(Context context, Map<Integer, Integer> cameraChannels) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.pgms = new ArrayList<>();
		this.context = context;
		this.cameraChannels = cameraChannels;
	}

	/**
	 * Shows the camera assigned to the PGM and the menu to pick another one.
	 *
	 * @param pgm the pgm
	 * @param holder the holder
	 */
	private void setupCameraSelection(final Pgm pgm, final PgmHolder holder) {
		if(dvrInfo == null || dvrInfo.getDeviceInfo() == null) {
			holder.cameraIcon.setVisibility(View.GONE);
			return;
		}

		holder.cameraIcon.setVisibility(View.VISIBLE);

		// The map is keyed by the AlarmSource index of a PGM and holds its camera channel. It must
		// be non-null here.
		Integer cameraChannel = this.cameraChannels.get(pgm.getCode().getIndex());

		// On this model PGM 1A uses the camera of PGM 1
		boolean isSharedPgm = pgm.getCode() == AlarmSource.PGM_1A
				&& pgm.getAlarmStation().getModel() == DeviceModel.IOT_SMART_CLOUD_18;

		// On this model PGM 1A shows the channel stored for PGM 1.
		if(isSharedPgm) {
			cameraChannel = this.cameraChannels.get(AlarmSource.PGM_1.getIndex());
		}

		// A missing entry becomes -1, which means no camera.
		final int channel = cameraChannel !=  null ? cameraChannel : -1;

		if(channel > -1) {

			Log.d("ActiveCloudPGMAdapter", "setupCameraSelection() called with: channel = [" + channel + "]");
			holder.cameraIcon.setEnabled(true);
			holder.cameraButton.setText(this.context.getString(R.string.camera, channel));
			holder.cameraButton.setTextColor(this.context.getResources().getColor(R.color.action));
			// The channel is captured at bind time, so a new assignment reaches the icon only
			// after the row is rebound. assignCamera triggers that rebind.
			holder.cameraIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new IntHolder(channel));
				}
			});
		} else {
			holder.cameraButton.setTextColor(this.context.getResources().getColor(R.color.text_second_color));
			holder.cameraIcon.setEnabled(false);
			holder.cameraButton.setText(this.context.getString(R.string.none));
		}

				holder.cameraButton.setOnClickListener( new View.OnClickListener() {

					@Override
					public void onClick( View v ) {
                        PopupMenu popupMenu = new PopupMenu( JCAMApplication.getAppContext(), v );

						// Item id -1 means "none" and reaches assignCamera as the channel,
						// matching the -1 used above for "no camera".
						popupMenu.getMenu().add(0, -1, 0, PgmAdapter.this.context.getString(R.string.none));

						// Channels 1 to 16 are offered, except any value already in the map,
						// including this PGM's own channel. With {1→3, 2→5} the menu lists none,
						// 1, 2, 4, 6…16.
						for(int i = 1; i <=16; i++) {
							if(!PgmAdapter.this.cameraChannels.values().contains(i)) {
								popupMenu.getMenu().add(0, i, i, PgmAdapter.this.context.getString(R.string.camera, i));
							}
						}
                        popupMenu.setOnMenuItemClickListener((item) -> {
                            assignCamera(item.getItemId(), pgm);
                            return true;
                        });
                        popupMenu.show();
					}
				} );
	}

	@Override
	public int getCount() {
		return this.pgms.size();
	}

	@Override
	public Pgm getItem(int position) {
		return this.pgms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Pgm pgm = this.pgms.get(position);
		PgmHolder holder;

		if (view == null) {

			view = this.inflater.inflate(R.layout.pgm_item, null);
			holder = createHolder(view);
			view.setTag(holder);

		} else {

			holder = (PgmHolder) view.getTag();
		}

		// The old check listener is removed before bindPgmInfo sets the switch state, so binding a
		// recycled row never sends activate or deactivate for the PGM it showed before. The new
		// listener is attached only after the state is set.
		clearCheckListener(holder);
		bindPgmInfo(holder, pgm);
		bindCheckListener(pgm, holder);
		setupCameraSelection(pgm, holder);
		// This runs after setupCameraSelection so that in select mode its INVISIBLE icon
		// overrides the VISIBLE set there.
		setupToggleVisibility(pgm, holder);
		// This reads toggle.isChecked(), so it must come after bindPgmInfo has set the checked
		// state.
		updateSwitchEnabled(holder, pgm);

		return view;
	}

	/**
	 * Gets the camera channels.
	 *
	 * @return the camera channels
	 */
	public Map<Integer, Integer> getCameraChannels() {
		return cameraChannels;
	}

	/**
	 * Sets up toggle visibility.
	 *
	 * @param pgm    the pgm
	 * @param holder the holder
	 */
	private void setupToggleVisibility(Pgm pgm, PgmHolder holder) {
		// INVISIBLE rather than GONE keeps the icon's space in the row.
		if(this.selectMode) {

			holder.toggle.setVisibility(View.GONE);
			holder.cameraButton.setVisibility(View.VISIBLE);
			holder.cameraIcon.setVisibility(View.INVISIBLE);

		}else{

			// setUserProfile must have been called before the first bind outside select mode.
			if(userProfile.hasPgm(pgm) || userProfile.hasArmOrDisarmAccess()) {

				holder.toggle.setVisibility(View.VISIBLE);
				holder.toggle.setTextOff( "NO" );
			} else

				holder.toggle.setVisibility(View.GONE);

			holder.cameraButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the camera channels.
	 *
	 * @param cameraChannels the new camera channels
	 */
	public void setCameraChannels(Map<Integer, Integer> cameraChannels) {
		// The caller's map is stored and later edited in place by assignCamera.
		this.cameraChannels = cameraChannels;

		notifyDataSetChanged();
	}

	/**
	 * Sets the user profile to be used to display PGMs.
	 *
	 * @param userProfile the new user profile
	 */
	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	/**
	 * Instantiates a new pgm adapter.
	 *
	 * @param context the context
	 * @param cameraChannels the camera channels
	 * @param listener the listener
	 */
	public PgmAdapter(Context context, Map<Integer, Integer> cameraChannels, PgmChannelListener listener) {
		this(context, cameraChannels);
		this.listener = listener;

		if(this.listener != null){
			// The listener hears the initial channels at once, during construction.
			this.listener.onChannelsChanged(this.cameraChannels);
		}
	}

	/**
	 * Adds the pgm.
	 *
	 * @param pgm the pgm
	 * @return true, if add pgm
	 */
	public boolean addPgm(Pgm pgm) {
		// This does not notify, so the caller must call notifyDataSetChanged after adding.
		return this.pgms.add(pgm);
	}

	/**
	 * Clear.
	 */
	public void clear() {
		this.pgms.clear();

		notifyDataSetChanged();
	}

	/**
	 * Sets the dvr info.
	 *
	 * @param info the new dvr info
	 */
	public void setDvrInfo(DVRInfo info) {

		// A null argument is ignored and the previous DVR info is kept.
		if(info != null)
			this.dvrInfo = info;
	}

	/**
	 * Assign camera.
	 *
	 * @param channel the channel
	 * @param pgm the pgm
	 */
	private void assignCamera(int channel, Pgm pgm) {

      try {
		  int existingChannel;

		// Unlike setupCameraSelection, PGM 1 itself also counts as shared here, so a pick made
		// from either row writes the same channel to both keys.
		boolean isSharedPgm = (pgm.getCode() == AlarmSource.PGM_1 || pgm.getCode() == AlarmSource.PGM_1A)
				&& pgm.getAlarmStation().getModel() == DeviceModel.IOT_SMART_CLOUD_18;

		existingChannel = dvrInfo.getChannelByPgmId(pgm.getCode().getIndex());

		if(isSharedPgm) {

			// Old entries are removed before the new value is put, so a PGM never keeps two
			// channels.
			cameraChannels.remove( AlarmSource.PGM_1.getIndex() );
			cameraChannels.remove( AlarmSource.PGM_1A.getIndex() );

			existingChannel = dvrInfo.getChannelByPgmId(AlarmSource.PGM_1.getIndex());

		} else
			cameraChannels.remove(pgm.getCode().getIndex());

		// If the DVR info gives a channel of 0 or more for this PGM, the new value is stored even
		// when it is -1, so "none" is recorded as -1 rather than dropped. Otherwise picking "none"
		// leaves the key removed.
		if(existingChannel >= 0 || channel >= 0) {
			if(isSharedPgm) {

				cameraChannels.put( AlarmSource.PGM_1.getIndex(), channel);
				cameraChannels.put( AlarmSource.PGM_1A.getIndex(), channel);

			} else
				cameraChannels.put(pgm.getCode().getIndex(), channel);
		}

		// The listener receives the live map, not a copy.
		if(this.listener != null){

			this.listener.onChannelsChanged(cameraChannels);
		}
		this.notifyDataSetChanged();
	} catch ( Exception e ) {
		   e.printStackTrace();
	   }
	}

	/**
	 * Bind pgm info.
	 *
	 * @param holder the holder
	 * @param pgm the pgm
	 */
	private void bindPgmInfo(PgmHolder holder, Pgm pgm) {
		holder.codeView.setText(pgm.getName());

		// nameView gets the upper-cased code label and codeView gets the PGM name.
		holder.nameView.setText(pgm.getCode().getLabel().toUpperCase());

		// In select mode the switch is hidden, so its state is left as it is.
		if( !selectMode )
			holder.toggle.setChecked(pgm.isActive());
	}

	/**
	 * Checks if is in select mode.
	 *
	 * @return true, if is select mode
	 */
	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Clear check listener.
	 *
	 * @param holder the holder
	 */
	private void clearCheckListener(PgmHolder holder) {
		holder.toggle.setOnCheckedChangeListener(null);
	}

	/**
	 * Bind check listener.
	 *
	 * @param pgm the pgm
	 * @param holder the holder
	 */
	private void bindCheckListener(Pgm pgm, PgmHolder holder) {
		// isChecked is ignored: a tap sends the opposite of pgm.isActive(), and the text colour is
		// set before any reply.
		holder.toggle.setOnCheckedChangeListener( (buttonView, isChecked) -> {
			CommunicationManager communicationManager = CommunicationManager.getInstance();
			if (pgm.isActive()) {
				Log.i("PGM", "deactivate");
				communicationManager.deactivatePgm(pgm);
				holder.toggle.setTextColor(JCAMApplication.getAppContext().getResources().getColor(R.color.gray_button));
			} else {
				Log.i("PGM", "activate");
				communicationManager.activatePgm(pgm);
				holder.toggle.setTextColor(JCAMApplication.getAppContext().getResources().getColor(R.color.action));
			}
		});
	}
	
	/**
	 * Update switch enabled.
	 *
	 * @param holder the holder
	 * @param pgm the pgm
	 */
	private void updateSwitchEnabled(PgmHolder holder, Pgm pgm) {
		
		// Only this model ties the switch's enabled state to arm and disarm rights. For other
		// models the enabled state is not changed here.
		if( pgm.getAlarmStation().getModel() != DeviceModel.IOT_SMART_CLOUD_18 )
			return;
		
		if(!hasPermission(userProfile, holder.toggle.isChecked())){
			
			holder.toggle.setEnabled(false);
		}else{
			
			holder.toggle.setEnabled(true);
		}
	}

	/**
	 * Checks for permission.
	 *
	 * @param profile the profile
	 * @param isChecked the is checked
	 * @return true, if successful
	 */
	private boolean hasPermission( UserProfile profile, boolean isChecked ) {
		// A checked switch can only be turned off, which needs disarm access. An unchecked one
		// needs arm access.
		if( isChecked ) {
			return profile.isDisarmAccess();
		}
		return profile.isArmAccess();
	}
	
	/**
	 * Sets the select mode.
	 *
	 * @param selectMode the select mode
	 * @param refresh the refresh
	 */
	public void setSelectMode(boolean selectMode, boolean refresh) {
		this.selectMode = selectMode;

		// Select mode needs a map for the camera menu. An existing map is kept.
		if(this.selectMode && this.cameraChannels == null){

			this.cameraChannels = new HashMap<>();
		}

		// Passing false lets the caller refresh once after several changes.
		if( refresh )
			notifyDataSetChanged();
	}

	/**
	 * Creates the holder.
	 *
	 * @param view the view
	 * @return the pgm holder
	 */
	private PgmHolder createHolder(View view) {
		PgmHolder holder = new PgmHolder();
		holder.nameView = (TextView) view.findViewById(R.id.pgm_name);
		holder.codeView = (TextView) view.findViewById(R.id.pgm_code);
		holder.toggle = (SwitchCompat) view.findViewById(R.id.pgm_toggle);
		holder.cameraIcon = (ImageView) view.findViewById(R.id.ib_pgm_camera_zones);
		holder.cameraButton = (Button) view.findViewById(R.id.bt_pgm_camera_selection);

		return holder;
	}

	/**
	 * The Class PgmHolder.
	 */
	private class PgmHolder {

		/** The name view. */
		TextView nameView = null;
		
		/** The code view. */
		TextView codeView = null;
		
		/** The toggle. */
		SwitchCompat toggle = null;
		
		/** The camera icon. */
		ImageView cameraIcon = null;
		
		/** The camera button. */
		Button cameraButton = null;
	}

}
