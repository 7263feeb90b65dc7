/*
 * Builds one card per Partition for a BaseAdapter list, showing the partition's name, a status
 * line, an alarm icon, and arm, arm-stay, arm-away, disarm, zones and floor-plan controls. getView
 * inflates a row and wires click handlers. These handlers send commands through the
 * CommunicationManager singleton or open the zone and floor-plan screens. getView then sets button
 * visibility in two passes: updateButtonVisibility works from the user's rights and the
 * partition's readiness, and updateButtonStates works from the partition status.
 * bindPartitionStatus and bindZoneStatus choose the status text and card color. setUserProfile
 * must be called before any row is drawn.
 */
package br.com.brisaro.am.iot.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.FloorPlanActivity;
import br.com.brisaro.am.iot.activity.PartitionsFragment;
import br.com.brisaro.am.iot.activity.TabActivity;
import br.com.brisaro.am.iot.activity.ZonesActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.PartitionStatus;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.domain.ZoneStatus;

import java.util.ArrayList;
import java.util.List;

public class PartitionAdapter extends BaseAdapter {
    /**
     * getView and its helpers read this without null checks, so it must be set through
     * setUserProfile before the list is shown.
     */
    private UserProfile userProfile;

    /**
     * Holds the per-row view references; createViewHolder fills it and each bind step receives it.
     */
    private class PartitionViewHolder {
        LinearLayout rootLayout = null;

        TextView nameView = null;
        TextView statusView = null;
        ImageView alarmIcon = null;

        Button armButton = null;
        Button armAwayButton = null;
        Button armStayButton = null;
        Button disarmButton = null;
        Button zonesButton = null;

        ImageView floorPlanIcon = null;
    }

    private LayoutInflater inflater = null;
    private List<Partition> partitions = null;
    /**
     * Supplies the Context, the Resources and the device model used by every row, and opens the
     * zone and floor-plan screens.
     */
    private PartitionsFragment activityHost;

