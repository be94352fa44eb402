package com.obnelio.studio.locker.modules.notification.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.modules.notification.data.NotificationItem;

import java.util.List;

/**
 * The first-run notifications that teach the swipes.
 */
public class FirstNotificationAdapter extends BaseAdapter {

    private final List<NotificationItem> items;

    public FirstNotificationAdapter(List<NotificationItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        NotificationItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.iv_notification_icon)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.tv_notification_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_notification_content)).setText(item.getSubtitle());
        ((TextView) view.findViewById(R.id.tv_notification_time)).setText(item.getTime());
        return view;
    }
}
