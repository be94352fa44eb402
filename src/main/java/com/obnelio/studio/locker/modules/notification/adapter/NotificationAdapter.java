package com.obnelio.studio.locker.modules.notification.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.modules.notification.data.NotificationBean;

import java.util.List;

/**
 * The notifications on the lock screen: icon, title and text (the summary where there is no text).
 */
public class NotificationAdapter extends BaseAdapter {

    private final Context context;
    private List<NotificationBean> data;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NotificationBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
        NotificationBean bean = data.get(position);
        ((ImageView) view.findViewById(R.id.iv_notification_icon)).setImageDrawable(bean.icon);
        ((TextView) view.findViewById(R.id.tv_notification_title)).setText(bean.title);
        ((TextView) view.findViewById(R.id.tv_notification_content)).setText(!TextUtils.isEmpty(bean.content) ? bean.content : bean.summary);
        return view;
    }
}
