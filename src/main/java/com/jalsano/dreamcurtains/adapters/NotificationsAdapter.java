/*
 * Fills notifications_list_item rows with a notification's title and a line of its date and
 * category. A recycled row reuses its views through the holder kept in its tag. A missing date or
 * category becomes empty text. The trim then removes the leftover gap.
 */
package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.models.NotificationModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One row per notification: its title, and its date and category. Rows are inflated with the
 * stored context, because getView is also called with no parent.
 */
public class NotificationsAdapter extends ArrayAdapter<NotificationModel> {
    private LayoutInflater inflater;

    private class ViewHolder {
        TextView titleTextView;
        TextView dateTextView;
    }

    public NotificationsAdapter(Context context, List<NotificationModel> notificationsList) {
        // Resource 0 is never inflated, because getView below always inflates its own layout.
        super(context, 0, notificationsList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row looks up its views; a recycled row takes them from its tag and skips
        // findViewById.
        if (row == null) {
            row = inflater.inflate(R.layout.notifications_list_item, parent, false);
            holder = new ViewHolder();
            holder.titleTextView = row.findViewById(R.id.notification_item_title_textView);
            holder.dateTextView = row.findViewById(R.id.notification_item_date_textView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        NotificationModel notification = getItem(position);
        holder.titleTextView.setText(notification.getNotificationTitle());
        // The date has a two-digit day, a two-digit month and a four-digit year, each followed by
        // a dot and a space except the year.
        String date = notification.getNotificationDate() == null ? ""
                : new SimpleDateFormat("dd. MM. yyyy", Locale.getDefault()).format(notification.getNotificationDate());
        String category = notification.getNotificationCategory() == null ? "" : notification.getNotificationCategory();
        // Two spaces separate date and category. With no date, "  Sales" trims to "Sales". With a
        // date and no category, the trailing spaces go. With neither, the text is empty.
        holder.dateTextView.setText(String.format(Locale.getDefault(), "%s  %s", date, category).trim());
        return row;
    }
}
