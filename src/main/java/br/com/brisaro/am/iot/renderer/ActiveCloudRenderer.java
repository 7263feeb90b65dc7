/*
 * Renders one alarm-station card from an ActiveCloud in a Renderers-based list and turns its
 * buttons and overflow menu into presenter calls. inflate builds a view holder once per inflated
 * view, and each render call rebinds it: texts and image, button visibility and enabled state,
 * then click listeners that capture the current ActiveCloud. Which card counts as connected is
 * decided by comparing its code with the presenter's connected cloud, while the connect button's
 * enabled state asks a new CloudiaService and the CommunicationManager singleton instead. The
 * popup listener classes in this package reach back into the renderer's package-private fields and
 * methods.
 */
package br.com.brisaro.am.iot.renderer;

import android.content.Context;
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
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.BaseFragment;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.mvp.activecloud.HomeFragmentPresenter;
import br.com.brisaro.am.iot.cloud.mvp.removecard.DeleteCardDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.model.AreaType;
import br.com.brisaro.am.iot.cloud.model.ZoneStatus;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.dialog.DisconnectConfirmationDialog;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.ImageHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hikvision.netsdk.HCNetSDK;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pedrogomez.renderers.Renderer;

@Deprecated
public class ActiveCloudRenderer extends Renderer<AlarmStationContent> {
    /**
     * Also used as the log tag by PopupListener.
     */
    static final String LOG_TAG = ActiveCloudRenderer.class.getCanonicalName();

    /**
     * Used by Glide and by the delete dialog, which needs it to be a FragmentActivity.
     */
    final Context context;
    /**
     * Host fragment: the popup listeners use it to lock the UI and show messages, and the delete
     * dialog casts it to DeleteCardDialog.DeleteCallback.
     */
    BaseFragment activity;
    HomeFragmentPresenter presenter;

    /**
     * Created in inflate and reused by every render, so inflate must run before render.
     */
    private ActiveCloudViewHolder viewHolder;

    ActiveCloudRenderer(final Context context, final BaseFragment activity, final HomeFragmentPresenter presenter) {
        this.context = context;
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        View inflatedView = inflater.inflate(R.layout.card_active_cloud, parent, false);

        this.viewHolder = new ActiveCloudViewHolder(inflatedView);

        return inflatedView;
    }

    @Override
    protected void setUpView(View rootView) {
        // noop
    }

    @Override
    protected void hookListeners(View rootView) {
        // noop
    }

    @Override
    public void render() {
        // Content must be an ActiveCloud; each cast throws ClassCastException for any other
        // AlarmStationContent.
        bindName(viewHolder, (ActiveCloud) getContent());
        updateMasterIcon(viewHolder, (ActiveCloud) getContent());
        // Must run before bindButtons: this sets both buttons' visibility and the connect button's
        // enabled state, and bindButtons then overrides the visibility.
        updateConnectButton(viewHolder, (ActiveCloud) getContent());
        bindButtons(viewHolder, (ActiveCloud) getContent());
        bindCardClick(viewHolder, (ActiveCloud) getContent());
        bindSerial(viewHolder, (ActiveCloud) getContent());
        updatePendingUsers(viewHolder, (ActiveCloud) getContent());
        bindPopupButton(viewHolder, (ActiveCloud) getContent());
        loadImage(viewHolder, (ActiveCloud) getContent());
        // Reset for every card, since the view may be reused from another card; only the card
        // matching the presenter's connected cloud gets them re-evaluated below.
        viewHolder.firedImageView.setVisibility(View.GONE);
        viewHolder.problemsImageView.setVisibility(View.GONE);
        if (presenter.getConnectedActiveCloud() != null && presenter.getConnectedActiveCloud().getCode() == ((ActiveCloud) getContent()).getCode()) {
            showFiredStatus(viewHolder, (ActiveCloud) getContent());
        }
    }

    /**
     * This only ever makes the indicators visible. Render and the disconnect click hide them again.
     */
    private void showFiredStatus(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        // Problems come from this card's own cloud, but the areas and zones below are read from
        // the presenter's connected cloud; render only calls this when both have the same code.
        if (!activeCloud.getProblems().isEmpty()) {
            holder.problemsImageView.setVisibility(View.VISIBLE);
        }
        // Example: electrifier area disarmed and one zone in ZONE_ON_FIRE gives true; electrifier
        // area armed gives true without scanning zones; no armed electrifier area and no zone on
        // fire leaves it false.
        boolean armed = false;
        // check whether the electrifier area is armed
        for (final ActiveCloudPartition activeCloudPartition : presenter.getConnectedActiveCloud().getAreas()) {
            // Only the first partition with the electrifier code is considered.
            if (activeCloudPartition.getCode() == AreaType.ELECTRIFIER_AREA) {
                armed = activeCloudPartition.getAreaStatus().isArmed();
                break;
            }
        }

        if (!armed) {
            // check if any zone is in zone_on_fire status
            for (final ActiveCloudZone activeCloudZone : presenter.getConnectedActiveCloud().getZones()) {
                if (activeCloudZone.getStatus() == ZoneStatus.ZONE_ON_FIRE) {
                    armed = true;
                    break;
                }
            }
        }

        if (armed) {
            holder.firedImageView.setVisibility(View.VISIBLE);
        }
    }

