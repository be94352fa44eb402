package com.obnelio.studio.locker.modules.locker;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.obnelio.studio.locker.logic.DepthCleanWindow;

/**
 * 深度清理的辅助功能：深度清理打开的应用详情页上按“强行停止”，再按确认
 */
public class CleanAccessibilityService extends AccessibilityService {

    private static final String FORCE_STOP_ID = "com.android.settings:id/force_stop_button";
    private static final String CONFIRM_ID = "android:id/button1";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!DepthCleanWindow.create().isShowing()) {
            return;
        }
        AccessibilityNodeInfo button = findButton(event.getSource());
        if (button != null && button.isEnabled()) {
            button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }

    // 详情页的停止按钮，或确认对话框的确定按钮
    private AccessibilityNodeInfo findButton(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        String id = node.getViewIdResourceName();
        if (FORCE_STOP_ID.equals(id) || CONFIRM_ID.equals(id)) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo button = findButton(node.getChild(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
