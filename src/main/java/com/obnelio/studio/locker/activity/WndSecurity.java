/*
 * Serves as the security menu, with a blurred background bitmap taken from LockSettings and three
 * rows. The rows open the password type, app lock and incorrect-attempt screens. onCreate inflates
 * the layout before initViews looks up views, and bindListeners runs after that so the cached
 * fields are already set. Closing the screen waits for the ripple view's animation to complete.
 */
package com.obnelio.studio.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.applock.activity.AppLockActivity;
import com.obnelio.studio.locker.view.CustomImageView;

public class WndSecurity extends FancyBaseSlideActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private RippleView rippleView;
    private CustomImageView bgImage;
    private RelativeLayout pwdLayout;
    private RelativeLayout appLockLayout;
    private RelativeLayout intruderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        this.initViews();
        this.bindListeners();
    }

    private void initViews() {
        this.bgImage = (CustomImageView) this.findViewById(R.id.ivBg);
        // The background reuses the blurred bitmap that LockSettings already holds, so no blur is
        // computed here.
        this.bgImage.setImageBitmap(LockSettings.getInstance().getBlurBitmap());
        this.rippleView = (RippleView) this.findViewById(R.id.ripp);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rlRoot);
        DeviceUtils.clearView(this.rootLayout);
        this.pwdLayout = (RelativeLayout) this.findViewById(R.id.rlPwd);
        this.appLockLayout = (RelativeLayout) this.findViewById(R.id.rlApplock);
        this.intruderLayout = (RelativeLayout) this.findViewById(R.id.rlIntruder);
    }

    private void bindListeners() {
        // Finishes only once the ripple animation completes, so the effect is visible before the
        // screen closes.
        this.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        this.pwdLayout.setOnClickListener(this);
        this.appLockLayout.setOnClickListener(this);
        this.intruderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by view id; any other clicked view falls through and does nothing.
        switch (v.getId()) {
            case R.id.rlApplock:
                this.openAppLock();
                break;
            case R.id.rlPwd:
                this.openPassword();
                break;
            case R.id.rlIntruder:
                this.openIntruder();
                break;
        }
    }

    /**
     * Opens WndPwdType, which repaints its icons from the stored lock index each time it resumes.
     */
    private void openPassword() {
        Intent intent = new Intent(this, WndPwdType.class);
        this.startActivity(intent);
    }

    private void openAppLock() {
        Intent intent = new Intent(this, AppLockActivity.class);
        this.startActivity(intent);
    }

    private void openIntruder() {
        Intent intent = new Intent(this, WndIncorrectAttempt.class);
        this.startActivity(intent);
    }
}