    private void updateMasterIcon(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        if (activeCloud.isMaster()) {
            holder.isMasterIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            holder.isMasterIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void bindName(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        holder.name.setText(activeCloud.getName());
    }

    /**
     * Example: a master card with an association counter of 3 shows the icon; a non-master card,
     * or a master with 0, hides it.
     */
    private void updatePendingUsers(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        holder.isPendingUsers.setVisibility(View.GONE);
        if (activeCloud.isMaster()) {
            if (activeCloud.getAssociationCounter() > 0) {
                holder.isPendingUsers.setVisibility(View.VISIBLE);
            } else {
                holder.isPendingUsers.setVisibility(View.GONE);
            }
        }
    }

    private void bindSerial(final ActiveCloudViewHolder holder, final ActiveCloud alarmStation) {
        holder.textViewSerial.setText(alarmStation.getSerialNumber());
    }

    private void bindPopupButton(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        Log.d("HomeFragmentPresenter", "setShowPopupButtonListener() called with: holder = [" + holder + "], activeCloud = [" + activeCloud + "]");
        holder.showPopupButton.setOnClickListener(new PopupListener(this, activeCloud, holder));
    }

    private void updateConnectButton(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        // A freshly constructed CloudiaService is asked here rather than the presenter, so this
        // notion of a connection can differ from the one bindButtons uses.
        final ActiveCloud connectedActiveCloud = new CloudiaService().getConnectedActiveCloud();
        CommunicationManager communicationManager = CommunicationManager.getInstance();
        holder.connectButton.setVisibility(View.VISIBLE);
        holder.disconnectButton.setVisibility(View.GONE);

        // Connect is enabled only when neither the communication manager nor the service reports a
        // connection; any live connection disables connect on every card.
        if (!communicationManager.isConnected() && connectedActiveCloud == null) {
            holder.connectButton.setEnabled(true);
        } else {
            holder.connectButton.setEnabled(false);
        }
    }

    private void bindButtons(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        // The connected card swaps connect for disconnect; every other card shows connect, tagged
        // with its code.
        if (presenter.getConnectedActiveCloud() != null && presenter.getConnectedActiveCloud().getCode() == activeCloud.getCode()) {
            holder.connectButton.setVisibility(View.GONE);
            holder.disconnectButton.setVisibility(View.VISIBLE);
        } else {
            holder.connectButton.setTag(activeCloud.getCode());
            holder.disconnectButton.setVisibility(View.GONE);
            holder.connectButton.setVisibility(View.VISIBLE);
        }

        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // resetConnection runs before the details request, so pressing connect first tears
                // down whatever cloud the presenter currently holds.
                if (ConnectionHelper.isInternetConnected()) {
                    ActiveCloudRenderer.this.resetConnection();
                    presenter.requestStationDetails(activeCloud.getCode());
                } else {
                    ConnectionHelper.showNotConnectedDialog(v.getContext());
                }
            }
        });

        holder.disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetConnection();

