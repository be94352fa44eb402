/*
 * Shows live notifications on the lock screen and lets the user act on them. The list is
 * NotificationListener's static notificationList, and the panel stays hidden until a
 * "notificition.come" broadcast arrives, which refreshes the adapter and shows the views unless
 * the device is charging. Swiping right fires the notification's content intent and unlocks,
 * swiping left asks NotificationListener to remove that notification, and the clear button slides
 * out up to three rows through a Handler before clearing both the panel's list and the listener's
 * list. createView must run before the receiver, swipe handlers or Handler touch the views.
 */
package com.obnelio.studio.locker.modules.notification.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.locker.NotificationListener;
import com.obnelio.studio.locker.modules.notification.adapter.NotificationAdapter;
import com.obnelio.studio.locker.modules.notification.adapter.SwipeTouchListener;
import com.obnelio.studio.locker.modules.notification.adapter.SwipeTouchListener.SwipeCallback;
import com.obnelio.studio.locker.modules.notification.data.NotificationBean;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;

import java.util.List;

public class NotificationListPanel {

    private Context context;
    private NotificationListView listView;
    private NotificationAdapter adapter;
    private List<NotificationBean> notifications;
    private ImageView clearButton;
    private static NotificationListPanel instance;
    /**
     * Screen-dim wake lock with ACQUIRE_CAUSES_WAKEUP, used only to switch the screen on briefly
     * when a notification arrives.
     */
    private final WakeLock wakeLock;

    private NotificationListPanel(Context context) {
        this.context = context;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "runListener");
    }

    /**
     * Creates the panel on the first call; that caller's context is kept for the wake lock, the
     * adapter and receiver registration.
     */
    public static NotificationListPanel getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationListPanel(context);
        }
        return instance;
    }

    /**
     * Both views start hidden and are shown only from the broadcast receiver; each call also
     * registers the receiver with the stored context.
     */
    public View createView() {
        View view = View.inflate(AppContext.getContext(), R.layout.layout_notification_view, null);
        listView = (NotificationListView) view.findViewById(R.id.no_listvew);
        clearButton = (ImageView) view.findViewById(R.id.iv_clear);
        
        adapter = new NotificationAdapter(context);
        // notifications is NotificationListener's static list object itself, not a copy, so the
        // panel sees whatever that class puts into it.
        notifications = NotificationListener.notificationList;
        adapter.setData(notifications);
        listView.setAdapter(adapter);

        clearButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        registerReceiver();
        bindListeners();
        Logger.log("Broastlistener", "getview");
        return view;
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Animates at most three rows; for example, five notifications give visibleCount 3
                // and messages at 0, 100 and 200 ms, and slideOutItem later uses this count to
                // find the last row.
                if (notifications.size() > 3) {
                    visibleCount = 3;
                } else {
                    visibleCount = notifications.size();
                }
                for (int i = 0; i < visibleCount; i++) {
                    Message m = handler.obtainMessage();
                    m.what = 0;
                    m.obj = i;
                    handler.sendMessageDelayed(m, i * 100);
                }
            }
        });
        SwipeTouchListener swipeListener = new SwipeTouchListener(listView, new SwipeCallback() {

            @Override
            public boolean canDismiss(int position) {
                // 是否可以取消
                return true;
            }

            @Override
            public void onSwipeRight(ListView listView, int position) {
                // 向右滑动打开app

                if (position <= notifications.size()) {

                    // Sends the notification's own PendingIntent to open its app; a failed send is
                    // ignored and the lock window is dismissed either way.
                    PendingIntent mIntent = notifications.get(position).contentIntent;
                    try {
                        mIntent.send();
                    } catch (Exception e) {
                    }
                    ThemeLockWindow.getInstance().handleUnlock();
                }
                if (notifications.size() == 0) {
                    clearButton.setVisibility(View.GONE);
                    NotificationListPanel.this.listView.setVisibility(View.GONE);
                }
                MobclickAgent.onEvent(AppContext.getContext(), "Slide_Right_To_Open_Notification");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSwipeLeft(ListView listView, int position) {
                // 左滑 关闭消息

                if (position <= notifications.size()) {
                    // Removal is handed to NotificationListener with the package, tag and id; the
                    // panel's list is not edited directly here.
                    NotificationBean swiped = notifications.get(position);
                    NotificationListener.removeNotificationById(swiped.packageName, swiped.tag, swiped.notificationId);
                    adapter.notifyDataSetChanged();
                }
                if (notifications.size() == 0) {
                    clearButton.setVisibility(View.GONE);
                    NotificationListPanel.this.listView.setVisibility(View.GONE);
                }
                MobclickAgent.onEvent(AppContext.getContext(), "Slide_Left_To_Close_Notification");
            }
        });
        listView.setOnTouchListener(swipeListener);

    }

    /**
     * Handles messages with what 0 whose obj is a row index; an index with no laid-out child gives
     * null, and slideOutItem then skips it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int position = (Integer) msg.obj;
                slideOutItem(listView.getChildAt(position), position);
            }
        }

    };

    /**
     * Number of rows the current clear animation covers, written by the clear button and read in
     * each row's animation end callback.
     */
    private int visibleCount = 0;

    private void slideOutItem(final View view, final int position) {
        if (view != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
            animator.setDuration(200);
            animator.start();
            Logger.log("animation", "position:" + position);
            Logger.log("animation", "firstList.size:" + notifications.size());
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the row at visibleCount - 1 triggers the clear; for example, with two
                    // notifications the end of row 1 empties both lists and hides the panel.
                    if (position == visibleCount - 1) {
                        notifications.clear();
                        NotificationListener.clearNotificationList();
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        // Puts each animated row's translationX back to 0 so these row views are
                        // not left shifted off-screen when reused for later notifications.
                        for (int i = 0; i < visibleCount; i++) {
                            listView.getChildAt(i).setTranslationX(0);
                        }
                    }
                }
            });
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Takes the static list reference again before refreshing, so the panel follows
                // NotificationListener even if that class swapped in a new list.
                notifications = NotificationListener.notificationList;
                adapter.notifyDataSetChanged();
                Logger.log("Broastlistener", "NotificationListener.mNotificationList:"
                        + NotificationListener.notificationList.size());
                Logger.log("Broastlistener", "mNotificationList size" + notifications.size());

                // While the device is charging, the panel stays hidden even when notifications
                // arrive.
                if (DeviceUtils.isCharging()) {
                    listView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(context, "Show_Notification");
                    // The "SetedAuto" preference, true by default, decides whether a new
                    // notification wakes the screen; acquiring and releasing right away turns the
                    // screen on without holding it on.
                    if (Prefs.getBoolean(context, "SetedAuto", true)) {
                        wakeLock.acquire();
                        wakeLock.release();
                    }
                }

            }
        }
    };

    /**
     * Listens only for the "notificition.come" action, registered on the singleton's stored
     * context.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("notificition.come");
        context.registerReceiver(receiver, filter);
    }

}
