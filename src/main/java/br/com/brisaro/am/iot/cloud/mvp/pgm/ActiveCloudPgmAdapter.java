/*
 * Lists an active cloud device's PGMs. Each row shows a name, an on/off switch and, when the
 * camera flag in the arguments is set, a DVR camera channel picker. selectedChannels maps a PGM id
 * to its chosen channel, with -1 meaning none, and holds edits that are not yet saved. A choice in
 * the popup updates both this map and the in-memory associations in dvrInfo. restoreAssociations
 * replays the map onto dvrInfo during construction, and saveAssociations writes it to the
 * database. Switch changes go to the presenter as activate or deactivate, decided by the PGM's
 * current enabled flag.
 */
package br.com.brisaro.am.iot.cloud.mvp.pgm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.HomeFragment;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPGM;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.DVRCameraAssociations;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.IntHolder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter to display active cloud devices AlarmStation PGMs.
 */
public class ActiveCloudPgmAdapter extends BaseAdapter {
    /**
     * While true, rows show the channel button in place of the switch, and the switch's checked
     * and enabled state is not rebound.
     */
    private boolean editing = false;
    private LayoutInflater inflater = null;
    private List<ActiveCloudPGM> pgms = null;
    private ActiveCloudPgmPresenter presenter = null;
    private String label = null;
    // DVR whose camera channels can be associated with the PGMs.
    @Nullable
    private DVRInfo dvrInfo = null;
    private Context context = null;
    /**
     * Maps PGM id to DVR channel, with -1 meaning the link is removed. It stays null until edit
     * mode starts, unless a saved map was passed in.
     */
    private HashMap<Integer, Integer> selectedChannels = null;
    /**
     * Fragment arguments, read for the camera flag and for the perm_pgm_on and perm_pgm_off
     * booleans.
     */
    private final Bundle arguments;

    ActiveCloudPgmAdapter(Context context, List<ActiveCloudPGM> pgms, @Nullable DVRInfo dvrInfo, ActiveCloudPgmPresenter presenter, HashMap<Integer, Integer> savedChannels, Bundle args) {
        this.inflater = LayoutInflater.from(context);
        this.pgms = pgms;
        this.dvrInfo = dvrInfo;
        this.presenter = presenter;
        arguments = args;
        label = context.getResources().getString(R.string.active_cloud_pgm_label);
        this.context = context;
        this.selectedChannels = savedChannels;

        // This must run after the fields are set, because it reads pgms, dvrInfo and
        // selectedChannels.
        restoreAssociations();
    }

    @Override
    public int getCount() {
        return pgms != null ? pgms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pgms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ActiveCloudPGM pgm = (ActiveCloudPGM) this.getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.active_cloud_pgm_item, null);

            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is cleared first because bindRow calls setChecked on a possibly recycled
        // switch. Without this, the previous row's listener would fire and send activate or
        // deactivate for the wrong PGM.
        viewHolder.toggle.setOnCheckedChangeListener(null);
        this.bindRow(pgm, viewHolder);
        this.bindToggleListener(pgm, viewHolder);
        this.bindCameraSelection(pgm, viewHolder);