                // resetConnection already asks the presenter to refresh; these lines also flip
                // this card's buttons and hide its indicators directly.
                holder.connectButton.setVisibility(View.VISIBLE);
                holder.disconnectButton.setVisibility(View.GONE);
                holder.firedImageView.setVisibility(View.GONE);
                holder.problemsImageView.setVisibility(View.GONE);
            }
        });

        holder.panicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panic needs internet; without it only the not-connected dialog is shown.
                if (ConnectionHelper.isInternetConnected()) {
                    presenter.sendPanic(activeCloud.getCode());
                } else {
                    ConnectionHelper.showNotConnectedDialog(v.getContext());
                }
            }
        });
    }

    void bindCardClick(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible disconnect button marks this card as the connected one, so taps on
                // other cards do nothing; the details opened are those of the presenter's
                // connected cloud.
                if (presenter.getConnectedActiveCloud() != null && holder.disconnectButton.getVisibility() == View.VISIBLE) {
                    presenter.showActiveCloudConnected(presenter.getConnectedActiveCloud());
                }
            }
        });
    }

    /**
     * Shared by the connect and disconnect clicks; afterwards the presenter has no connected
     * cloud, polling is paused and the view is refreshed.
     */
    private void resetConnection() {
        presenter.setConnectedCloud(null);
        presenter.setConnected(false);

        presenter.pausePolling();

        logoutDvr();

        presenter.refreshView();
    }

    void loadImage(final ActiveCloudViewHolder holder, final ActiveCloud activeCloud) {
        // A null card image falls back to the default image bytes from ImageHelper.
        if (activeCloud.getCardImage() != null) {
            Glide.with(context).load(activeCloud.getCardImage()).into(holder.profileImageView);
        } else {
            Glide.with(context).load(ImageHelper.getDefaultImageBytes()).into(holder.profileImageView);
        }
    }

    @Deprecated
    final void showDeleteDialog(final ActiveCloud activeCloud) {
        // A null cloud does nothing. The cast of activity to DeleteCardDialog.DeleteCallback sits
        // outside the try, so a host that does not implement it throws, while a
        // non-FragmentActivity context or a failed show is only logged.
        if (activeCloud != null) {
            DialogFragment dialogFragment = DeleteCardDialog.Companion.createForCloud(((DeleteCardDialog.DeleteCallback) activity), activeCloud);

            // Back presses and outside touches cannot dismiss the dialog.
            dialogFragment.setCancelable(false);
            try {
                dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog_delete_station");
            } catch (Exception e) {
                Log.e(LOG_TAG, "deleteActiveCloud: ", e);
            }
        }
    }

    private void connect(ActiveCloud activeCloud) {
        // Hands the card's name, serial, image and code to the presenter's edit flow.
        presenter.editCloudAlarmStation(activeCloud.getName(), activeCloud.getSerialNumber(), activeCloud.getCardImage(), activeCloud.getCode());
    }

    private void logoutDvr() {
        // liberar DVR
        ActiveCloud connectedActiveCloud = presenter.getConnectedActiveCloud();
        if (connectedActiveCloud != null) {
            DVRInfo dvrInfo = connectedActiveCloud.getDVRInfo();
            // A negative DVR index is skipped; otherwise the device info is cleared and the SDK
            // session for that index is logged out.
            if (dvrInfo != null && dvrInfo.getDvrIndex() >= 0) {
                dvrInfo.setDeviceInfo(null);
                HCNetSDK.getInstance().NET_DVR_Logout_V30(dvrInfo.getDvrIndex());

            }
        }
    }

    final void confirmDisconnect(final ActiveCloud activeCloud) {
        if (activeCloud != null) {
            // With no polling and no live communication, editing proceeds at once; otherwise the
            // user must first confirm the disconnect.
            if (!presenter.isPolling() && !CommunicationManager.getInstance().isConnected()) {
                connect(activeCloud);
            } else {
                DisconnectConfirmationDialog dialog = DisconnectConfirmationDialog.newInstance(activity.getString(R.string.edit_disconnect_alarm_stations_confirmation));
                dialog.setListener(new DisconnectConfirmationDialog.DisconnectListener() {
                    @Override
                    public void onConfirm() {
                        // Order on confirm: drop the communication link, refresh, release the
                        // presenter's station, and only then start the edit.
                        CommunicationManager.getInstance().disconnect();
                        presenter.refreshView();
                        presenter.releaseConnectedStation();
                        connect(activeCloud);
                    }
                });
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                dialog.show(activity.getFragmentManager(), "DISCONNECT_ALARM_STATIONS_DIALOG");
            }
        }
    }

    /**
     * Fields are filled by ButterKnife.bind through
     * ActiveCloudRenderer$ActiveCloudViewHolder_ViewBinding, which assigns them directly and so
     * needs them non-private.
     */
    static class ActiveCloudViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_am_my_places_active_cloud_name)
        TextView name;

        @BindView(R.id.iv_is_master)
        ImageView isMasterIcon;

        @BindView(R.id.b_am_my_places_active_cloud_connect_button)
        Button connectButton;

        @BindView(R.id.b_am_my_places_active_cloud_disconnect_button)
        Button disconnectButton;

        @BindView(R.id.ib_am_my_places_active_cloud_overflow)
        ImageButton showPopupButton;

        @BindView(R.id.im_am_my_places_active_cloud_image)
        RoundedImageView profileImageView;

        @BindView(R.id.card_active_cloud_view)
        CardView cardView;

        @BindView(R.id.tv_am_cloud_serial)
        TextView textViewSerial;

        @BindView(R.id.b_am_my_places_active_cloud_panic_button)
        Button panicButton;

        @BindView(R.id.iv_pending_users)
        ImageView isPendingUsers;

        @BindView(R.id.iv_has_problems_cloud_active)
        ImageView problemsImageView;

        @BindView(R.id.im_am_account_is_fired_cloud)
        ImageView firedImageView;


        ActiveCloudViewHolder(View inflatedView) {
            super(inflatedView);
            ButterKnife.bind(this, inflatedView);
        }
    }

}
