/*
 * Shows the notification settings screen: three on/off switches stored in Prefs and drawn as
 * on/off images, a row that opens the app chooser, and a count of chosen apps in that row's label.
 * The count comes from getAppInfoList on a TaskRunner thread. On the first visit with an empty
 * store, that runnable also selects and stores every loaded app. It then posts the count to a
 * main-looper handler that writes the label. Each onResume checks notification listener access and
 * shows a permission dialog when it is missing. Any result with request code 0 reruns the count.
 */
package com.obnelio.studio.locker.modules.notification.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.device.TaskRunner;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.notification.data.NotificationStore;
import com.obnelio.studio.locker.modules.notification.view.NotificationPermissionDialog;
import com.obnelio.studio.locker.view.CustomImageView;

import java.util.ArrayList;

public class NotificationSettingActivity extends FancyBaseSlideActivity implements View.OnClickListener{
    /**
     * Switch images for the reminder, privacy and auto settings; each click flips its Prefs key
     * and swaps the image.
     */
    public ImageView changeOnOff,setedPrivacy,setedAuto;
    public TextView changeAppSelection;
    private RippleView mRipple;
    private RelativeLayout mAppSelection;
    private CustomImageView mBackView;
    /**
     * Shown by openNotificationSettings only when isLocker is true and this reference is non-null.
     */
    private com.obnelio.studio.locker.modules.locker.TipControl locker;

    /**
     * Counts the apps in NotificationStore and posts the count to the handler; it runs off the
     * main thread, so it touches no views itself.
     */
    private Runnable getAppInfoList = new Runnable() {
        @Override
        public void run() {
            ArrayList<AppModel> savedApps = NotificationStore.getInstance(getBaseContext()).loadAll();
            ArrayList<AppModel> loadedApps = null;
            // The first-selection flag defaults to true, so seeding happens only when the flag is
            // still unset or true and the store holds no apps.
            if (Prefs.getBoolean(AppContext.getContext(), "is_first_appselected", true) && savedApps.size() == 0){
                try {
                    loadedApps = AppInfoLoader.loadApps(getBaseContext(),savedApps);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Reuses savedApps to collect the loaded apps, so the count posted below covers
                // the seeded apps and not the empty stored list.
                savedApps.clear();
                for (AppModel app : loadedApps){
                    Logger.log("applistBean:pack:"+app.getPackageName());
                    app.setSelected(true);
                    // Skips duplicates as judged by AppModel.equals, so each app is added to the
                    // list and the store at most once.
                    if (!savedApps.contains(app)) {
                        savedApps.add(app);
                        NotificationStore.getInstance(AppContext.getContext()).addIfAbsent(app);
                    }
                }

                // Clearing the flag means later runs only count stored apps, even if the user
                // later deselects every app and the store is empty again.
                Prefs.putBoolean(AppContext.getContext(), "is_first_appselected", false);
            }
            // The count travels as a boxed Integer in obj, with what 0, the only code the handler
            // acts on.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = savedApps.size();
            handler.sendMessage(msg);
        }
    };
    /**
     * Bound to the main looper, so label updates happen on the UI thread whichever thread sends
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log("what:"+msg.what);
            switch (msg.what){
                case 0:
                    // Unboxes the posted count; with 5 apps the label becomes the app_seletion
                    // string followed by "(5)".
                    int i = (int) msg.obj;
                    changeAppSelection.setText(NotificationSettingActivity.this.getResources().getString(R.string.app_seletion)
                            +"("+i+")");
                    break;
            }
        }
    };
    /**
     * Re-armed in onResume and cleared once the chooser is launched, so repeated taps before the
     * next resume start only one chooser.
     */
    private boolean appList = false;
    private boolean isPending;
    private boolean isLocker=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("notificationSetting","onCreate");
        setContentView(R.layout.activity_notificatiion_setting);
        DeviceUtils.clearView(findViewById(R.id.activity_notificatiion_setting));
        MobclickAgent.onEvent(this, "Open_Notification_Settings");
        mRipple = (RippleView)findViewById(R.id.ripp);
        mBackView = (CustomImageView) findViewById(R.id.ivBg);
        // Uses the lock-screen wallpaper bitmap as the screen background.
        mBackView.setImageBitmap(LockSettings.getInstance().getWallpaperBitmap());
        initView();
        initListener();
        // Started after initView because the handler writes into changeAppSelection, which
        // initView assigns.
        TaskRunner.execute(getAppInfoList);
        Logger.log("initadapter","setOnclick");
    }

