/*
 * Adapts a list of AppModel entries for a list view. Each row shows the app's label, its icon
 * loaded by Picasso from the app's own resources, and a lock image chosen by the model's selected
 * flag. Callers pass the list in through setApps, and rows are recycled through a ViewHolder kept
 * in each row's tag.
 */
package com.obnelio.studio.locker.modules.applock.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.squareup.picasso.Picasso;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.modules.applock.data.AppModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AppLockAppsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppModel> apps;

    private ArrayList<String> names = new ArrayList<>();

    private TreeSet<Integer> specialPositions = new TreeSet<>();
    private List<AppModel> lockedApps;
    private List<AppModel> unlockedApps;

    public AppLockAppsAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lockedApps = new ArrayList<>();
        unlockedApps = new ArrayList<>();

    }

    public void setApps(List<AppModel> apps) {
        // The list is kept by reference, so later edits to it show only after notifyDataSetChanged
        // runs again.
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return getPackageNameAt(i);
    }

    @Override
    public int getItemViewType(int i) {
        // Returns 1 only for positions held in specialPositions and 0 otherwise; both stay below
        // the count of 2 from getViewTypeCount, as the list view requires.
        return specialPositions.contains(Integer.valueOf(i)) ? 1 : 0;

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setApps is called.
        return apps != null ? apps.size() : 0;
    }

    public String getPackageNameAt(int position) {
        return apps.get(position).getAppName();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        getItemViewType(i);

        ViewHolder holder = null;
        if (convertView != null) {
            // A recycled row already carries the holder set when it was inflated, so the
            // findViewById lookups are not repeated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.applock_item_app, null);
            holder.label = (TextView) convertView.findViewById(R.id.item_app_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_app_icon);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.item_app_selected);
            convertView.setTag(holder);
        }
        holder.label.setText(apps.get(i).getLabel());
        Picasso.with(AppContext.getContext())
                .load(Uri.parse("android.resource://" + apps.get(i).getPackageName() + "/" + apps.get(i).getIconId()))
                .into(holder.icon);
        // Both branches set an image because a recycled row still shows the lock image of the app
        // it held before.
        if (apps.get(i).isSelected()) {
            holder.selectedIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.lock_btn_o));
        } else {
            holder.selectedIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.lock_btn_w));
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView label;
        public ImageView icon;
        public ImageView selectedIcon;
    }
}
