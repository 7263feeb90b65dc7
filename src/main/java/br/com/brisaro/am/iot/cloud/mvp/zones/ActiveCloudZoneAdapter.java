/*
 * Binds the zones of one partition to list rows and keeps two complementary lists, checked and
 * unchecked zones, which the activity reads to apply inhibit changes. Checkbox listeners move a
 * zone between the lists, and getSelectionState and restoreSelection convert them to and from a
 * per-position boolean list used for saving. When DVR information is present, each row also shows
 * the camera channel tied to its zone. In edit mode a popup picks a channel, the choice goes into
 * channelSelections and the in-memory DVR associations, and saveChannelAssociations later writes
 * those associations to the database.
 */
package br.com.brisaro.am.iot.cloud.mvp.zones;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.model.ZoneStatus;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.DVRCameraAssociations;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.layout.ZoneTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActiveCloudZoneAdapter extends BaseAdapter {


    /**
     * Set from the activity's inhibit permission; gates checkbox enabling and row-click toggling.
     */
    private boolean enabled = false;
    private LayoutInflater inflater;
    private List<ActiveCloudZone> zones;
    /**
     * Checked zones; unselectedZones holds the rest and starts with every zone.
     */
    private List<ActiveCloudZone> selectedZones;
    private List<ActiveCloudZone> unselectedZones;
    private ActiveCloudZonePresenter presenter;
    private Context context;

    /**
     * Overwritten on each getView call; listeners use their own captured holder parameter rather
     * than this field.
     */
    private ZoneViewHolder holder = null;
    /**
     * Zone code to chosen DVR channel, -1 meaning no camera; null until a saved map is passed in
     * or edit mode starts.
     */
    private HashMap<Integer, Integer> channelSelections;
    private boolean editMode = false;
    private DVRInfo dvrInfo;

    /**
     * All zones start unchecked; a saved channel map is applied to the DVR associations right
     * away, so rows show the restored choices.
     */
    ActiveCloudZoneAdapter(List<ActiveCloudZone> zones, Context context,
                           ActiveCloudZonePresenter presenter, DVRInfo dvrInfo, HashMap<Integer, Integer> channelSelections, boolean enables) {

        this.inflater = LayoutInflater.from(context);
        this.zones = zones;
        this.dvrInfo = dvrInfo;
        this.selectedZones = new ArrayList<>();
        this.unselectedZones = new ArrayList<>();
        initUnselected(zones);
        this.presenter = presenter;
        this.context = context;
        this.enabled = enables;
        this.channelSelections = channelSelections;
        this.applyChannelAssociations();
    }

    /**
     * For each zone with a saved choice, the zone is first detached from whatever channel held it,
     * then, unless the choice is -1, tied to the chosen channel, creating an in-memory association
     * when the database has none for it. Example: a saved {5: 3} clears zone 5 everywhere and
     * gives channel 3 zone code 5.
     */
    private void applyChannelAssociations() {
        if (channelSelections == null || dvrInfo == null) {
            return;
        }
        try {
            for (ActiveCloudZone zone : zones) {
                Integer selectedChannel = channelSelections.get(zone.getCode().getCode());
                if (selectedChannel != null) {
                    dvrInfo.clearZoneCode(zone.getCode().getCode());
                    if (selectedChannel != -1) {
                        DVRCameraAssociations associations = DatabaseHelper.getInstance().getDvrCameraAssociationsDao().getAssociationByChannel(dvrInfo, selectedChannel);
                        if (associations == null) {
                            Log.w("ActiveCloudZoneAdapter", "[associations == null], selectedChannel:" + selectedChannel);
                            associations = new DVRCameraAssociations();
                            associations.setDVRChannel(selectedChannel);
                            associations.setDvrInfo(dvrInfo);
                            if (!dvrInfo.addAssociation(associations)) {
                                Log.e("ActiveCloudZoneAdapter", "[ MigrationError: Association not added ], selectedChannel:" + selectedChannel);
                            }
                        }
                        // The association held by dvrInfo is the one saveChannelAssociations
                        // writes, so it gets the zone code as well as the looked-up object.
                        dvrInfo.findByDvrChannel(selectedChannel).setZoneCode(zone.getCode().getCode());
                        associations.setZoneCode(zone.getCode().getCode());
                    }
                }
            }

        } catch (SQLException e) {
            Log.e("ActiveCloudZoneAdapter", e.getMessage());
        }
    }

    @Override
    public int getCount() {
        return zones.size();
    }

    @Override
    public Object getItem(int position) {
        return zones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids shift whenever the zone list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Order matters: bindZoneInfo sets visibility for edit mode, bindEnabled then hides the
        // checkbox of disabled zones, and bindSelection sets the checked state only after
        // bindCheckBox has installed this zone's listener.
        final ActiveCloudZone zone = (ActiveCloudZone) getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.active_cloud_zone_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ZoneViewHolder) convertView.getTag();
        }
        bindZoneInfo(zone, holder);
        bindCheckBox(zone, holder);

        bindEnabled(zone, holder);

        bindSelection(zone, holder);
        bindFiredIcon(zone, holder);
        // When inhibiting is not allowed, no row gets a click listener.
        if (enabled) {

            bindRowClick(holder);
        }


        return convertView;
    }

    public void setEditMode(boolean editMode){

        this.editMode = editMode;
        // The map is created on entering edit mode if none was restored, because the popup handler
        // and saveChannelAssociations write to it.
        if(this.editMode && channelSelections == null) {
            channelSelections = new HashMap<>();
        }
        notifyDataSetChanged();
    }

    public HashMap<Integer, Integer> getChannelSelections() {
        return channelSelections;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only zones with an entry in channelSelections are touched: the DAO is asked to delete the
     * zone's association, then, for a real channel, the in-memory association for that channel is
     * created or updated. Example: {5: -1} only deletes zone 5's row, while {5: 3} deletes it and
     * writes channel 3 with zone code 5. Needs channelSelections and dvrInfo set, as they are
     * after editing in DVR mode.
     */
    public void saveChannelAssociations() {
        try {
        for (int i=0; i< zones.size(); i++){
            ActiveCloudZone zone = zones.get(i);
            Integer selectedChannel = channelSelections.get(zone.getCode().getCode());
            if(selectedChannel!=null) {
                if (!DatabaseHelper.getInstance().getDvrCameraAssociationsDao().deleteZoneAssociation(dvrInfo, zone.getCode().getCode())){
                    Log.e("ActiveCloudZoneAdapter",  " Association not deleted");
                }
                if (selectedChannel != -1) {
                    if (dvrInfo.getDvrCameraAssociations().size() > 0) {
                        DatabaseHelper.getInstance().getDvrCameraAssociationsDao().createOrUpdate( dvrInfo.findByDvrChannel(selectedChannel));
                    }
                }
            }
        }

        notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void bindCheckBox(final ActiveCloudZone zone, ZoneViewHolder holder) {
        // Recycled rows carry the previous zone's listener; it is replaced before bindSelection
        // sets the checked state, so the change is recorded against this row's zone.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains checks keep each zone at most once per list when the same state
                    // is set again, as bindSelection does on every redraw.
                    if (!selectedZones.contains(zone)){
                        unselectedZones.remove(zone);
                        selectedZones.add(zone);
                    }


                } else {
                    selectedZones.remove(zone);
                    if (!unselectedZones.contains(zone)) {
                        unselectedZones.add(zone);
                    }

                }
            }
        });
        holder.checkBox.setEnabled(enabled);
        
    }

    private void bindSelection (ActiveCloudZone zone, ZoneViewHolder holder) {
        if(selectedZones.contains(zone)){
            holder.checkBox.setChecked(true);
            
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    private void bindFiredIcon(ActiveCloudZone zone, ZoneViewHolder holder) {
        // Reset first because the row may be recycled from a fired zone.
        holder.firedIcon.setVisibility(View.GONE);
        if(zone.getStatus() == ZoneStatus.ZONE_ON_FIRE)
            holder.firedIcon.setVisibility(View.VISIBLE);
    }

    List<ActiveCloudZone> getSelectedZones() {
        return selectedZones;
    }
    List<ActiveCloudZone> getUnselectedZones() {
        return unselectedZones;
    }

    private void initUnselected(List<ActiveCloudZone> zones) {
        this.unselectedZones.addAll(zones);
    }

    /**
     * Replaces only the row data; the checked and unchecked lists keep their old zone objects, so
     * callers follow with restoreSelection to re-check zones by position.
     */
    public void setZones(List<ActiveCloudZone> zones) {
        this.zones = zones;
    }

    /**
     * Unchecks everything by moving checked zones back to the unchecked list, then checks the zone
     * at each true position, but only when the list length equals the current zone count. Example:
     * [false, true, false] with three zones checks the second zone; a two-item list with three
     * zones leaves all unchecked.
     */
    void restoreSelection(List<Boolean> selections) {
        int i;
        i = 0;

        int arrLen = selections.size();
        unselectedZones.addAll(selectedZones);
        selectedZones.clear();
        if (this.getSelectionState().size() == arrLen ) {
            for (; i < arrLen; i++) {
               if( selections.get(i)){
                   selectedZones.add(zones.get(i));
                   unselectedZones.remove(zones.get(i));
               }
            }
        }
        notifyDataSetChanged();
    }

    public void bindEnabled(ActiveCloudZone zone, ZoneViewHolder holder) {
        if (holder != null) {
            // Disabled zones never show a checkbox; in edit mode, visibility is left as
            // bindZoneInfo set it.
            if (zone.getStatus().equals(ZoneStatus.ZONE_DISABLED)) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else if (!editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        }

    }



    private void bindRowClick(final ZoneViewHolder holder) {
        holder.rootLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Toggling fires the checkbox's change listener, so a row tap updates the
                // selection lists like a direct checkbox tap.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
            }
        });
    }
    private void bindZoneInfo(final ActiveCloudZone zone, final ZoneViewHolder holder) {
        holder.typeText.setText(zone.getName());
        holder.nameText.setText(zone.getCode().getDescription().toUpperCase());
        holder.statusView.setTextAndBackgroundColor(zone);

        // The channel comes from dvrInfo by zone code; a negative value means none, which disables
        // the camera icon and shows the "none" text.
        if (dvrInfo != null) {
            holder.cameraIcon.setVisibility(View.VISIBLE);
            final int channel = dvrInfo.getChannelByZoneCode(zone.getCode().getCode());
            if (channel < 0) {
                holder.cameraIcon.setEnabled(false);
                holder.cameraButton.setText(context.getString(R.string.none));
                holder.cameraButton.setTextColor(context.getResources().getColor(R.color.text_second_color));
            } else {
                holder.cameraIcon.setEnabled(true);
                String cameraName = context.getString(R.string.camera, channel);
                holder.cameraButton.setText(cameraName);
                holder.cameraButton.setTextColor(context.getResources().getColor(R.color.action));
                // The camera icon opens the cloud screen in DVR mode on this channel and detaches
                // the presenter; the listener is removed on the first tap, so further taps do
                // nothing until the row is rebound.
                holder.cameraIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        holder.cameraIcon.setOnClickListener(null);
                        Intent intent = new Intent(context, ActiveCloudActivity.class);
                        intent.putExtra("active_cloud_code", presenter.getCloudService().getConnectedActiveCloud().getCode());
                        intent.putExtra("dvr_channel", channel);
                        intent.putExtra(HomeFragment.DVR_MODE.getKey(), true);
                        context.startActivity(intent);
                        presenter.onViewDetached();
                    }
                });
            }
        } else {
            holder.cameraIcon.setVisibility(View.GONE);
        }

        // Edit mode swaps the checkbox and camera icon for the channel button.
        if (editMode) {
            holder.checkBox.setVisibility(View.GONE);
            holder.cameraButton.setVisibility(View.VISIBLE);
            holder.cameraIcon.setVisibility(View.GONE);

            holder.cameraButton.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                     PopupMenu popupMenu = new PopupMenu(context, v);
                    // The popup offers "none" as item id -1 and channels 1 to 16 with the channel
                    // number as item id, so the id is the chosen channel.
                    popupMenu.getMenu().add(0, -1, 0, context.getString(R.string.none));

                         for (int i = 1; i <= 16; i++) {
                             popupMenu.getMenu().add(0, i, i, context.getString(R.string.camera, i));
                         }


                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            Log.d("", "onMenuItemClick() called with: menuItem = ["+menuItem+"]");

                            try {
                                // A zone already tied to the chosen channel is recorded as having
                                // no camera, this zone is detached from any channel, and its new
                                // choice is recorded. For a real channel, the association is then
                                // found or created in memory and given this zone's code. Example:
                                // channel 3 held zone 2 and zone 5 picks 3, so the map gets {2:
                                // -1, 5: 3}. Nothing reaches the database until
                                // saveChannelAssociations.
                                int selectedChannel = menuItem.getItemId();
                                DVRCameraAssociations associations =  dvrInfo.findByDvrChannel(selectedChannel);

                                if (associations != null) {
                                    if (associations.getZoneCode() > 0) {
                                        channelSelections.put(associations.getZoneCode(), -1);
                                    }
                                }
                                dvrInfo.clearZoneCode(zone.getCode().getCode());

                                channelSelections.put(zone.getCode().getCode(), new Integer(selectedChannel));

                                if ( selectedChannel >= 0) {
                                    if (associations == null) {
                                        Log.w("ActiveCloudZoneAdapter", "[associations == null], selectedChannel:" + selectedChannel);
                                        associations = new DVRCameraAssociations();
                                        associations.setDVRChannel(selectedChannel);
                                        associations.setDvrInfo(dvrInfo);
                                        if ( !dvrInfo.addAssociation(associations)) {
                                            Log.e("ActiveCloudZoneAdapter", "[ MigrationError: Association not added ], selectedChannel:" + selectedChannel);
                                        }
                                    }
                                    dvrInfo.findByDvrChannel(selectedChannel).setZoneCode(zone.getCode().getCode());
                                    associations.setZoneCode(zone.getCode().getCode());
                                }

                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            return true;
                        }
                    });

                    popupMenu.show();

                }
            });
        } else {
            // Outside edit mode, the channel button is hidden and the status and checkbox are
            // shown; bindEnabled then hides the checkbox again for disabled zones.
            holder.cameraButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }
    }

    private ZoneViewHolder createHolder(View view){
        ZoneViewHolder viewHolder = new ZoneViewHolder();
        viewHolder.rootLayout =  view.findViewById(R.id.zone_item_root_layout);
        viewHolder.nameText = view.findViewById(R.id.zone_name);
        viewHolder.typeText = view.findViewById(R.id.zone_type);
        viewHolder.statusView =  view.findViewById(R.id.zone_status);
        viewHolder.checkBox = view.findViewById(R.id.inhibit_zone_check_box);
        viewHolder.firedIcon = view.findViewById(R.id.iv_zone_fired);
        viewHolder. cameraIcon = view.findViewById(R.id.iv_camera_zones);
        viewHolder.cameraButton = view.findViewById(R.id.bt_camera_selection);
        return viewHolder;
    }

    /**
     * One flag per zone in list order, true when the zone is in the checked list; this is the form
     * saved in the bundle and preferences and read back by restoreSelection.
     */
    List<Boolean> getSelectionState() {
        int size = zones.size();
        List<Boolean> results  = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {

            if(selectedZones.contains(zones.get(i))) {
                results.add(true);
            } else {
                results.add(false);
            }

        }
        return results;
    }

    /**
     * View lookups for one row, made once in createHolder and kept on the row through setTag.
     */
    private class ZoneViewHolder{
        RelativeLayout rootLayout = null;
        TextView nameText = null;
        TextView typeText = null;
        ZoneTextView statusView = null;
        CheckBox checkBox = null;
        ImageView firedIcon = null;
        ImageView cameraIcon = null;
        Button cameraButton = null;
    }
}
