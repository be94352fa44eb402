package com.obnelio.studio.locker.modules.notification.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.modules.applock.data.AppModel;

import java.util.List;

/**
 * The installed apps as a grid of icons and names, each marked when chosen; a tap toggles it.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    public interface OnItemToggleListener {
        void onItemToggle(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox selected;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_app_icon);
            name = (TextView) view.findViewById(R.id.tv_app_name);
            selected = (CheckBox) view.findViewById(R.id.cb_app_selected);
        }
    }

    private final Context context;
    private final List<AppModel> apps;
    private OnItemToggleListener listener;

    public AppListAdapter(Context context, List<AppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setOnItemToggleListener(OnItemToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AppModel app = apps.get(position);
        holder.name.setText(app.getLabel());
        holder.selected.setChecked(app.isSelected());
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemToggle(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
