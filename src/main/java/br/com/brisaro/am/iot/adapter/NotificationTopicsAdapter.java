/*
 * Lists notification topics as RecyclerView rows, each showing a category, a sound name and an
 * on/off switch. The hosting Context is the single listener for both switch toggles and row taps.
 * Holders read the topics list by adapter position. Items are added with addTopic and edited with
 * updateTopic. A switch change is written into the TopicItem first and rolled back if the listener
 * throws NetworkErrorException.
 */
package br.com.brisaro.am.iot.adapter;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.mvp.notificationsettings.TopicItem;
import br.com.brisaro.am.iot.firebase.messaging.NotificationTopic;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class NotificationTopicsAdapter extends RecyclerView.Adapter<NotificationTopicsAdapter.GroupNotificationItemViewHolder> {
    private List<TopicItem> topics = new ArrayList<>();
    private TopicToggleListener topicToggleListener;
    private TopicClickListener topicClickListener;

    /**
     * The context must implement both TopicToggleListener and TopicClickListener; otherwise these
     * casts throw ClassCastException at construction.
     */
    public NotificationTopicsAdapter(Context context) {
        this.topicToggleListener = (TopicToggleListener) context;
        this.topicClickListener = (TopicClickListener) context;
    }

    class GroupNotificationItemViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        @BindView(R.id.tv_topic_category)
        TextView topicSubject;

        @BindView(R.id.tv_topic_subtle)
        TextView topicSubtle;

        @BindView(R.id.sw_topic_notification_status)
        SwitchCompat topicNotificationStatus;

        private GroupNotificationItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // The listener is set once here, so the setChecked calls in onBindViewHolder also
            // reach onCheckedChanged; the isPressed guard below filters those out.
            topicNotificationStatus.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a change made by touching the switch passes, because a setChecked call from
            // binding leaves the button unpressed.
            if (buttonView.isPressed()) {
                int pos = getAdapterPosition();
                try {
                    topics.get(pos).setChecked(isChecked);
                    topicToggleListener.onTopicToggled(topics.get(pos), pos);
                } catch (NetworkErrorException e) {
                    // On failure, both the switch and the TopicItem go back to the value they had
                    // before the tap.
                    buttonView.setChecked(!isChecked);
                    topics.get(pos).setChecked(!isChecked);
                }
            }
        }

        @Override
        public void onClick(View view) {
            topicClickListener.onSoundClicked(topics.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public interface TopicToggleListener {
        /**
         * An implementation may throw NetworkErrorException to make the row undo the toggle; this
         * adapter ignores the int result.
         */
        int onTopicToggled(TopicItem topic, int position) throws NetworkErrorException;
    }

    public interface TopicClickListener {
        void onSoundClicked(TopicItem topic, int position);
    }

    public void clear() {
        topics.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupNotificationItemViewHolder holder, int position) {
        holder.topicSubject.setText(topics.get(position).getCategory());
        holder.topicSubtle.setText(topics.get(position).getSoundName());
        holder.topicNotificationStatus.setChecked(topics.get(position).isChecked());
    }

    public String getTopicName(int pos) {
        return topics.get(pos).getCategory();
    }

    @NonNull
    @Override
    public GroupNotificationItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires topics_item_view to have a ConstraintLayout root.
        ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.topics_item_view, parent, false);
        return new GroupNotificationItemViewHolder(constraintLayout);
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must trigger a refresh before
     * the row appears.
     */
    public boolean addTopic(TopicItem topic) {
        return topics.add(topic);
    }

    /**
     * Changes the sound name and title of the item at pos, then redraws the whole list; an invalid
     * pos makes get throw.
     */
    public void updateTopic(int pos, String subtle, String topicName) {
        topics.get(pos).setSoundName(subtle);
        topics.get(pos).setTitle(topicName);
        notifyDataSetChanged();
    }

    public NotificationTopic getFirebaseTopic(int pos) {
        return topics.get(pos).getTopicEnum();
    }

    /**
     * Returning the position makes every row its own view type, so a holder made for one position
     * is never rebound to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
