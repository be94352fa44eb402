/*
 * Singleton that owns a lock-screen notification panel. createView inflates it, creates the
 * adapter and backing list, binds the swipe listener and clear button, and registers a broadcast
 * receiver, so it must run before any broadcast or click is handled. On each matching broadcast
 * the receiver replaces the list with one summary entry counted from NotificationListener's shared
 * list, shows the panel unless charging, and may wake the screen. Swiping or clearing empties both
 * the local and shared lists and hides the panel; the clear button staggers slide-out animations
 * through a Handler.
 */
package com.obnelio.studio.locker.modules.notification.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.locker.NotificationListener;
import com.obnelio.studio.locker.modules.notification.adapter.NotificationAdapter;
import com.obnelio.studio.locker.modules.notification.adapter.SwipeTouchListener;
import com.obnelio.studio.locker.modules.notification.adapter.SwipeTouchListener.SwipeCallback;
import com.obnelio.studio.locker.modules.notification.data.NotificationBean;

import java.util.ArrayList;
import java.util.List;

public class NotificationSummaryPanel {

    private Context context;
    private LayoutInflater inflater;
    private NotificationListView listView;
    private NotificationAdapter adapter;
    private List<NotificationBean> notifications;
    private ImageView clearButton;
    private static NotificationSummaryPanel instance;
    private final WakeLock wakeLock;

    private NotificationSummaryPanel(Context context) {
        this.context = context;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Dim wake lock that also turns the screen on when acquired; the receiver only uses it to
        // light the screen briefly.
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "runListener");
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static NotificationSummaryPanel getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationSummaryPanel(context);
        }
        return instance;
    }

    public View createView() {
        View view = inflater.inflate(R.layout.layout_notification_view, null);
        listView = (NotificationListView) view.findViewById(R.id.no_listvew);
        clearButton = (ImageView) view.findViewById(R.id.iv_clear);

        adapter = new NotificationAdapter(context);
        // All later changes go through this one list instance followed by notifyDataSetChanged.
        notifications = new ArrayList<NotificationBean>();
        adapter.setData(notifications);
        listView.setAdapter(adapter);

        // Both start hidden; only the receiver shows them, once a broadcast finds at least one
        // pending notification.
        clearButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        registerReceiver();
        bindListeners();
        return view;
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Queues one message per entry, the i-th delayed by i*100 ms, e.g. three entries
                // start sliding at 0, 100 and 200 ms; the last animation's end does the actual
                // clearing.
                for (int i = 0; i < notifications.size(); i++) {
                    Message m = handler.obtainMessage();
                    m.what = 0;
                    m.obj = i;
                    handler.sendMessageDelayed(m, i * 100);
                }
            }
        });
        // Either swipe direction ignores the position and clears everything, which fits because
        // the receiver never leaves more than one row.
        SwipeTouchListener swipeListener = new SwipeTouchListener(listView, new SwipeCallback() {

            @Override
            public boolean canDismiss(int position) {
                // 是否可以取消
                return true;
            }

            @Override
            public void onSwipeRight(ListView listView, int position) {
                // 向右滑动打开app
                notifications.clear();
                // Also empties the shared list, so the receiver's next count no longer includes
                // the dismissed notifications.
                NotificationListener.clearNotificationList();
                adapter.notifyDataSetChanged();
                clearButton.setVisibility(View.GONE);
                NotificationSummaryPanel.this.listView.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeLeft(ListView listView, int position) {
                // 左滑 关闭消息
                notifications.clear();
                NotificationListener.clearNotificationList();
                adapter.notifyDataSetChanged();
                clearButton.setVisibility(View.GONE);
                NotificationSummaryPanel.this.listView.setVisibility(View.GONE);
            }
        });
        listView.setOnTouchListener(swipeListener);
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // obj holds the row index boxed by the clear button handler.
                int position = (Integer) msg.obj;
                // getChildAt indexes visible children, so an index with no child on screen yields
                // null and slideOutItem skips it.
                slideOutItem(listView.getChildAt(position), position);
            }
        }

    };

    private void slideOutItem(final View view, final int position) {
        if (view != null) {
            // Slides the row to the right by its own width over 200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
            animator.setDuration(200);
            animator.start();
            Logger.log("animation", "position:" + position);
            Logger.log("animation", "firstList.size:" + notifications.size());
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the last index clears the data, so earlier rows stay slid out until
                    // then; with three rows, position 2 finishing empties the list and hides the
                    // panel.
                    if (position == notifications.size() - 1) {
                        notifications.clear();
                        NotificationListener.clearNotificationList();
                        adapter.notifyDataSetChanged();
                        listView.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        // Resets the slid row so a reused view appears in place when the panel is
                        // shown again.
                        view.setTranslationX(0);
                    }
                }
            });
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Rebuilt on every broadcast, so the panel holds at most one summary entry.
                notifications.clear();

                int countNotification = NotificationListener.notificationList.size();
                if (countNotification > 0) {
                    // The count comes from the shared list, e.g. five pending notifications put 5
                    // into this text.
                    String summary = "you have " + countNotification + " messag";
                    NotificationBean bean = new NotificationBean();
                    bean.title = (context.getResources().getString(R.string.privacy_protection));
                    bean.summary = (summary);
                    bean.icon = context.getResources().getDrawable(R.drawable.icon);
                    // Index 0 exists here because the count was checked to be above zero.
                    bean.packageName = NotificationListener.notificationList.get(0).packageName;
                    notifications.add(bean);

                    adapter.notifyDataSetChanged();
                    // While charging the data still updates but the panel stays hidden.
                    if (DeviceUtils.isCharging()) {
                        listView.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                    } else {
                    	Logger.log("numberNotification", "numberNotificationsize:"+notifications.size());
                        listView.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(context, "Show_Notification");
                        // Defaults to true when never stored, so the screen wakes unless this
                        // preference was set to false.
                        if (Prefs.getBoolean(context, "SetedAuto", true)) {
                            // Acquire then release at once: the wakeup flag turns the screen on at
                            // acquire, and nothing keeps it held afterwards.
                            wakeLock.acquire();
                            wakeLock.release();
                        }
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only this action string reaches the receiver; it reads no extras, just the shared list.
        filter.addAction("notificition.come");
        context.registerReceiver(receiver, filter);
    }

}
