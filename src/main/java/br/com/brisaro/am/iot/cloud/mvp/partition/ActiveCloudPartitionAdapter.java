/*
 * Binds one card per partition in a RecyclerView, using zone lists keyed by area and permission
 * flags from an arguments Bundle. onCreateViewHolder inflates a card and stores the parent
 * context, which updateStatusText later uses for drawables. onBindViewHolder sets the name and
 * click listeners that pass area codes to the presenter. It then sets button visibility from the
 * area status and permissions, and colours the status text and card from zone statuses. Each
 * holder keeps its card's first background and alarm icon visibility, so a recycled card can be
 * reset before new colours are applied.
 */
package br.com.brisaro.am.iot.cloud.mvp.partition;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.model.AreaType;
import br.com.brisaro.am.iot.cloud.model.ZoneStatus;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ActiveCloudPartitionAdapter extends RecyclerView.Adapter<ActiveCloudPartitionAdapter.PartitionViewHolder>
{
    /**
     * A null list gives zero items.
     */
    private List<ActiveCloudPartition> partitions;
    private ActiveCloudPartitionPresenter presenter;
    /**
     * Null until the first onCreateViewHolder call, which happens before any bind that reads it.
     */
    private Context context;
    /**
     * Must hold a list for every partition's code, because updateStatusText iterates the looked-up
     * list without a null check.
     */
    private Map<AreaType, List<ActiveCloudZone>> zonesByPartition;
    /**
     * Read for the perm_arm and perm_disarm flags; a missing key reads as false.
     */
    private Bundle arguments;
    
    public ActiveCloudPartitionAdapter(List<ActiveCloudPartition> partitions, ActiveCloudPullPresenter presenter, Bundle arguments, Map<AreaType, List<ActiveCloudZone>> allZones)
    {
        this.partitions = partitions;
        // The presenter must be an ActiveCloudPartitionPresenter, or this cast throws
        // ClassCastException when the adapter is built.
        this.presenter = (ActiveCloudPartitionPresenter) presenter;
        this.arguments = arguments;
        this.zonesByPartition = allZones;
    }
    
    @Override
    public int getItemCount()
    {
        return partitions != null ? partitions.size() : 0;
    }

    private void updateButtonVisibility(ActiveCloudPartition partition, PartitionViewHolder holder){

        boolean permArm = arguments.getBoolean("perm_arm");
        boolean permDisarm = arguments.getBoolean("perm_disarm");

        // Holders are recycled, so a card hidden earlier for a not-programmed area is shown again
        // before the status branches run.
        holder.background.setVisibility(View.VISIBLE);
        holder.cardView.setVisibility(View.VISIBLE);
        if (partition.getAreaStatus().isArmed()){
            // Partition is armed, show DISARM button;
            holder.armButton.setVisibility(View.INVISIBLE);
            // INVISIBLE instead of GONE keeps the button's space, so the card layout does not
            // shift with permissions.
            if (permDisarm)
                holder.disarmButton.setVisibility(View.VISIBLE);
            else
                holder.disarmButton.setVisibility(View.INVISIBLE);
            // Stay and away buttons are GONE in this branch and in the disarmed and unknown
            // branches.
            holder.armStayButton.setVisibility(View.GONE);
            holder.armAwayButton.setVisibility(View.GONE);
        }
        else if (partition.getAreaStatus().isDisarmed()){
            // Partition is disarmed, show ARM button;
            if (permArm)
                holder.armButton.setVisibility(View.VISIBLE);
            else
                holder.armButton.setVisibility(View.INVISIBLE);
            holder.disarmButton.setVisibility(View.INVISIBLE);
            holder.armStayButton.setVisibility(View.GONE);
            holder.armAwayButton.setVisibility(View.GONE);
        }
        else if(partition.getAreaStatus().isNotProgrammed()){
            // Partition is disabled, hide the card;
            holder.background.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);
        }

        else {
            // Partition status is unknown, show ARM and DISARM buttons;
            Log.v("-JFL-", "Não consegui checar o status");
            // An unknown status shows both buttons whatever the perm_arm and perm_disarm flags
            // say.
            holder.armButton.setVisibility(View.VISIBLE);
            holder.disarmButton.setVisibility(View.VISIBLE);
            holder.armStayButton.setVisibility(View.GONE);
            holder.armAwayButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final PartitionViewHolder holder, int position)
    {
        // Listeners are bound first, then visibility, then status text; a SQLException from the
        // status step is only logged, so the card still shows its name and buttons.
        final ActiveCloudPartition partition = partitions.get(position);
        holder.nameText.setText(partition.getName());

        bindClickListeners(partition, holder);
        updateButtonVisibility(partition, holder);
        try
        {
            updateStatusText(holder, partition);
        }
        catch (SQLException e)
        {
            Log.e("ActiveCloudPartitionRVA", "onBindViewHolder: ", e);
        }
    }
    
    @Override
    public PartitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Kept for updateStatusText, which loads the yellow and red card shapes through it.
        context = parent.getContext();
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.card_active_cloud_partition, parent, false);
        return new PartitionViewHolder(itemView);
    }
    
    private void updateStatusText(PartitionViewHolder holder, ActiveCloudPartition partition) throws SQLException
    {
        // Electrified areas skip the issue and fire colouring below and use the area's triggered
        // state instead.
        List<ActiveCloudZone> zones = zonesByPartition.get(partition.getCode());
        boolean electrified = partition.getCode() == AreaType.ELECTRIFIER_AREA;
        boolean areaHasIssues = false;
        boolean areaHasOpenZones = false;
        boolean areaHasFiredZones = false;
        for (ActiveCloudZone zone : zones)
        {
            // Any of these five statuses in any zone marks the area as having problems.
            if (zone.getStatus() == ZoneStatus.ZONE_LOW_BATTERY
                || zone.getStatus() == ZoneStatus.ZONE_ZONE_IN_SHORT
                || zone.getStatus() == ZoneStatus.ZONE_NO_SENSOR_COMMUNICATION
                || zone.getStatus() == ZoneStatus.ZONE_OPENED_TAMPER
                || zone.getStatus() == ZoneStatus.ZONE_OPENNED_TAMPER)
            {
                areaHasIssues = true;
            }
            
            if (zone.getStatus() == ZoneStatus.ZONE_ON_FIRE)
            {
                areaHasFiredZones = true;
            }
            
            if (zone.getStatus() == ZoneStatus.ZONE_OPENED_ZONE)
            {
                areaHasOpenZones = true;
            }
        }
        // Restores the defaults taken when the holder was created, so colours from the card's
        // previous partition do not carry over.
        holder.alarmIcon.setVisibility(holder.defaultAlarmIconVisibility);
        holder.background.setBackgroundDrawable(holder.defaultBackground);
        holder.statusText.setText(partition.getAreaStatus().getDescription());
        
        // The base description is read back so that at most one suffix can be added to it.
        String statusText = holder.statusText.getText().toString();
        // Problems win over open zones. A non-electrified area with one low-battery zone and one
        // opened zone gets the problems suffix and a yellow card, with no open-zones suffix. An
        // electrified area with the same zones skips this branch and gets the open-zones suffix.
        if (areaHasIssues && ! electrified)
        {
            holder.statusText.setText(statusText + JCAMApplication.getAppContext().getResources().getString(R.string.partition_status_with_problems));
            holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.partition_card_shape_yellow));
        }
        else if (areaHasOpenZones)
            holder.statusText.setText(statusText + JCAMApplication.getAppContext().getResources().getString(R.string.partition_status_opens_zones));

        // Fire replaces the whole text and turns the yellow card red, overriding the branch above.
        if (areaHasFiredZones && ! electrified)
        {
            holder.alarmIcon.setVisibility((View.VISIBLE));
            holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.partition_card_shape_red));
            holder.statusText.setText(context.getResources().getString(R.string.partition_status_fired));
        }

        // For the electrified area the red alarm state comes from the area status, not from zone
        // statuses.
        if (electrified && partition.getAreaStatus().isTriggered())
        {
            holder.alarmIcon.setVisibility((View.VISIBLE));
            holder.background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.partition_card_shape_red));
            holder.statusText.setText(context.getResources().getString(R.string.partition_status_fired));
        }
    }
    
    /**
     * Listeners are set again on every bind, so a recycled card acts on the partition it now
     * shows.
     */
    private void bindClickListeners(final ActiveCloudPartition partition, PartitionViewHolder holder)
    {
        holder.armButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The presenter receives the value from the area code's getDescription, not the
                // card position.
                presenter.armPartition(partition.getCode().getDescription());
                Log.v("-JFL-", "(Apush) Partition: " + partition.getName() + "Button Arm, int index: " + partitions.indexOf(partition));
           }
        });

        holder.armAwayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.v("-JFL-", "(Apush) Partition: " + partition.getName() + "Button Arm Away, int index: " + partitions.indexOf(partition));
            }
        });

        holder.armStayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.v("-JFL-", "(Apush) Partition: " + partition.getName() + "Button Arm Stay, int index: " + partitions.indexOf(partition));
            }
        });

        holder.disarmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presenter.disarmPartition(partition.getCode().getDescription());
                Log.v("-JFL-", "(Apush) Partition: " + partition.getName() + "Button Arm Disarm, int index: " + partitions.indexOf(partition));
            }
        });

        // The electrified area has no floor plan or zone list, so both controls are hidden.
        if (partition.getCode() == AreaType.ELECTRIFIER_AREA)
        {
            holder.floorPlanIcon.setVisibility(View.INVISIBLE);
            holder.zonesButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.floorPlanIcon.setVisibility(View.VISIBLE);
            holder.zonesButton.setVisibility(View.VISIBLE);
            holder.floorPlanIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The floor plan opens only when WRITE_EXTERNAL_STORAGE is already granted;
                    // otherwise a failure toast is shown and no permission is requested.
                    int permissionCheck = PermissionChecker.checkSelfPermission(JCAMApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck == PermissionChecker.PERMISSION_GRANTED){
                        presenter.openFloorPlan(partition.getCode().getDescription());
                    } else {
                        Toast.makeText(JCAMApplication.getAppContext(), JCAMApplication.getAppContext().getString(R.string.failure), Toast.LENGTH_SHORT).show();
                    }
                    Log.v("-JFL-", "(ShowFloorPlan) Partition: " + partition.getName());

                }

            });

            // Opens the zone list through the presenter, using the same area value as the arm and
            // disarm buttons.
            holder.zonesButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    presenter.openZoneScreen(partition.getCode().getDescription());
                    Log.v("-JFL-", "(ShowZones) Partition: " + partition.getName());
                }
            });
        }
    }
    
    /**
     * Caches the card's views once per inflated item so binding does no repeated findViewById
     * lookups.
     */
    class PartitionViewHolder extends RecyclerView.ViewHolder
    {
        
        CardView cardView;
        LinearLayout background;
        TextView nameText;
        TextView statusText;
        Button armButton;
        Button armStayButton;
        Button armAwayButton;
        Button disarmButton;
        Button zonesButton;
        ImageView alarmIcon;
        ImageView floorPlanIcon;
        Drawable defaultBackground;
        int defaultAlarmIconVisibility;
        
        PartitionViewHolder(View itemView)
        {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_active_cloud_view);
            background = (LinearLayout) itemView.findViewById(R.id.root);
            nameText = (TextView) itemView.findViewById(R.id.partition_name_text_view);
            statusText = (TextView) itemView.findViewById(R.id.partition_status_text_view);
            armButton = (Button) itemView.findViewById(R.id.arm_button);
            armStayButton = (Button) itemView.findViewById(R.id.arm_stay_button);
            armAwayButton = (Button) itemView.findViewById(R.id.arm_away_button);
            disarmButton = (Button) itemView.findViewById(R.id.disarm_button);
            zonesButton = (Button) itemView.findViewById(R.id.zones_button);
            alarmIcon = (ImageView) itemView.findViewById(R.id.alarm_icon_image_view);
            floorPlanIcon = (ImageView) itemView.findViewById(R.id.floor_plan_icon_image_view);
            // Taken before any bind changes them; updateStatusText resets the card to these
            // values.
            defaultBackground = background.getBackground();
            defaultAlarmIconVisibility = alarmIcon.getVisibility();
        }
    }
}