    //初始化控件事件
    private void initView(){
        mAppSelection = (RelativeLayout) findViewById(R.id.rl_appsetection);
        changeOnOff = (ImageView)findViewById(R.id.iv_seted_reminder);
        setedPrivacy = (ImageView)findViewById(R.id.iv_seted_privacy);
        setedAuto=(ImageView)findViewById(R.id.iv_seted_auto);
        changeAppSelection = (TextView) findViewById(R.id.tv_app_Selection);
        // Shows the label without a count until the background count arrives.
        changeAppSelection.setText(getResources().getString(R.string.app_seletion));

        // Defaults are reminder on, privacy off and auto on; onClick reads the same keys with the
        // same defaults, so the first toggle flips the state the user sees.
        boolean reminderState = Prefs.getBoolean(this, "SetedReminder", true);
        boolean privacyState=Prefs.getBoolean(this,"SetedPrivacy",false);
        boolean autoState=Prefs.getBoolean(this,"SetedAuto",true);
        setOnOffDrawable(reminderState);
        setPrivacy(privacyState);
        setAuto(autoState);
        Logger.log("notificationSetting", "initView");
    }
    //根据状态设置Reminder drawable
    private void setOnOffDrawable(boolean reminderState) {
        if (reminderState) {
            changeOnOff.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_btn));
            return;
        }
        changeOnOff.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.off_btn));
    }

    private void setPrivacy(boolean reminderState) {
        if (reminderState) {
            setedPrivacy.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_btn));
            return;
        }
        setedPrivacy.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.off_btn));
    }

    private void setAuto(boolean reminderState) {
        if (reminderState) {
            setedAuto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_btn));
            return;
        }
        setedAuto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.off_btn));
    }

    //初始化控件监听
    private void initListener(){
        changeOnOff.setOnClickListener(this);
        setedPrivacy.setOnClickListener(this);
        setedAuto.setOnClickListener(this);
        mAppSelection.setOnClickListener(this);
        // Finishes the screen once the ripple animation completes, not at the moment of the tap.
        mRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){
            @Override
            public void onComplete(RippleView rippleView){
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_seted_reminder:
                // Reads the stored state, saves its inverse, and names the analytics event after
                // the new state: a stored true means the function is being closed.
                boolean reminderState = Prefs.getBoolean(this, "SetedReminder", true);
                Prefs.putBoolean(this, "SetedReminder", !reminderState);
                if (reminderState){
                    MobclickAgent.onEvent(this, "Close_Notification_Function");
                }else {
                    MobclickAgent.onEvent(this, "Open_Notification_Function");
                }
                setOnOffDrawable(!reminderState);
                break;

            case R.id.iv_seted_privacy:
                // Same flip as the reminder switch, but the privacy key defaults to false.
                boolean reminderStatePrivacy = Prefs.getBoolean(this, "SetedPrivacy", false);
                Prefs.putBoolean(this, "SetedPrivacy", !reminderStatePrivacy);
                if (reminderStatePrivacy){
                    MobclickAgent.onEvent(this, "Close_Notification_Privacy_Mode");
                }else {
                    MobclickAgent.onEvent(this, "Open_Notification_Privacy_Mode");
                }
                setPrivacy(!reminderStatePrivacy);
                break;

            case R.id.iv_seted_auto:
                // The auto switch is flipped and redrawn without an analytics event.
                boolean reminderStateAuto = Prefs.getBoolean(this, "SetedAuto", true);
                Prefs.putBoolean(this, "SetedAuto", !reminderStateAuto);
                setAuto(!reminderStateAuto);
                break;

            case R.id.rl_appsetection:
                // Ignores taps after the chooser has been started until onResume runs again.
                if(appList){
                    //跳转App选择页面
                    startActivityForResult(new Intent(NotificationSettingActivity.this,RecyAppActivity.class),0);
                    appList = false;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used both by the chooser and by the listener settings screen, so
        // returning from either reruns the count.
        if (requestCode == 0){
            TaskRunner.execute(getAppInfoList);
        }

    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from system settings, so granting access
        // there sets ManageAppLock on the way back.
        appList = true;
        boolean isEnabled = isNotificationListenerEnabled();
        if (isEnabled){
            Prefs.putBoolean(this, "ManageAppLock", true);
        }else {
            showPermissionDialog();
        }

        super.onResume();
    }

    //判断通知使用权是否开启，读取失败时按已开启处理
    private boolean isNotificationListenerEnabled(){
        boolean enabled = true;
        try {
            // no listener enabled at all
            if (Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners") == null) {
                return false;
            }
            Logger.log("csc",Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners").contains(getApplicationContext().getPackageName()));
            // A substring test of this app's package name against the stored listener list; any
            // exception leaves enabled at its true default.
            enabled = Settings.Secure.getString(this.getContentResolver(),
                "enabled_notification_listeners")
                .contains(getApplicationContext().getPackageName());
        } catch (Exception e) {
            Logger.log("csc",e);
        }
        return enabled;
    }

    private void showPermissionDialog() {
        // Final so the listeners below can dismiss the dialog they belong to.
        final NotificationPermissionDialog permissionDialog = new NotificationPermissionDialog(this);
        permissionDialog.setImageClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });
        // The button opens the system listener settings and then closes the dialog.
        permissionDialog.setShowButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNotificationSettings();
                permissionDialog.dismiss();
            }
        });
        // Closing the dialog through the image also finishes this screen.
        permissionDialog.setImageClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                permissionDialog.dismiss();
                finish();
            }
        });
        // Sizes the dialog window from dimension resources before showing it.
        permissionDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.withdialog), (int) getResources().getDimension(R.dimen.heightdialog));
        permissionDialog.show();
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // Uses request code 0, so onActivityResult recounts the apps when the settings screen
        // returns.
        startActivityForResult(intent, 0);
        if (isLocker && locker != null) {
            locker.show();
        }
    }
}