        return convertView;
    }

    /**
     * Set the layout to the current selection.
     *
     * @param pgm        {@link ActiveCloudPGM}
     * @param viewHolder Holder of view items.
     */
    private void bindCameraSelection(final ActiveCloudPGM pgm, ViewHolder viewHolder) {
        Log.d("ActiveCloudPGMAdapter", "setupCameraSelection() called with: isEdit = [" + editing + "]");
        // With the camera flag off, the icon is hidden and the method returns early. The switch
        // and button keep whatever visibility the layout or an earlier bind gave them.
        final boolean allowCamera = arguments.getBoolean(HomeFragment.CAMERA_ENABLED.getKey(), false);
        if (!allowCamera) {
            viewHolder.cameraIcon.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.cameraIcon.setVisibility(View.VISIBLE);
        }

        if (editing) {
            viewHolder.toggle.setVisibility(View.GONE);
            viewHolder.cameraButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.toggle.setVisibility(View.VISIBLE);
            viewHolder.cameraButton.setVisibility(View.GONE);
        }

        // A channel above -1 means the PGM is linked. For example, channel 3 shows camera-3 text
        // in the action colour, and a tap on the icon posts IntHolder(3) on the default EventBus.
        final int channel = dvrInfo.getChannelByPgmId(pgm.getPgmId());

        if (channel > -1) {
            Log.d("ActiveCloudPGMAdapter", "setupCameraSelection() called with: channel = [" + channel + "]" + " + id: " + pgm.getPgmId());
            viewHolder.cameraIcon.setEnabled(true);
            viewHolder.cameraButton.setText(context.getString(R.string.camera, channel));
            viewHolder.cameraButton.setTextColor(context.getResources().getColor(R.color.action));
            viewHolder.cameraIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new IntHolder(channel));
                }
            });

        } else {

            viewHolder.cameraButton.setTextColor(context.getResources().getColor(R.color.text_second_color));
            viewHolder.cameraIcon.setEnabled(false);
            viewHolder.cameraButton.setText(context.getString(R.string.none));
        }
        viewHolder.cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);

                // Menu item ids are the channel values: -1 for none and 1 to 16 for the cameras,
                // ordered by channel.
                popup.getMenu().add(0, -1, 0, context.getString(R.string.none));

                for (int i = 1; i <= 16; i++) {
                    popup.getMenu().add(0, i, i, context.getString(R.string.camera, i));
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            int selectedChannel = item.getItemId();
                            // If the chosen channel already belongs to another PGM, that PGM is
                            // marked -1 so its link is dropped on save. Then this PGM's old link
                            // is cleared and the new choice is recorded. For example, PGM 2
                            // picking channel 5, which PGM 0 held, leaves {0:-1, 2:5}.
                            DVRCameraAssociations association = dvrInfo.findByDvrChannel(selectedChannel);

                            if (association != null && association.getPgmId() >= 0) {
                                selectedChannels.put(association.getPgmId(), -1);
                            }

                            dvrInfo.clearPgmId(pgm.getPgmId());
                            selectedChannels.put(pgm.getPgmId(), selectedChannel);

                            // Choosing none (-1) only clears the link and records -1; no
                            // association is created.
                            if (selectedChannel >= 0) {
                                // If the channel has no association yet, a new one is made and
                                // attached to dvrInfo so that findByDvrChannel can return it.
                                if (association == null) {
                                    association = new DVRCameraAssociations();
                                    association.setDVRChannel(selectedChannel);
                                    association.setDvrInfo(dvrInfo);
                                    dvrInfo.addAssociation(association);
                                }

                                dvrInfo.findByDvrChannel(selectedChannel).setPgmId(pgm.getPgmId());
                                association.setPgmId(pgm.getPgmId());
                            }

                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * For each PGM with an entry in the saved map, its current link in dvrInfo is cleared. Unless
     * the entry is -1, the association for that channel is looked up in the database, or made in
     * memory if absent, and bound to the PGM. Nothing is written to the database here; a null map
     * skips all of it.
     */
    private void restoreAssociations() {
        if (selectedChannels != null) {
            for (int i = 0; i < pgms.size(); i++) {
                ActiveCloudPGM pgm = pgms.get(i);

                Integer savedPgm = selectedChannels.get(pgm.getPgmId());
                if (savedPgm != null) {
                    dvrInfo.clearPgmId(pgm.getPgmId());
                    if (savedPgm != -1) {
                        try {
                            DVRCameraAssociations association = DatabaseHelper.getInstance().getDvrCameraAssociationsDao().getAssociationByChannel(dvrInfo, savedPgm);
                            if (association == null) {
                                association = new DVRCameraAssociations();
                                association.setDVRChannel(savedPgm);
                                association.setDvrInfo(dvrInfo);
                                dvrInfo.addAssociation(association);
                            }

                            dvrInfo.findByDvrChannel(savedPgm).setPgmId(pgm.getPgmId());
                            association.setPgmId(pgm.getPgmId());
                        } catch (SQLException e) {
                            Log.e("ActiveCloudPGMAdapter", e.getMessage());
                        }
                    }
                }

            }
        }
    }

    /**
     * Entering edit mode creates an empty map if there is none. Leaving edit mode keeps the map,
     * and the list is redrawn either way.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (this.editing && selectedChannels == null) {
            selectedChannels = new HashMap<>();
        }
        this.notifyDataSetChanged();
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Bind to the toggle button state change.
     * @param pgm {@link ActiveCloudPGM}
     * @param viewHolder View holder.
     */
    private void bindToggleListener(final ActiveCloudPGM pgm, ViewHolder viewHolder) {
        // The action follows pgm.isEnabled(), not isChecked. An enabled PGM always gets a
        // deactivate request, and a disabled one gets an activate request.
        viewHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (pgm.isEnabled()) {
                    Log.i("-ACME-", "Clink DEACTIVATE on PGM: " + pgm.getPgmId());
                    presenter.deactivatePgm(pgm.getPgmId());
                } else {
                    Log.i("-ACME-", "Clink ACTIVATE on PGM: " + pgm.getPgmId());
                    presenter.activatePgm(pgm.getPgmId());
                }
            }
        });
    }


    /**
     * Returns the adapter's own map, not a copy. It can be null if edit mode never started and no
     * saved map was given.
     */
    public HashMap<Integer, Integer> getSelectedChannels() {
        return selectedChannels;
    }

    private class ViewHolder {
        TextView nameView = null;
        TextView codeView = null;
        SwitchCompat toggle = null;
        ImageView cameraIcon = null;
        Button cameraButton = null;
    }

    private ViewHolder createViewHolder(View row) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameView = (TextView) row.findViewById(R.id.active_cloud_pgm_name);
        viewHolder.codeView = (TextView) row.findViewById(R.id.active_cloud_pgm_code);
        viewHolder.toggle = (SwitchCompat) row.findViewById(R.id.active_cloud_pgm_toggle);
        viewHolder.cameraIcon = (ImageView) row.findViewById(R.id.ib_pgm_camera_zones);
        viewHolder.cameraButton = (Button) row.findViewById(R.id.bt_pgm_camera_selection);

        return viewHolder;
    }

    private void bindRow(ActiveCloudPGM pgm, ViewHolder holder) {
        // The row title is the label plus the one-based PGM number, so pgmId 0 shows "<label> 1".
        // The code view shows the PGM's name.
        String name = label + " " + (pgm.getPgmId() + 1);
        holder.codeView.setText(pgm.getName());
        holder.nameView.setText(name);

        if (!editing) {
            holder.toggle.setChecked(pgm.isEnabled());
            final boolean canActivatePgm = arguments.getBoolean("perm_pgm_on");
            final boolean canDeactivatePgm = arguments.getBoolean("perm_pgm_off");

            // The switch starts disabled and is enabled only when the user may make the change a
            // tap would request. That means checked with perm_pgm_off, or unchecked with
            // perm_pgm_on. Missing keys read as false.
            holder.toggle.setEnabled(false);
            if (holder.toggle.isChecked() && canDeactivatePgm) {
                holder.toggle.setEnabled(true);
            }

            if (!holder.toggle.isChecked() && canActivatePgm) {
                holder.toggle.setEnabled(true);
            }
        }
    }

    /**
     * Precondition: selectedChannels is non-null, which entering edit mode guarantees. Every PGM
     * with an entry has its stored association deleted. Then, unless the entry is -1 and provided
     * dvrInfo holds any associations, the association for that channel is written. For example,
     * {0:-1, 2:5} deletes the links of PGMs 0 and 2 and writes channel 5. The map is not cleared
     * afterwards.
     */
    public void saveAssociations() {
        for (int i = 0; i < pgms.size(); i++) {
            ActiveCloudPGM pgm = pgms.get(i);

            Integer channel = selectedChannels.get(pgm.getPgmId());

            try {
                if (channel != null) {
                    if (!DatabaseHelper.getInstance().getDvrCameraAssociationsDao().deletePgmAssociation(dvrInfo, pgm.getPgmId())) {
                        Log.e("ActiveCloudPGMAdapter", " Association not deleted");
                    }

                    if (channel != -1 && dvrInfo.getDvrCameraAssociations().size() > 0) {
                        DatabaseHelper.getInstance().getDvrCameraAssociationsDao().createOrUpdate(dvrInfo.findByDvrChannel(channel));
                    }
                }

                notifyDataSetChanged();

            } catch (SQLException ex) {
                // A database failure for one PGM is printed, and the loop goes on with the next
                // PGM.
                ex.printStackTrace();
            }
        }
    }
}
