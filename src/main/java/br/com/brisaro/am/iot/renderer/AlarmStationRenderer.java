/*
 * Renders one alarm station card in a list and wires its buttons, card click and overflow menu.
 * inflate builds the card layout and keeps a view holder. render then reads the current content as
 * an AlarmStation and fills the image, name, buttons, status icons, popup and serial in a fixed
 * order. Connection state comes from the shared CommunicationManager and the connected active
 * cloud, so a card shows connect, disabled connect or disconnect depending on whether this station
 * is the connected one. Edit opens the station editor and delete opens a confirmation dialog whose
 * callback is the UI lock fragment.
 */
package br.com.brisaro.am.iot.renderer;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.ActiveLineActivity;
import br.com.brisaro.am.iot.activity.BaseFragment;
import br.com.brisaro.am.iot.activity.TabActivity;
import br.com.brisaro.am.iot.association.ConnectionPresenter;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.activecloud.HomeFragmentPresenter;
import br.com.brisaro.am.iot.cloud.mvp.removecard.DeleteCardDialog;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.communication.FunctionalityMarker;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.PartitionStatus;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.domain.ZoneStatus;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.ImageHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pedrogomez.renderers.Renderer;

import java.util.Iterator;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AlarmStationRenderer extends Renderer<AlarmStationContent> implements FunctionalityMarker {

    private static final String TAG = AlarmStationRenderer.class.getCanonicalName();
    final Context context;
    // Fragment that is locked while a popup is open; it is also cast to the delete dialog's
    // callback.
    BaseFragment uiLockListener;
    // Time of the last popup opening in elapsed-realtime milliseconds; being static, the 500 ms
    // click guard applies across every card, not per card.
    static long lastPopupTime = 0;
    private ConnectionPresenter connectionController;
    // Set by inflate and reused by render and the disconnect handler, so render must not run
    // before inflate.
    private AlarmStationViewHolder viewHolder;

    public AlarmStationRenderer(final Context context, final BaseFragment uiLockListener, ConnectionPresenter connectionPresenter, HomeFragmentPresenter homePresenter) {
        this.context = context;
        this.uiLockListener = uiLockListener;
        this.connectionController = connectionPresenter;
    }

    // Shows the problems icon when hasProblems is true and otherwise hides it; only called when
    // this station is the connected one.
    private void updateProblemsIcon(final AlarmStationViewHolder holder, AlarmStation alarmStation) {
        final boolean hasProblems = hasProblems(alarmStation);
        if (hasProblems) {
            holder.problemsImageView.setImageResource(R.drawable.ic_has_problems);
        } else {
            holder.problemsImageView.setImageResource(R.drawable.ic_no_problems);
            holder.problemsImageView.setVisibility(View.GONE);
        }
    }

    // Decodes the stored profile image bytes, or the default image bytes when the station has
    // none.
    private void updateProfileImage(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {
        if (alarmStation.getProfileImage() != null) {
            holder.profileImageView.setImageBitmap(BitmapFactory.decodeByteArray(alarmStation.getProfileImage(), 0, alarmStation.getProfileImage().length));
        } else {
            holder.profileImageView.setImageBitmap(BitmapFactory.decodeByteArray(ImageHelper.getDefaultImageBytes(), 0, ImageHelper.getDefaultImageBytes().length));
        }
    }

    // Serial is shown only for IOT connections; INVISIBLE keeps its space in the layout, unlike
    // GONE.
    private void updateCloudSerial(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {
        if (alarmStation.getConnectionMode() == ConnectionType.IOT) {
            holder.tvCloudSerial.setVisibility(View.VISIBLE);
            holder.tvCloudSerial.setText(alarmStation.getSerialNumber());
        } else {
            holder.tvCloudSerial.setVisibility(View.INVISIBLE);
        }
    }

    // A new listener is attached on each call, capturing this holder and the given station.
    private void bindPopupButton(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {
        holder.showPopupButton.setOnClickListener(new OverflowClickListener(this, holder, alarmStation));
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    protected View inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        // attachToRoot is false because the list attaches the card itself.
        final View inflate = layoutInflater.inflate(R.layout.card_alarm_station, viewGroup, false);
        this.viewHolder = new AlarmStationViewHolder(inflate);
        return inflate;
    }

    @Override
    protected void hookListeners(View v) {
    }

    @Override
    protected void setUpView(View rootView) {
    }

    @Override
    public void render() {
        AlarmStationViewHolder alarmStationViewHolder = viewHolder;
        // Content is assumed to be an AlarmStation; other AlarmStationContent types would fail
        // this cast.
        AlarmStation content = (AlarmStation) this.getContent();
        updateProfileImage(alarmStationViewHolder, content);
        // Order matters: bindNameAndIcons sets default icons that updateStatusIcons then shows,
        // hides or replaces, and updateConnectionButtons sets the enabled state the card click
        // reads later.
        bindNameAndIcons(alarmStationViewHolder, content);
        bindButtons(alarmStationViewHolder, content);
        bindCardView(alarmStationViewHolder,
                content);
        updateConnectionButtons(alarmStationViewHolder, content);
        updateStatusIcons(alarmStationViewHolder, content);
        bindPopupButton(alarmStationViewHolder, content);
        updateCloudSerial(alarmStationViewHolder, content);
    }

    private void bindButtons(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {

        holder.connectButton.setTag(alarmStation.getCode());
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no internet the connection is not started and a dialog is shown instead.
                if (ConnectionHelper.isInternetConnected()) {
                    connectionController.initAlarmStationConnection(alarmStation);
                } else {
                    ConnectionHelper.showNotConnectedDialog(v.getContext());
                }

            }
        });

        holder.disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the disconnect request, any DVR session is logged out and the buttons are
                // swapped back to connect at once, without waiting for a new render.
                ConnectionHelper.onDisconnectClicked(v);
                disconnectDVR();
                holder.connectButton.setVisibility(View.VISIBLE);
                holder.disconnectButton.setVisibility(View.GONE);
                ConnectionPresenter.setConnected(false);
                // Rebinding the overflow button creates a new listener for the current content.
                AlarmStationRenderer.this.bindPopupButton(AlarmStationRenderer.this.viewHolder, (AlarmStation) getContent());
            }
        });
    }

    // Picks one of three button states. With no manager connection and no connected active cloud,
    // connect is shown and enabled. Otherwise, if the manager holds no station or a different one,
    // connect is shown but disabled; if it holds this station, disconnect replaces connect.
    private void updateConnectionButtons(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {
        ActiveCloud activeCloud = new CloudiaService().getConnectedActiveCloud();
        CommunicationManager communicationManager = CommunicationManager.getInstance();
        if (!communicationManager.isConnected() && activeCloud == null) {
            holder.connectButton.setVisibility(View.VISIBLE);
            holder.disconnectButton.setVisibility(View.GONE);
            holder.connectButton.setEnabled(true);
            return;
        }
        // Matching uses AlarmStation.equals against the manager's station.
        if (communicationManager.getAlarmStation() == null || !communicationManager.getAlarmStation().equals(alarmStation)) {
            holder.connectButton.setVisibility(View.VISIBLE);
            holder.disconnectButton.setVisibility(View.GONE);
            holder.connectButton.setEnabled(false);
        } else {
            holder.connectButton.setVisibility(View.GONE);
            holder.disconnectButton.setVisibility(View.VISIBLE);
        }
    }

    // Card taps act only when connect is enabled or disconnect is visible, so not on cards whose
    // connect button was disabled. With internet, the tab screen opens only if the manager reports
    // a connection; with no internet a dialog is shown.
    private void bindCardView(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {
        holder.cardView.setTag(alarmStation.getCode());
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.connectButton.isEnabled() || holder.disconnectButton.getVisibility() == View.VISIBLE) {
                    if (ConnectionHelper.isInternetConnected()) {
                        if (CommunicationManager.getInstance().isConnected()) {
                            Intent aIntent = new Intent(context, TabActivity.class);
                            context.startActivity(aIntent);
                        }
                    } else {
                        ConnectionHelper.showNotConnectedDialog(v.getContext());
                    }
                }
            }
        });
    }

    // Sets the name and the problem and fired icons as defaults; updateStatusIcons decides later
    // whether they stay visible.
    private void bindNameAndIcons(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {
        holder.name.setText(alarmStation.getPlaceName());
        holder.problemsImageView.setImageResource(R.drawable.ic_has_problems);
        holder.alarmImageView.setImageResource(R.drawable.ic_alarm_fired);
    }

    // Status icons show only for the card whose station equals the manager's connected station,
    // and the icon states are read from the manager's instance rather than the card's content.
    // Every other card hides both icons and leaves the icons row INVISIBLE so it keeps its space.
    private void updateStatusIcons(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {
        CommunicationManager communicationManager = CommunicationManager.getInstance();
        if (communicationManager.isConnected() && communicationManager.getAlarmStation() != null && communicationManager.getAlarmStation().equals(alarmStation)) {
            AlarmStation updatedAlarmStation = communicationManager.getAlarmStation();
            holder.problemsImageView.setVisibility(View.VISIBLE);
            holder.alarmImageView.setVisibility(View.VISIBLE);
            holder.iconsLayout.setVisibility(View.VISIBLE);
            this.updateProblemsIcon(holder, updatedAlarmStation);
            this.updateAlarmIcon(holder, updatedAlarmStation);
            return;
        }
        holder.problemsImageView.setVisibility(View.GONE);
        holder.alarmImageView.setVisibility(View.GONE);
        holder.iconsLayout.setVisibility(View.INVISIBLE);
    }

    // Scans partitions until the first one with any of the seven buzzer-playing statuses. For
    // example, a partition with another status followed by one in ARMED_BUZZER_PLAYING stops at
    // the second and shows the fired icon; if none match, including an empty list, the not-fired
    // image is set and the icon hidden.
    private void updateAlarmIcon(final AlarmStationViewHolder holder, final AlarmStation alarmStation) {
        Iterator iterator = alarmStation.getPartitions().iterator();
        boolean buzzerPlaying;
        while (true) {
            if (iterator.hasNext()) {
                Partition partition = (Partition) iterator.next();
                if (partition.getStatus().equals(PartitionStatus.DISARMED_BUZZER_PLAYING) || partition.getStatus().equals(PartitionStatus.ARMED_BUZZER_PLAYING) || partition.getStatus().equals(PartitionStatus.ARMED_STAY_BUZZER_PLAYING) || partition.getStatus().equals(PartitionStatus.ARM_NOT_MONIT_BUZZER_PLAYING) || partition.getStatus().equals(PartitionStatus.ECR_ARMED_BUZZER_PLAYING) || partition.getStatus().equals(PartitionStatus.ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK) || partition.getStatus().equals(PartitionStatus.ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE)) {
                    buzzerPlaying = true;
                    break;
                }
                continue;
            } else {
                buzzerPlaying = false;
                break;
            }
        }
        if (buzzerPlaying) {
            holder.alarmImageView.setImageResource(R.drawable.ic_alarm_fired);
            return;
        }
        holder.alarmImageView.setImageResource(R.drawable.ic_alarm_not_fired);
        holder.alarmImageView.setVisibility(View.GONE);
    }

    // Logs out of the DVR linked to the manager's current station, only when one exists and its
    // index is zero or more; the cached device info is cleared before the logout call.
    private void disconnectDVR() {
        Log.d(TAG, "disconnectDVR() called");
        final AlarmStation alarmStation = CommunicationManager.getInstance().getAlarmStation();
        if (alarmStation != null) {
            final DVRInfo dvrInfo = alarmStation.getDVRInfo();
            if (dvrInfo != null && dvrInfo.getDvrIndex() >= 0) {
                dvrInfo.setDeviceInfo((NET_DVR_DEVICEINFO_V30) null);
                HCNetSDK.getInstance().NET_DVR_Logout_V30(dvrInfo.getDvrIndex());
            }
        }
    }

    // A station has problems when its problem list is non-empty or any zone is in short circuit,
    // opened tamper, low battery or no signal. n acts as a flag set to 1 on the first such zone
    // and never reset, and anyZoneHasProblem is refreshed at the top of each pass so it holds the
    // final flag when the iterator ends. Example: zones [NO_SIGNAL, any other status] give n = 1
    // and return true; no zones and no problems return false.
    private synchronized boolean hasProblems(final AlarmStation alarmStation) {
        final Iterator iterator = alarmStation.getZones().iterator();
        int n = 0;
        boolean anyZoneHasProblem;
        while (true) {
            anyZoneHasProblem = (n != 0);
            if (!iterator.hasNext()) {
                break;
            }
            final Zone zone = (Zone) iterator.next();
            if (!zone.getStatus().equals(ZoneStatus.IN_SHORT_CIRCUIT) && !zone.getStatus().equals(ZoneStatus.OPENED_TAMPER) && !zone.getStatus().equals(ZoneStatus.LOW_BATTERY) && !zone.getStatus().equals(ZoneStatus.NO_SIGNAL)) {
                continue;
            }
            n = 1;
        }
        return !alarmStation.getProblems().isEmpty() || anyZoneHasProblem;
    }

    // Opens the station editor in editing mode, passing the station code as ALARM_STATION_ID.
    final void updateAlarmStation(final AlarmStation alarmStation) {
        Log.d("-JFL-", "updateAlarmStation: " + alarmStation.getPlaceName());
        Intent aIntent = new Intent(context, ActiveLineActivity.class);
        aIntent.putExtra("EDITING_MODE", true);
        aIntent.putExtra("ALARM_STATION_ID", alarmStation.getCode());
        context.startActivity(aIntent);
    }

    // Shows a non-cancelable delete confirmation for the given station. It casts uiLockListener to
    // the dialog callback and context to a FragmentActivity; any exception, including a failed
    // cast, is logged and no dialog appears. The IOT log line checks this card's content, not the
    // argument.
    public void deleteAlarmStation(AlarmStation alarmStation) {
        try {
            if (((AlarmStation) getContent()).getConnectionMode() == ConnectionType.IOT) {
                Log.d(TAG, "deleteAlarmStation() called with: alarmStation = [" + alarmStation + "] ==");
            }
            Log.d(TAG, "deleteAlarmStation() called with: alarmStation = [" + alarmStation + "] equals");

            DialogFragment dialog = DeleteCardDialog.Companion.createForStation(
                    (DeleteCardDialog.DeleteCallback) uiLockListener,
                    alarmStation);
            dialog.setCancelable(false);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog_delete_station");
        } catch (Exception e) {
            Log.e(TAG, "deleteAlarmStation: ", e);
        }
    }

    // Holds the card's views; ButterKnife.bind fills the annotated fields from the root view in
    // the constructor, and each id must exist in the card layout.
    public static class AlarmStationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_am_my_places_alarm_station_name)
        TextView name;

        @BindView(R.id.tv_am_cloud_serial)
        TextView tvCloudSerial;

        @BindView(R.id.iv_is_master)
        ImageView ivMaster;

        @BindView(R.id.has_problems_imagemview)
        ImageView problemsImageView;

        @BindView(R.id.is_fired_imagemview)
        ImageView alarmImageView;

        @BindView(R.id.b_am_my_places_alarm_station_connect_button)
        Button connectButton;

        @BindView(R.id.b_am_my_places_alarm_station_disconnect_button)
        Button disconnectButton;

        @BindView(R.id.icons_linear_layout)
        LinearLayout iconsLayout;

        @BindView(R.id.ib_am_my_places_alarm_station_overflow)
        ImageButton showPopupButton;

        @BindView(R.id.im_am_my_places_alarm_station_image)
        RoundedImageView profileImageView;

        @BindView(R.id.card_view)
        CardView cardView;

        public AlarmStationViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }
}
