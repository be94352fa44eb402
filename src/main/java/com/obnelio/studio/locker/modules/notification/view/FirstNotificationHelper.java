/*
 * Builds the introductory notification panel that teaches the swipe gestures, showing three fixed
 * sample items in a NotificationListView with swipe handling. Swiping left removes an item;
 * swiping right removes the first two kinds but, for the third, unlocks and opens the settings
 * screen instead. The clear button posts one delayed message per item to a Handler, which slides
 * each visible row off to the right in turn and empties the list when the last row's animation
 * ends. Items, adapter and views are shared fields, so createView must run before any swipe, click
 * or message uses them.
 */
package com.obnelio.studio.locker.modules.notification.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.activity.WndHomeSetting;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.modules.notification.adapter.FirstNotificationAdapter;
import com.obnelio.studio.locker.modules.notification.adapter.SwipeTouchListener;
import com.obnelio.studio.locker.modules.notification.adapter.SwipeTouchListener.SwipeCallback;
import com.obnelio.studio.locker.modules.notification.data.NotificationItem;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;

import java.util.ArrayList;

public class FirstNotificationHelper {
    private static FirstNotificationHelper instance;
    private NotificationListView listView;
    /**
     * Backing list of the adapter; the swipe handlers and the clear animation change it directly
     * and then call notifyDataSetChanged.
     */
    private ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
    private Context context;
    private ImageView clearButton;
    private FirstNotificationAdapter adapter;

    private FirstNotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Creates the helper on the first call; the first caller's context is kept for inflating views
     * and starting activities.
     */
    public static FirstNotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FirstNotificationHelper(context);
        }
        return instance;
    }

    /**
     * Each call inflates a fresh layout and replaces listView, clearButton and adapter, rebuilding
     * the three sample items.
     */
    public View createView() {
        Logger.log("notifaction");
        View view = View.inflate(context, R.layout.layout_frist_notification, null);
        listView = (NotificationListView) view.findViewById(R.id.lv_first);
        clearButton = (ImageView) view.findViewById(R.id.iv_first_clear);

        populateItems();
        setupClearButton();
        Logger.log("isPlugged", "isPluggedstop");
        return view;
    }

    private void populateItems() {
        Logger.log("notifaction", "initView");
        if (items != null) {
            items.clear();
        }

        // The last argument is the item type checked by the swipe-right handler, where 3 marks the
        // settings item; all three timestamps come from the current time when the list is built.
        NotificationItem item1 = new NotificationItem("Swipe left", "To clear them",
                DeviceUtils.formatTime(System.currentTimeMillis()), R.drawable.slid_left_o, 1);

        NotificationItem item2 = new NotificationItem("Swipe right", "To open the app",
                DeviceUtils.formatTime(System.currentTimeMillis()), R.drawable.slid_right_g, 2);

        NotificationItem item3 = new NotificationItem("Set the notification", "Never miss a message again",
                DeviceUtils.formatTime(System.currentTimeMillis()), R.drawable.icon, 3);

        items.add(item1);
        items.add(item2);
        items.add(item3);
        adapter = new FirstNotificationAdapter(items);
        listView.setAdapter(adapter);
        SwipeTouchListener swipeListener = new SwipeTouchListener(listView, new SwipeCallback() {

            @Override
            public boolean canDismiss(int position) {
                // 是否可以取消
                Logger.log("notifaction", "position");
                return true;
            }

            @Override
            public void onSwipeRight(ListView listView, int position) {
                if (position <= items.size()) {
                    // A type 3 row is not removed; swiping it right only opens the settings
                    // screen, and the list is still refreshed.
                    if (items.get(position).getType()!=3) {
                    	items.remove(position);
					}else {
						openSettings();
					}
                    adapter.notifyDataSetChanged();
                }
                // Hiding both views once the list is empty leaves neither a blank panel nor a
                // clear button behind.
                if (items.size() == 0) {
                    FirstNotificationHelper.this.listView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSwipeLeft(ListView listView, int position) {

                if (position <= items.size()) {
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                }
                if (items.size() == 0) {
                    FirstNotificationHelper.this.listView.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnTouchListener(swipeListener);
    }

  /**
   * Slides the row along translationX from 0 to its own width over 200 ms, and checks in the end
   * callback whether it was the final row.
   */
  private void slideOutItem(final View view, final int position) {
  if (view != null) {
  ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
  animator.setDuration(200);
  animator.start();
  Logger.log("animation", "position:" + position);
  Logger.log("animation", "firstList.size:" + items.size());
  animator.addListener(new AnimatorListenerAdapter() {
  

  @Override
  public void onAnimationEnd(Animator animation) {
  super.onAnimationEnd(animation);
  // Only the last index's animation clears the list; with three items, rows 0 and 1 just slide out
  // and the end of row 2 empties the list and hides both views.
  if (position == items.size() - 1) {
  items.clear();
  adapter.notifyDataSetChanged();
  listView.setVisibility(View.GONE);
  clearButton.setVisibility(View.GONE);
  }
  }
  });
  }
  }

    /**
     * Handles messages with what 0 whose obj is a row index; getChildAt counts only the rows
     * currently laid out, so an index with no child gives null and slideOutItem skips it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int position = (Integer) msg.obj;
                slideOutItem(listView.getChildAt(position), position);
            }
        }
    }
    ;

    private void setupClearButton() {
        Logger.log("notifaction", "initView");
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delays grow by 100 ms per index, for example 0, 100 and 200 ms for three items,
                // so the rows slide out one after another.
                for (int i = 0; i < items.size(); i++) {
                    Message m = handler.obtainMessage();
                    m.what = 0;
                    m.obj = i;
                    handler.sendMessageDelayed(m, i * 100);
                }
            }
        });
    }
    
    /**
     * Dismisses the lock window before starting the settings activity with index extra 1; NEW_TASK
     * is needed because the stored context may not be an activity.
     */
    private void openSettings() {
		ThemeLockWindow.getInstance().handleUnlock();
		Intent intent = new Intent(context, WndHomeSetting.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("index", 1);
		context.startActivity(intent);
	}
}
