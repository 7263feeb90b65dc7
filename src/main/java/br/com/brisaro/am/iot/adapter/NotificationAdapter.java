/*
 * Shows Notification items in a RecyclerView, one row per item, with the item's message text in a
 * single TextView. setNotifications replaces the whole list and redraws it; the framework then
 * calls onCreateViewHolder to inflate notification_item rows and onBindViewHolder to fill each row
 * from the list by position.
 */
package br.com.brisaro.am.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.Notification;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationEventHolder> {
    private List<Notification> notifications = new ArrayList<>();

    /**
     * Empties the held list and copies in the given items, so later edits to the caller's list are
     * not seen. Returns false when the new list is empty. A null argument makes addAll throw after
     * the old items are already gone.
     */
    public boolean setNotifications(List<Notification> notifications) {
        this.notifications.clear();
        boolean result = this.notifications.addAll(notifications);
        notifyDataSetChanged();
        return result;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public NotificationEventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView and leaves attaching it to the framework.
        View view = inflater.inflate(R.layout.notification_item, parent, false);
        return new NotificationEventHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationEventHolder holder, int position) {
        holder.bindNotification(notifications.get(position));
    }

    class NotificationEventHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.notification_description_initial)
        TextView mNotificationDescriptionInitial;

        public NotificationEventHolder(View view) {
            super(view);
            // Must run before bindNotification is called, because it fills
            // mNotificationDescriptionInitial.
            ButterKnife.bind(this, view);
        }

        public void bindNotification(Notification notification) {
            mNotificationDescriptionInitial.setText(notification.getMessageText());
        }
    }
}
