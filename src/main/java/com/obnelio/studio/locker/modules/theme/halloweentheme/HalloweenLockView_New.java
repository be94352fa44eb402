/*
 * Hosts a HalloweenLockView that fills the whole layout and a 60 dp back button anchored to the
 * bottom centre, and forwards configuration and the listener to the inner view. The two setters
 * write straight into the inner view's public fields, which ACTION_UP reads, so they take effect
 * at the end of the next gesture. The back button reports onReset to the same listener that
 * receives the pattern results.
 */
package com.obnelio.studio.locker.modules.theme.halloweentheme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;

public class HalloweenLockView_New extends RelativeLayout {
    private HalloweenLockView lockView;
    private ImageView backButton;
    private HalloweenLockView.LockViewListener listener;

    public HalloweenLockView_New(Context context) {
        this(context, null);
    }

    public HalloweenLockView_New(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalloweenLockView_New(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The inner view is built with the application-wide context from AppContext, not the
        // context passed to this layout.
        lockView = new HalloweenLockView(AppContext.getContext());
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lockParams.addRule(CENTER_HORIZONTAL);
        addView(lockView, lockParams);
        backButton = new ImageView(AppContext.getContext());
        backButton.setImageResource(R.drawable.back_btn_w);
        int backSize = DeviceUtils.dpToPxInt(60);
        LayoutParams backParams = new LayoutParams(backSize, backSize);
        backParams.addRule(ALIGN_PARENT_BOTTOM);
        backParams.addRule(CENTER_HORIZONTAL);
        backParams.addRule(ABOVE, lockView.getId());
        addView(backButton, backParams);
        // Clicks made before setListener is called are ignored.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }


    public void setIsExistPwd(boolean isExistPwd) {
        lockView.passwordExists = isExistPwd;
    }

    public void setPwdValue(String password) {
        lockView.correctPassword = password;
    }


    /**
     * Kept here for the back button, and also handed to the inner view for pattern events, so both
     * paths notify the same object.
     */
    public void setListener(HalloweenLockView.LockViewListener listener) {
        this.listener = listener;
        lockView.setListener(listener);
    }

}
