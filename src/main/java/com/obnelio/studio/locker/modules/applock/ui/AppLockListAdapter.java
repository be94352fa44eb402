/*
 * Lays out a sectioned list: a title row, the locked apps, a second title row, then the other
 * apps. When the locked list is empty it shows one title row followed by all apps. setData stores
 * both lists, and getCount, getItemViewType, getItem and getView all map a position to a title or
 * to a list index with the same arithmetic on the size of lockedApps. Title rows and app rows use
 * separate layouts and holders, each kept in its row's tag for reuse.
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
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.modules.applock.data.AppModel;

import java.util.List;

public class AppLockListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    private List<AppModel> lockedApps;
    private List<AppModel> apps;
    public AppLockListAdapter(Context context){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }
    /**
     * Must be called before the list is shown, because the position methods read both lists
     * without null checks; it does not call notifyDataSetChanged itself.
     */
    public void setData(List<AppModel> lockedApps,List<AppModel> apps){
        this.apps=lockedApps;
        this.lockedApps=apps;
    }

    @Override
    public int getCount() {
        // With no locked apps there is one title row plus the apps; otherwise two title rows are
        // added, so 3 locked and 5 other apps give 3 + 5 + 2 = 10 rows.
        if(lockedApps.size()==0) {
            return apps.size()+1;
        } else {
            return lockedApps.size() + apps.size() + 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a title row: position 0 and, when locked apps exist, the position just
        // after them, such as position 4 with 3 locked apps.
        if(position==0||(lockedApps.size()!=0&&position==lockedApps.size()+1)) return 0;
        return 1;
    }

    @Override
    public Object getItem(int position) {
        if(position==0&&lockedApps.size()==0){
            return "Application List";
        } else if(position==0&&lockedApps.size()!=0){
            return "Locked Application";
        }else if (lockedApps.size()!=0&&position==lockedApps.size()+1) {
            return "Others";
        }
        else if(position>0&&position<lockedApps.size()+1){
            // Locked rows sit at positions 1 through lockedApps.size(), so one is subtracted to
            // skip the leading title.
            return lockedApps.get(position-1);
        }
        if(lockedApps.size()==0&&position>0){
            return apps.get(position-1);
        }
        if(position>lockedApps.size()+1){
            // Other apps start after both titles and the locked rows, so with 3 locked apps
            // position 5 maps to index 5 - 3 - 2 = 0.
            return apps.get(position-lockedApps.size()-2);
        }
        // Reached only for negative positions, which none of the checks above match.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type=getItemViewType(position);
        TitleHolder titleHolder=null;
        ItemHolder itemHolder=null;

        // Switching on the view type keeps a recycled convertView paired with the layout and
        // holder of that type, since the list view passes back only views of the matching type.
        switch (type){
            case 0:
                if(convertView==null){
                    titleHolder=new TitleHolder();
                    convertView=inflater.inflate(R.layout.layout_applock_title, null);
                    titleHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title_name);
                    convertView.setTag(titleHolder);
                } else{
                    titleHolder=(TitleHolder) convertView.getTag();
                }
                if(position==0&&lockedApps.size()==0){
                    titleHolder.titleText.setText("Application List");
                }else if(position==0&&lockedApps.size()!=0){
                    titleHolder.titleText.setText("Locked Application");
                } else {
                    // Any title row other than position 0 is the Others title, which matches
                    // getItem.
                    titleHolder.titleText.setText("Others");
                }

                DeviceUtils.clearView(convertView.findViewById(R.id.ll_title_item));
                break;
            case 1:
                if(convertView==null){
                    itemHolder=new ItemHolder();
                    convertView=inflater.inflate(R.layout.applock_item_app, null);
                    itemHolder.label = (TextView) convertView.findViewById(R.id.item_app_text);
                    itemHolder.icon = (ImageView) convertView.findViewById(R.id.item_app_icon);
                    itemHolder.selectedIcon=(ImageView)convertView.findViewById(R.id.item_app_selected);
                    convertView.setTag(itemHolder);
                } else{
                    itemHolder=(ItemHolder)convertView.getTag();
                }
                // With no locked apps every item row is an other app at index position - 1 and
                // shows lock_btn_w.
                if(lockedApps.size()==0){
                    AppModel app=apps.get(position-1);
                    itemHolder.label.setText(app.getLabel());
                    Picasso.with(AppContext.getContext())
                            .load(Uri.parse("android.resource://" + app.getPackageName() + "/" + app.getIconId()))
                            .into(itemHolder.icon);
                    Logger.log("getIconId:"+app.getIconId());

                    itemHolder.selectedIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.lock_btn_w));

                } else if(position>0&&position<lockedApps.size()+1){
                    // Every branch sets the label, icon and lock image, so nothing from a recycled
                    // row's previous app remains.
                    AppModel app=lockedApps.get(position-1);
                    itemHolder.label.setText(app.getLabel());
                    Logger.log("getIconId:"+app.getIconId());
                    Picasso.with(AppContext.getContext())
                            .load(Uri.parse("android.resource://" + app.getPackageName() + "/" + app.getIconId()))
                            .into(itemHolder.icon);
                    itemHolder.selectedIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.lock_btn_o));

                } else{
                    AppModel app=apps.get(position-lockedApps.size()-2);
                    Logger.log("getIconId:"+app.getIconId());
                    itemHolder.label.setText(app.getLabel());
                    Picasso.with(AppContext.getContext())
                            .load(Uri.parse("android.resource://" + app.getPackageName() + "/" + app.getIconId()))
                            .into(itemHolder.icon);
                    itemHolder.selectedIcon.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.lock_btn_w));
                }

                DeviceUtils.clearView(convertView.findViewById(R.id.ll_item));
                break;
        }
        return convertView;
    }

    public static class TitleHolder{
        public TextView titleText;
    }

    public static class ItemHolder{
        public TextView label;
        public ImageView icon;
        public ImageView selectedIcon;
    }
}
