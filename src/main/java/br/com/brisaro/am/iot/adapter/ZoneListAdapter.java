/*
 * Fills a list of zone rows and keeps three pieces of shared state: the zones shown, the set of
 * zones checked for inhibition, and a map from zone code number to camera channel. In inhibition
 * mode each row's switch adds or removes its zone from the checked set and tells the
 * SelectionListener. In selection mode each row instead shows a button whose popup
 * (CameraMenuClickListener, then CameraMenuItemListener) calls assignChannel, which rewrites the
 * map, reports it and redraws. setUserProfile and setDvrInfo must be called before rows are drawn,
 * because they decide whether rows can be toggled and whether camera controls appear.
 */
package br.com.brisaro.am.iot.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.TabActivity;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.domain.ZoneStatus;
import br.com.brisaro.am.iot.layout.ZoneTextView;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ZoneListAdapter extends BaseAdapter {
    private List<Zone> zones;
    /**
     * Zones whose switch is on; getCheckedList and setCheckedList translate it to and from a list
     * of booleans by position.
     */
    private HashSet<Zone> checkedZones;
    private LayoutInflater inflater;
    /**
     * Package-visible so the popup listeners can build menus and strings from it.
     */
    Context context;
    private DVRInfo dvrInfo;
    private boolean selectionMode;
    /**
     * Maps zone code number to channel; an absent or negative value means no camera. The popup
     * listeners read and write this same map.
     */
    Map<Integer, Integer> channelMap;
    private SelectionListener listener;

    private UserProfile userProfile;

    public ZoneListAdapter(Context context, Map<Integer, Integer> channelMap) {
        inflater = LayoutInflater.from(context);
        this.zones = new ArrayList<>();
        this.checkedZones = new HashSet<>();
        this.context = context;
        this.channelMap = channelMap;
    }

    /**
     * Reports the starting channel map to the listener at once, so it holds the current state
     * before any row is drawn.
     */
    public ZoneListAdapter(Context context, Map<Integer, Integer> channelMap, SelectionListener listener) {
        this(context,channelMap);
        this.listener = listener;
        if(listener != null)
            listener.onChannelsChanged(channelMap);
    }
    /**
     * Returns a new list, so callers can't change the set through it; its order follows the
     * HashSet and not the row order.
     */
    public List<Zone> getCheckedZones() {
        return new ArrayList<>(this.checkedZones);
    }

    /**
     * Returns the live map, so changes made through it show up in the rows on the next redraw.
     */
    public Map<Integer, Integer> getChannelMap() {
        return channelMap;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public interface SelectionListener {
        void onSelectionChanged();
        void onChannelsChanged(Map<Integer, Integer> channels);
    }

    @Override
    public int getCount() {
        return zones.size();
    }

    public void clearZones() {
        zones.clear();
        notifyDataSetChanged();
    }

    @Override
    public Zone getItem(int position) {
        return zones.get(position);
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile  = userProfile;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearChecked() {
        this.checkedZones.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds one flag per row in zone order, e.g. zones [A, B, C] with A and C checked gives
     * [true, false, true].
     */
    public List<Boolean> getCheckedList() {
        final int size = this.zones.size();
        List<Boolean> cb = new ArrayList<Boolean>(size);

        for (int pos = 0; pos < size; pos++) {
            if (this.checkedZones.contains(this.zones.get(pos))) {
                cb.add(true);
            } else {
                cb.add(false);
            }
        }
        return cb;
    }


    /**
     * A row can be toggled only when a profile has been set, that profile has full access, and the
     * zone is not disabled and allows inhibition.
     */
    private boolean canInhibit(Zone zone) {

        if(userProfile == null) {
            return false;
        } else {
            return userProfile.isAllAccess() && zone.getStatus() != ZoneStatus.DISABLED && zone.getAllowInhibit();
        }
    }
    public void setDvrInfo(DVRInfo dvrInfo)
    {
        // A null argument is ignored, so once set, dvrInfo can't be cleared through this method.
        if(dvrInfo != null) {
            this.dvrInfo = dvrInfo;
        }
    }

    /**
     * A single holder field shared by all rows; getView reassigns it before each use.
     */
    private ZoneViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Zone zone = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zone_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ZoneViewHolder) convertView.getTag();
        }

        // bindView sets the switch state while its listener is removed; createSwitchListener runs
        // afterwards so those programmatic changes don't reach the checked set or the listener.
        bindView(holder, zone);
        bindCardClick(zone, holder);

        createSwitchListener(zone, holder);

        return convertView;
    }

    private void createSwitchListener(final Zone zone,final ZoneViewHolder holder) {
        // What happens depends on the new checked value. The listener is
        // notified only when the set actually changes.
        holder.toggle.setOnCheckedChangeListener((compoundButton, b) -> {

            if (checkedZones != null) {
                Log.d("ZonesActivityAdapter", "createSwitchListener() called with: checkedItens = [" + checkedZones + "]");

                if (b) {
                    // toggle is on, so the zone is selected for inhibition.
                    if (checkedZones.add(zone) && listener != null)
                        listener.onSelectionChanged();

                } else {
                    // toggle is off, so the zone is not selected for inhibition
                    if (checkedZones.remove(zone) && listener != null)
                        listener.onSelectionChanged();
                }

            }
        });
    }

    private void bindCardClick(final Zone zone, final ZoneViewHolder holder) {

        // Tapping the card flips the switch, and the switch listener then updates the checked set.
        if (canInhibit(zone)) {
            holder.root.setOnClickListener(view -> {
                Log.d("addClickListenerToCard", "onClick");

                if (holder.toggle.isChecked()) {
                    holder.toggle.setChecked(false);
                    Log.d("addClickListenerToCard", "onClick - FALSE ]");
                } else {
                    holder.toggle.setChecked(true);
                    Log.d("addClickListenerToCard", "onClick - TRUE ]");
                }
            });

        } else {
            // Clears any listener left by the zone this recycled view showed before.
            holder.root.setOnClickListener(null);

        }
    }

    public void updateToggleVisibility(final Zone zone, final ZoneViewHolder holder) {
        if (holder != null) {
            if (canInhibit(zone)) {
                holder.toggle.setVisibility(View.VISIBLE);
            } else {
                holder.toggle.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindView(ZoneViewHolder holder, Zone zone) {
        holder.typeView.setText(zone.getName());
        holder.nameView.setText(zone.getCode().getLabel().toUpperCase());
        holder.statusView.setTextAndBackgroundColor(zone);
        if (zone.getStatus() == ZoneStatus.IN_SHOOTING) {
            holder.firedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.firedIcon.setVisibility(View.GONE);
        }

        // CAMERAS -------------------------------------------------------------------------------------------------------------
        if (dvrInfo != null && dvrInfo.getDvrCameraAssociations() != null) {
            holder.cameraIcon.setVisibility(View.VISIBLE);


            int zoneCode = zone.getCode().getNumber();
            Integer channel = channelMap.get(zoneCode);
            // A zone missing from the map is treated like the "none" entry, -1.
            if(channel == null) {
                channel = -1;
            }

            if (channel < 0) {
                holder.cameraIcon.setEnabled(false);
                holder.cameraButton.setText(context.getString(R.string.none));
                holder.cameraButton.setTextColor(context.getResources().getColor(R.color.text_second_color));
            } else {
                Log.d("", "set buttonOpenCamera VISIBLE");
                holder.cameraIcon.setEnabled(true);
                holder.cameraButton.setText(context.getString(R.string.camera, channel));
                holder.cameraButton.setTextColor(context.getResources().getColor(R.color.action));
                final int channelfinal = channel;
                holder.cameraIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, TabActivity.class);
                        intent.putExtra("dvr_channel", channelfinal);
                        // Also records tab 4 as the last active tab before opening TabActivity
                        // with the channel.
                        PreferencesManager.setLastTabActive(JCAMApplication.getAppContext(), 4);
                        Log.d("ZonesActivityAdapter", "onClick: DVR" + channelfinal);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            holder.cameraIcon.setVisibility(View.GONE);
        }

        // SELECTION MODE -------------------------------------------------------------------------------------------------------------
        if (selectionMode) {
            holder.toggle.setVisibility(View.GONE);
            holder.cameraButton.setVisibility(View.VISIBLE);
            holder.cameraIcon.setVisibility(View.GONE);
            holder.cameraButton.setOnClickListener(new CameraMenuClickListener(this, zone));
        } else {
            // INHIBITION MODE -------------------------------------------------------------------------------------------------------------
            holder.cameraButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            updateToggleVisibility(zone, holder);
            // Removed before setChecked so the old listener of a recycled view, bound to another
            // zone, doesn't fire.
            holder.toggle.setOnCheckedChangeListener(null);

            // In inhibition mode each redraw resets the switch and the checked set from the zone
            // status, with INHIBITED meaning checked.
            if (zone.getStatus() == ZoneStatus.INHIBITED) {
                holder.toggle.setChecked(true);
                checkedZones.add(zone);
            } else {
                holder.toggle.setChecked(false);
                checkedZones.remove(zone);
            }
        }
    }

    /**
     * Called from the popup; if dvrInfo is null or the lookup throws, the exception is caught and
     * printed and the map is left unchanged.
     */
    void assignChannel(int newChannel, Zone zone) {
        try {
            int oldChannel = dvrInfo.getChannelByZoneCode(zone.getCode().getNumber());
            // The old entry is always removed first. A new one is put back when the old channel or
            // the new one is non-negative. Example: old 3, pick "none" stores -1; old -1, pick 5
            // stores 5; old -1, pick "none" leaves no entry.
            channelMap.remove(zone.getCode().getNumber());
            if ((oldChannel >= 0) || (oldChannel < 0 && newChannel >= 0)) {
                channelMap.put(zone.getCode().getNumber(), newChannel);
            }
            if(listener != null) {
                listener.onChannelsChanged(channelMap);
            }

            // Redraws so each row's button text and the popups' free channels reflect the new map.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ZoneViewHolder createHolder(View convertView) {
        ZoneViewHolder holder = new ZoneViewHolder();

        holder.root = convertView.findViewById(R.id.zone_item_root_layout);
        holder.nameView = (TextView) convertView.findViewById(R.id.zone_name);
        holder.typeView = (TextView) convertView.findViewById(R.id.zone_type);
        holder.statusView = convertView.findViewById(R.id.zone_status);
        holder.toggle = convertView.findViewById(R.id.zone_toggle);
        holder.firedIcon = convertView.findViewById(R.id.iv_zone_fired);
        holder.cameraIcon = convertView.findViewById(R.id.iv_camera_zones);
        holder.cameraButton = convertView.findViewById(R.id.bt_camera_selection);

        return holder;
    }

    /**
     * Doesn't redraw; inhibited zones start out checked so the set matches the switches that
     * bindView will set.
     */
    public boolean addZone(Zone zone) {
        boolean result = this.zones.add(zone);
        if (zone.getStatus() == ZoneStatus.INHIBITED) {
            checkedZones.add(zone);
        }
        return result;
    }

    public void setCheckedList(List<Boolean> booleanCheckedList) {
        Log.d("ZonesActivityAdapter", "updateCheckedList() called with: booleanCheckedList = [" + booleanCheckedList + "]");

        final int size = booleanCheckedList.size();
        // The set is cleared first, so if the sizes don't match every row ends up unchecked.
        checkedZones.clear();

        // getCheckedList has one entry per zone, so flags are restored only when there is exactly
        // one per zone; e.g. [true, false] for two zones checks only the first.
        if(getCheckedList().size() == size) {
            for (int pos = 0; pos < size; pos++) {
                Boolean checked = booleanCheckedList.get(pos);
                if (checked) {
                    this.checkedZones.add(zones.get(pos));
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode, boolean notify) {
        this.selectionMode = selectionMode;
        // Selection mode needs a map for the popups to read and assignChannel to write, so an
        // empty one is made if none was given.
        if (this.selectionMode && (channelMap == null)) {
            channelMap = new HashMap<>();
        }
        // Passing false lets a caller change the mode without a redraw and refresh later.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's child views, found once in createHolder and kept in the view's tag so recycled
     * rows skip the lookups.
     */
    class  ZoneViewHolder {
        ConstraintLayout root = null;
        TextView nameView = null;
        TextView typeView = null;
        ImageView firedIcon = null;
        ZoneTextView statusView = null;
        SwitchCompat toggle = null;
        ImageView cameraIcon = null;
        Button cameraButton = null;

        private ZoneViewHolder() {}
    }
}