    public PartitionAdapter(PartitionsFragment activityHost) {
        inflater = LayoutInflater.from(activityHost.getContext());
        partitions = new ArrayList<Partition>();
        this.activityHost = activityHost;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Partition partition = getItem(position);

        PartitionViewHolder holder = null;

        inflater = (LayoutInflater) activityHost.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated every time; convertView is not reused.
        convertView = inflater.inflate(R.layout.partition_item, null, false);
        holder = createViewHolder(convertView);

        // The listeners capture this row's partition, so each click acts on the partition drawn
        // here.
        bindButtonListeners(partition, holder);

        // The order matters. updateButtonVisibility may set buttons GONE based on the user's
        // rights. Outside the ECR cases, updateButtonStates changes visibility only for buttons
        // that are not already GONE. Swapping the two calls would let a status show buttons again
        // after the rights check hid them.
        updateButtonVisibility(partition, holder);
        updateButtonStates(partition, holder);

        bindPartitionInfo(partition, holder);
        bindFloorPlanButton(partition, holder);

        // Rows for partitions the user cannot access are collapsed, except on ECR_18_CLOUD and
        // ACTIVE_20_BUS hosts, where every partition stays visible.
        if(!userProfile.isAccessiblePartition(partition) && activityHost.getModel() != DeviceModel.ECR_18_CLOUD && activityHost.getModel() != DeviceModel.ACTIVE_20_BUS)
            convertView.setVisibility(View.GONE);

        // For the electrifier partition, the two buzzer-stopped statuses replace the text from
        // bindPartitionStatus with the ECR wording, and showStatusText runs the zone check again
        // on the new text.
        if (partition.getCode().equals(AlarmSource.PARTITION_ELECTRIFIER)) {
            if (partition.getStatus().equals(PartitionStatus.ARMED_BUZZER_STOPPED))
                showStatusText(holder, partition, activityHost.getResources().getString(R.string.armed_buzzer_ecr));
            if (partition.getStatus().equals(PartitionStatus.DISARMED_BUZZER_STOPPED))
                showStatusText(holder, partition, activityHost.getResources().getString(R.string.disarmed_buzzer_ecr));
        }

        return convertView;
    }
    /**
     * Sets enabled state and visibility from the status: disarmed statuses offer arming, armed
     * statuses offer disarming, and ARM_NOT_MONIT statuses offer neither. Statuses not listed keep
     * what updateButtonVisibility set. Example: a ready, accessible, disarmed partition with
     * isArmPartition false arrives with arm VISIBLE and stay and away GONE. The disarmed case then
     * hides disarm, keeps arm visible if isPartitionEnabled is true, and leaves stay and away GONE
     * because of the GONE checks.
     */
    private void updateButtonStates(Partition partition, PartitionViewHolder holder) {
        switch (partition.getStatus()) {
            case DISARMED_BUZZER_STOPPED:
            case DISARMED_BUZZER_PLAYING: {
                holder.disarmButton.setEnabled(false);
                holder.disarmButton.setVisibility(View.INVISIBLE);
                // For the electrifier partition, arming is offered only when its arm/disarm
                // function is enabled; see isPartitionEnabled.
                holder.armButton.setEnabled(isPartitionEnabled(partition));
                if (holder.armButton.getVisibility() != View.GONE)
                    holder.armButton.setVisibility(isPartitionEnabled(partition) ? View.VISIBLE : View.INVISIBLE);
                holder.armStayButton.setEnabled(true);
                if (holder.armStayButton.getVisibility() != View.GONE)
                    holder.armStayButton.setVisibility(View.VISIBLE);
                holder.armAwayButton.setEnabled(true);
                if (holder.armAwayButton.getVisibility() != View.GONE)
                    holder.armAwayButton.setVisibility(View.VISIBLE);
                break;
            }

            case ARMED_BUZZER_PLAYING:
            case ARMED_BUZZER_STOPPED:
            case ARMED_STAY_BUZZER_STOPPED:
            case ARMED_STAY_BUZZER_PLAYING:
                holder.disarmButton.setEnabled(isPartitionEnabled(partition));
                holder.disarmButton.setVisibility(isPartitionEnabled(partition) ? View.VISIBLE : View.INVISIBLE);
                holder.armButton.setEnabled(false);
                if (holder.armButton.getVisibility() != View.GONE)
                    holder.armButton.setVisibility(View.INVISIBLE);
                holder.armStayButton.setEnabled(false);
                if (holder.armStayButton.getVisibility() != View.GONE)
                    holder.armStayButton.setVisibility(View.INVISIBLE);
                holder.armAwayButton.setEnabled(false);
                if (holder.armAwayButton.getVisibility() != View.GONE)
                    holder.armAwayButton.setVisibility(View.INVISIBLE);
                break;

            // These ECR cases change only visibility, not enabled state, and they skip the GONE
            // check, so stay and away always end up GONE here.
            case ECR_DISARMED_BUZZER_STOPPED:
                holder.disarmButton.setVisibility(View.INVISIBLE);
                holder.armStayButton.setVisibility(View.GONE);
                holder.armAwayButton.setVisibility(View.GONE);
                break;
            case ECR_ARMED_BUZZER_PLAYING:
            case ECR_ARMED_BUZZER_STOPPED:
            case ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK:
            case ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE:
                holder.armButton.setVisibility(View.INVISIBLE);
                holder.armStayButton.setVisibility(View.GONE);
                holder.armAwayButton.setVisibility(View.GONE);
                break;

            case ARM_NOT_MONIT_BUZZER_PLAYING:
            case ARM_NOT_MONIT_BUZZER_STOPPED:
                holder.disarmButton.setEnabled(false);
                if (holder.disarmButton.getVisibility() != View.GONE)
                    holder.disarmButton.setVisibility(View.INVISIBLE);
                holder.armButton.setEnabled(false);
                if (holder.armButton.getVisibility() != View.GONE)
                    holder.armButton.setVisibility(View.INVISIBLE);
                holder.armStayButton.setEnabled(false);
                if (holder.armStayButton.getVisibility() != View.GONE)
                    holder.armStayButton.setVisibility(View.INVISIBLE);
                holder.armAwayButton.setEnabled(false);
                if (holder.armAwayButton.getVisibility() != View.GONE)
                    holder.armAwayButton.setVisibility(View.INVISIBLE);
                break;

        }

        // Outside ECR_18_CLOUD, a not-ready partition the user can access blocks plain arming
        // unless hasBypassPartition is true, and blocks arm-stay when isArmPartition is true.
        if (activityHost.getModel() != DeviceModel.ECR_18_CLOUD) {
            if (!userProfile.hasBypassPartition(partition) && userProfile.isAccessiblePartition(partition) && !partition.isReady()) {
                holder.armButton.setEnabled(false);
                if (holder.armButton.getVisibility() != View.GONE)
                    holder.armButton.setVisibility(View.INVISIBLE);
            }
            if (userProfile.isArmPartition(partition) && userProfile.isAccessiblePartition(partition) && !partition.isReady()) {
                holder.armStayButton.setEnabled(false);
                if (holder.armStayButton.getVisibility() != View.GONE)
                    holder.armStayButton.setVisibility(View.INVISIBLE);
            }
        }

        // This check uses the model of the partition's own alarm station, not the host's model: on
        // IOT_SMART_CLOUD_18, an active partition hides disarm when isStayPartition is false.
        if (partition.getAlarmStation().getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
            if (!userProfile.isStayPartition(partition) && partition.isActive()) {
                holder.disarmButton.setEnabled(false);
                holder.disarmButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Sets the starting visibility from the user profile and readiness alone, before
     * updateButtonStates refines it by status. Arm and arm-away exclude each other. A ready
     * partition the user can reach shows arm. A not-ready one shows arm-away when
     * hasBypassPartition is true and arm otherwise. If no branch matches, both buttons keep their
     * layout visibility; one such case is an inaccessible, not-ready partition under isAllAccess.
     */
    private void updateButtonVisibility(Partition partition, PartitionViewHolder holder) {
        if (partition.getCode().equals(AlarmSource.PARTITION_ELECTRIFIER)) {
            // Electrifier rows hide the floor-plan and zones controls with INVISIBLE, so the card
            // layout keeps their space.
            holder.floorPlanIcon.setVisibility(View.INVISIBLE);
            holder.zonesButton.setVisibility(View.INVISIBLE);
        }

        if ((userProfile.isAccessiblePartition(partition) || userProfile.isAllAccess()) && partition.isReady()) {
            holder.armButton.setVisibility(View.VISIBLE);
            holder.armAwayButton.setVisibility(View.GONE);
        } else {
            if (userProfile.isAccessiblePartition(partition) && userProfile.hasBypassPartition(partition) && !partition.isReady()) {
                holder.armButton.setVisibility(View.GONE);
                holder.armAwayButton.setVisibility(View.VISIBLE);
            } else if (userProfile.isAccessiblePartition(partition) && !userProfile.hasBypassPartition(partition) && !partition.isReady()) {
                holder.armButton.setVisibility(View.VISIBLE);
                holder.armAwayButton.setVisibility(View.GONE);
            }
        }

        if (userProfile.isArmPartition(partition)) {
            holder.armStayButton.setVisibility(View.VISIBLE);
        } else {
            holder.armStayButton.setVisibility(View.GONE);
        }

        if (userProfile.isStayPartition(partition) || userProfile.isAllPgms()) {
            holder.disarmButton.setVisibility(View.VISIBLE);
        } else {
            holder.disarmButton.setVisibility(View.GONE);
        }
    }
    /**
     * Opens FloorPlanActivity for this partition, passing its ID under the 'PartitionID' extra
     * through the host's openActivity.
     */
    private void bindFloorPlanButton(final Partition partition, PartitionViewHolder holder) {
        holder.floorPlanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityHost.getActivity(), FloorPlanActivity.class);

                Log.v("-JFL-", "Partition adapter to floorplan: " + partition.getName());

                intent.putExtra("PartitionID", partition.getID());
                activityHost.openActivity(intent);
            }
        });
    }
    private void bindPartitionInfo(Partition partition, PartitionViewHolder holder) {
        bindPartitionName(partition, holder);
        bindPartitionStatus(partition, holder);
    }
    private void bindPartitionName(Partition partition, PartitionViewHolder holder) {
        holder.nameView.setText(partition.getName());
    }
    /**
     * Picks the status text and card style from the status. Statuses with a playing buzzer, and
     * the two electric-fence statuses, use showAlarmStatus: red card, alarm icon and no zone
     * check. The rest use showStatusText, which also appends zone information. Unlisted statuses
     * fall back to the status's own description.
     */
    private void bindPartitionStatus(Partition partition, PartitionViewHolder holder) {
        switch (partition.getStatus()) {
            case DISARMED_BUZZER_STOPPED:
                showStatusText(holder, partition, activityHost.getResources().getString(R.string.disarmed_buzzer));
                break;
            case DISARMED_BUZZER_PLAYING:
            case ARMED_BUZZER_PLAYING:
            case ARMED_STAY_BUZZER_PLAYING:
            case ECR_ARMED_BUZZER_PLAYING:
            case ARM_NOT_MONIT_BUZZER_PLAYING:
                showAlarmStatus(holder, activityHost.getResources().getString(R.string.partition_status_fired));
                break;
            case ARMED_BUZZER_STOPPED:
                showStatusText(holder, partition, activityHost.getResources().getString(R.string.armed_buzzer));
                break;
            case ARMED_STAY_BUZZER_STOPPED:
                showStatusText(holder, partition, activityHost.getResources().getString(R.string.armed_stay_buzzer));
                break;
            case ECR_DISARMED_BUZZER_STOPPED:
                showStatusText(holder, partition, activityHost.getResources().getString(R.string.disarmed_buzzer_ecr));
                break;
            case ECR_ARMED_BUZZER_STOPPED:
                showStatusText(holder, partition, activityHost.getResources().getString(R.string.armed_buzzer_ecr));
                break;
            case ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK:
                showAlarmStatus(holder, activityHost.getResources().getString(R.string.ecr_shock_fence_ok));
                break;
            case ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE:
                showAlarmStatus(holder, activityHost.getResources().getString(R.string.ecr_shock_broken_fence));
                break;
            default:
                showStatusText(holder, partition, partition.getStatus().getDescription());
                break;
        }
    }

    /**
     * Appends a zone summary to the status line already shown and picks the card background. A
     * zone in short circuit, with low battery, with no signal or tamper-open counts as a problem
     * and takes priority over open zones. Example: status text 'A' with one OPENED zone and no
     * problem zones becomes 'A' followed by the opens-zones string, on the normal card. Any
     * problem zone instead appends the problems string and uses the yellow card.
     */
    private void bindZoneStatus(Partition partition, PartitionViewHolder holder) {
        boolean hasProblem = false;

        for (Zone zone : partition.getZones()) {
            if (zone.getStatus() == ZoneStatus.IN_SHORT_CIRCUIT || zone.getStatus() == ZoneStatus.LOW_BATTERY ||
                    zone.getStatus() == ZoneStatus.NO_SIGNAL || zone.getStatus() == ZoneStatus.OPENED_TAMPER) {
                hasProblem = true;
                break;
            }
        }

        // The text is read here because both suffixes are appended to what showStatusText wrote
        // just before, so this method must run after that text is set.
        String status = holder.statusView.getText().toString();

        if(!hasProblem) {
            boolean hasOpen = false;
            for (Zone zone : partition.getZones()) {
                if(zone.getStatus() == ZoneStatus.OPENED) {
                    hasOpen = true;
                    break;
                }
            }

            if(hasOpen) {
                holder.statusView.setText(status + activityHost.getResources().getString(R.string.partition_status_opens_zones));
            }

            holder.rootLayout.setBackgroundDrawable(activityHost.getResources().getDrawable(R.drawable.partition_card_shape));
        } else {
            holder.statusView.setText(status + activityHost.getResources().getString(R.string.partition_status_with_problems));
            holder.rootLayout.setBackgroundDrawable(activityHost.getResources().getDrawable(R.drawable.partition_card_shape_yellow));
        }
    }

    /**
     * Row ids are positions, so they change when the list is cleared and refilled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return partitions.size();
    }

    @Override
    public Partition getItem(int position) {
        return partitions.get(position);
    }

    /**
     * Every add notifies observers, so adding many partitions one at a time refreshes the list
     * once per partition.
     */
    public boolean addPartition(Partition partition) {
        boolean result = partitions.add(partition);
        notifyDataSetChanged();

        return  result;
    }

    public void clearPartitions() {
        partitions.clear();

        notifyDataSetChanged();
    }

    /**
     * Alarm states skip bindZoneStatus, so their status line never gets a zone suffix and their
     * card is always red.
     */
    private void showAlarmStatus(PartitionViewHolder holder, String status) {
        holder.statusView.setText(status);
        holder.alarmIcon.setVisibility(View.VISIBLE);
        holder.rootLayout.setBackgroundDrawable(activityHost.getResources().getDrawable(R.drawable.partition_card_shape_red));
    }

    /**
     * Hides the alarm icon, then lets bindZoneStatus add the zone suffix and choose the normal or
     * yellow card.
     */
    private void showStatusText(PartitionViewHolder holder, Partition partition, String status) {
        holder.statusView.setText(status);
        holder.alarmIcon.setVisibility(View.GONE);

        bindZoneStatus(partition, holder);
    }

    /**
     * Each button sends its command for this partition through the CommunicationManager singleton:
     * arm calls armPartition, arm-away calls sendPartitionArmCommand, arm-stay calls
     * instantArmPartition and disarm calls disarmPartition.
     */
    private void bindButtonListeners(final Partition partition, PartitionViewHolder holder) {
        holder.armButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunicationManager.getInstance().armPartition(partition);
            }
        });

        holder.armAwayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunicationManager.getInstance().sendPartitionArmCommand(partition);
            }
        });

        holder.armStayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunicationManager.getInstance().instantArmPartition(partition);
            }
        });

        holder.disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunicationManager.getInstance().disarmPartition(partition);
            }
        });

        holder.zonesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A partition with no zones shows a toast instead of opening ZonesActivity.
                // Otherwise the host activity is cast to TabActivity and its tabs are disabled
                // before the zone screen opens with the 'PartitionID' extra.
                if(!partition.getZones().isEmpty()) {
                    TabActivity tabActivity = (TabActivity) activityHost.getActivity();
                    if (tabActivity != null) {
                        tabActivity.disableTabs();
                    }
                    Intent intent = new Intent(tabActivity, ZonesActivity.class);
                    intent.putExtra("PartitionID", partition.getID());
                    activityHost.openActivity(intent);
                } else {
                    Toast.makeText(activityHost.getContext(),  activityHost.getResources().getString(R.string.no_zone_to_partition), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up every row view by its partition_item id and stores the holder as the row's tag.
     */
    private PartitionViewHolder createViewHolder(View convertView) {
        PartitionViewHolder holder = new PartitionViewHolder();

        holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root);

        holder.nameView = (TextView) convertView.findViewById(R.id.partition_name_text_view);

        holder.statusView = (TextView) convertView.findViewById(R.id.partition_status_text_view);

        holder.armButton = (Button) convertView.findViewById(R.id.arm_button);

        holder.armStayButton = (Button) convertView.findViewById(R.id.arm_stay_button);

        holder.armAwayButton = (Button) convertView.findViewById(R.id.arm_away_button);

        holder.disarmButton = (Button) convertView.findViewById(R.id.disarm_button);

        holder.zonesButton = (Button) convertView.findViewById(R.id.zones_button);

        holder.alarmIcon = (ImageView) convertView.findViewById(R.id.alarm_icon_image_view);

        holder.floorPlanIcon = (ImageView) convertView.findViewById(R.id.floor_plan_icon_image_view);

        convertView.setTag(holder);
        return holder;
    }

    /**
     * Returns true for any non-electrifier partition; the electrifier partition counts as enabled
     * only when isFunctionArmDisarmElectrifierEnable is true.
     */
    private boolean isPartitionEnabled(Partition partition) {
        if (partition.getCode() == AlarmSource.PARTITION_ELECTRIFIER) {
            if (partition.isFunctionArmDisarmElectrifierEnable()) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Must be called before the list is drawn. It does not refresh rows itself, so a new profile
     * shows only after the next notifyDataSetChanged, for example from addPartition or
     * clearPartitions.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
