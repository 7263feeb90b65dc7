/*
 * Binds MigrationItem objects to checkbox cards in a RecyclerView and reports each check or
 * uncheck to a SelectionListener, which the activity uses to keep its selection. The adapter keeps
 * the caller's list itself rather than a copy, so checked flags the activity changes show up after
 * notifyDataSetChanged. Each card shows a cloud's card image, serial and master badge, or a
 * station's profile image. The checkbox mirrors the item's checked flag.
 */
package br.com.brisaro.am.iot.cloud.mvp.datamigration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

import java.util.List;

public class MigrationAdapter extends RecyclerView.Adapter<MigrationAdapter.ItemViewHolder> {

    /**
     * The same list object the activity holds, not a copy.
     */
    private List<MigrationItem> items;
    private final SelectionListener listener;

    public MigrationAdapter(List<MigrationItem> items,  @NonNull SelectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // A null holder is skipped.
        if (holder != null) {

            final MigrationItem item = items.get(position);
            holder.bind(item);

            // This listener is attached after bind has cleared the previous one, so restoring a
            // recycled checkbox does not report a change for the wrong item. It updates the item's
            // flag before notifying the listener.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton group, boolean isChecked) {

                    if (isChecked) {

                        // Uses the position captured when the holder was bound.
                        items.get(position).setChecked(true);
                        listener.onItemSelected(item);


                    } else {

                        items.get(position).setChecked(false);
                        listener.onItemDeselected(item);

                    }
                }
            });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.card_generic_active, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(v);

        return viewHolder;
    }


    /**
     * Receives selection changes. The activity's implementation ignores an item already added or
     * already removed, so repeat reports are harmless.
     */
    interface SelectionListener {

        void onItemSelected(MigrationItem item);
        void onItemDeselected(MigrationItem item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        ImageView masterIcon;
        CheckBox checkBox;
        ImageView image;

        TextView serial;
        /**
         * Item last bound, read by the card click listener.
         */
        MigrationItem item;


        ItemViewHolder(View itemView) {

            super(itemView);
            CardView cv = (CardView)        itemView.findViewById(R.id.card_active_cloud_view);
            title =        (TextView)       itemView.findViewById(R.id.tv_alarm_station_migration);
            checkBox =     (CheckBox)       itemView.findViewById(R.id.cb_alarm_station_migration);
            image =        (ImageView)      itemView.findViewById(R.id.im_alarm_station_migration_image);
            masterIcon =   (ImageView)      itemView.findViewById(R.id.iv_is_master);
            serial =       (TextView)       itemView.findViewById(R.id.tv_alarm_station_migration_cloud_serial);

            // A tap anywhere on the card flips the checkbox. setChecked also fires the listener
            // set in onBindViewHolder, so the item is reported twice, and the listener absorbs the
            // repeat.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        listener.onItemSelected(item);
                    } else {
                        listener.onItemDeselected(item);
                    }
                }
            });
        }


        public void bind(MigrationItem item) {

            this.item = item;

            // Reset first because holders are reused for other items.
            masterIcon.setVisibility(View.INVISIBLE);

            title.setText(item.getName());

            // A cloud item shows its image, serial and master badge. Otherwise the item is a
            // station, which must be non-null.
            if(item.getCloud() != null)
            {

                byte[] img = item.getCloud().getCardImage();

                if (item.getCloud().getCardImage() != null) {

                    // The stored bytes are decoded into a bitmap, and a missing image clears the
                    // view.
                    Bitmap city_bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
                    image.setImageBitmap(city_bmp);
                } else {
                    image.setImageDrawable(null);
                }

               serial.setVisibility(TextView.VISIBLE);
                serial.setText(item.getCloud().getSerialNumber());
                if(item.getCloud().isMaster())
                {
                    masterIcon.setVisibility(View.VISIBLE);
                }


            }else{
                //image of station
                if (item.getStation().getProfileImage() != null) {
                    byte[] imgProfile = item.getStation().getProfileImage();

                    Bitmap city_bmp = BitmapFactory.decodeByteArray(imgProfile, 0, imgProfile.length);
                    image.setImageBitmap(city_bmp);
                   } else {
                    image.setImageDrawable(null);
                }

                // Station cards have no serial or master badge.
                serial.setVisibility(TextView.INVISIBLE);
                masterIcon.setVisibility(View.INVISIBLE);

            }
            // The old listener is removed so that the setChecked below fires no callback.
            checkBox.setOnCheckedChangeListener(null);

            checkBox.setChecked(item.isChecked());


        }


    }


}
