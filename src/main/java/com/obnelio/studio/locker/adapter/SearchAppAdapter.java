/*
 * RecyclerView adapter for search results, where each row is either an installed app or an ad. App
 * rows show an icon and name, hide the soft keyboard on tap, and report the package name to an
 * OnItemClickListener. Ad rows start blank, play a frame animation after one second, then at 1.7
 * seconds show the badges, the name and a remote icon. The two timers are stored on the view
 * holder so that rebinding it can cancel them. Tapping an ad sets a preference flag and asks
 * ThemeLockWindow to unlock.
 */
package com.obnelio.studio.locker.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.squareup.picasso.Picasso;
import com.obnelio.studio.locker.bean.AppEntity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;

import java.util.ArrayList;

public class SearchAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * A non-empty list passed to setData becomes this field directly, so the adapter reads the
     * caller's list as it changes.
     */
    private ArrayList<AppEntity> appList;
    private Context context;

    private OnItemClickListener listener;

    public SearchAppAdapter(Context context) {
        this.context = context;
        this.appList = new ArrayList<>();
    }

    public void setData(ArrayList<AppEntity> data) {
        Logger.info("devffff", "SearchAppAdapter  setdata data.size=" + (data == null ? 0 : data.size()));
        // Null or empty input clears the held list instead of replacing it, so getItemCount drops
        // to 0 and every row disappears.
        if (data != null && data.size() > 0) {
            this.appList = data;
        } else {
            if (appList != null) {
                this.appList.clear();
            }
        }
        refreshItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView does not apply the item layout's root
        // width and height parameters.
        View view = View.inflate(context, R.layout.search_app_item, null);

        return new SearchAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, final int position) {
        // Skips any position beyond the current list, for example after setData has emptied it.
        if (position >= appList.size() || appList.size() == 0) {
            return;
        }

        final SearchAppViewHolder holder = (SearchAppViewHolder) t;
        // a recycled holder: the ad timers of the row it showed before must not change this one
        if (holder.animationTimer != null) {
            // Both timers are always created together, so checking one of them is enough before
            // cancelling both.
            holder.animationTimer.cancel();
            holder.badgeTimer.cancel();
        }
        // hidden when an ad's row outlived the list
        holder.appIconView.setVisibility(View.VISIBLE);

        if (appList.get(position).isAd()) {
            holder.adBadgeView.setVisibility(View.GONE);
            holder.numberBadgeView.setVisibility(View.GONE);
            // The icon is set to the blank drawable and the name cleared, so the row shows nothing
            // until the animation starts.
            Picasso.with(AppContext.getContext())
                    .load(R.drawable.nothing)
                    .into(holder.appIconView);
            // A one-element array lets both timer callbacks share the AnimationDrawable created by
            // the first timer. The second timer stops it and relies on the first finishing 700 ms
            // earlier.
            final AnimationDrawable[] frame = new AnimationDrawable[1];
            holder.appNameView.setText("");
            // Interval equals duration, so onTick does nothing and only onFinish matters: at 1000
            // ms the animated background is set and started.
            holder.animationTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    holder.appIconView.setBackgroundResource(R.drawable.search_app_ad_animator);
                    frame[0] = (AnimationDrawable) holder.appIconView.getBackground();
                    frame[0].start();
                    Logger.info("dev", "ad 动画执行了");
                }
            }.start();

            // Fires at 1700 ms, 700 ms after the animation began. It stops the frames, shows both
            // badges, and loads the ad's name and image.
            holder.badgeTimer = new CountDownTimer(1700, 1700) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    frame[0].stop();
                    Logger.info("dev", "ad 动画结束了");
                    holder.adBadgeView.setVisibility(View.VISIBLE);
                    holder.numberBadgeView.setVisibility(View.VISIBLE);
                    holder.appIconView.setBackgroundResource(R.drawable.nothing);

                    // The list may have changed during the delay, so position is checked again. If
                    // it is gone, the badges and icon are hidden, which is why binding makes the
                    // icon visible again.
                    if (appList.size() > 0 && position < appList.size()) {
                        holder.appNameView.setText(appList.get(position).getAppName());
                        Picasso.with(AppContext.getContext())
                                .load(appList.get(position).getAdUrl())
                                .into(holder.appIconView);
                    } else {
                        holder.adBadgeView.setVisibility(View.GONE);
                        holder.numberBadgeView.setVisibility(View.GONE);
                        holder.appIconView.setVisibility(View.GONE);
                    }
                }
            }.start();

            // The whole row is registered with the ad for click handling, so this branch sets no
            // OnClickListener of its own.
            appList.get(position).getAd().registerViews(holder.rootLayout, null);
            appList.get(position).getAd().setClickListener(new AdClickListener() {
                @Override
                public void onAdClick() {
                    // The preference flag is written before unlock is requested, so it is already
                    // set when the lock window handles the unlock.
                    Prefs.putBoolean(AppContext.getContext(), "isLockClicked", true);
                    ThemeLockWindow.getInstance().handleUnlock();
                }
            });
        } else {
            holder.adBadgeView.setVisibility(View.GONE);
            holder.numberBadgeView.setVisibility(View.GONE);
            // Clears any background left by an ad animation this recycled holder showed earlier.
            holder.appIconView.setBackgroundResource(R.drawable.nothing);
            holder.appIconView.setImageDrawable(appList.get(position).getAppIcon());
            String appName = appList.get(position).getAppName();
            holder.appNameView.setText(appName);

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) AppContext.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
                    // isActive with no argument reports whether the input method is in use at all;
                    // the row's window token is then used to hide the keyboard.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(holder.rootLayout
                                .getWindowToken(), 0);
                    }

                    // position was captured at bind time, so it is checked again against the list
                    // as it stands when the tap happens.
                    if (appList.size() == 0 || position >= appList.size()) {
                        return;
                    }
                    listener.onItemClick(appList.get(position).getPackageName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts ad rows and app rows alike.
        return appList.size();
    }

    /**
     * 刷新
     */
    private void refreshItems() {
        // A full refresh: every visible row is rebound, which cancels running ad timers through
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    private class SearchAppViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView appIconView;
        private ImageView adBadgeView;
        private ImageView numberBadgeView;
        private TextView appNameView;
        /**
         * Both timers are null until this holder first shows an ad. They are kept here so the next
         * bind of the same holder can cancel them.
         */
        private CountDownTimer animationTimer;
        private CountDownTimer badgeTimer;

        public SearchAppViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
            appIconView = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            adBadgeView = (ImageView) itemView.findViewById(R.id.ivAD);
            numberBadgeView = (ImageView) itemView.findViewById(R.id.ivNumber1);
            appNameView = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives only the package name of a tapped app row; ad rows never call it.
         */
        void onItemClick(String packageName);
    }
}
