/*
 * Drives a singleton lock-screen panel with a start button that toggles four shortcut icons in and
 * out. createView inflates the layout with the icons hidden and starts LoadShortcutsTask. The task
 * reads four preference slots, each a package name and an icon id, off the main thread. If the
 * "is_first_appshortcut" flag is still set and no slot is filled, it first seeds the slots from a
 * predefined package array matched against the loaded apps. On the main thread refreshSlots then
 * paints each icon and notifies the listener. Tapping an icon launches its stored package, or
 * opens ShortCutsActivity when the slot is empty, after unlocking the theme lock window.
 */
package com.obnelio.studio.locker.modules.appshortcuts.lockpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.locker.fancy.R;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.appshortcuts.activity.ShortCutsActivity;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;

import java.util.ArrayList;
import java.util.List;

public class ShortcutLockPanel implements View.OnClickListener {

    /**
     * Created lazily by getInstance with no locking, so every caller shares the same views, lists
     * and open state.
     */
    private static ShortcutLockPanel instance;

    /**
     * Fired by refreshSlots after the slot icons have been repainted, so a listener sees the
     * finished state.
     */
    public interface OnShortcutsChangedListener {
        void onShortcutsChanged();
    }


    private View rootView;
    private ImageView lockIcon4;
    private ImageView lockIcon3;
    private ImageView lockIcon2;
    private ImageView lockIcon1;
    private LinearLayout iconContainer;
    private ImageView startButton;

    /**
     * Only read by refreshSlots; nothing in this class assigns it.
     */
    private OnShortcutsChangedListener mListener;

    private ShortcutLockPanel() {
    }

    public static ShortcutLockPanel getInstance() {
        if (instance == null) {
            instance = new ShortcutLockPanel();
        }
        return instance;
    }

    /**
     * Captured when the singleton is built and used for preferences, analytics and starting
     * activities. Because it is not an Activity, every intent started from it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context appContext = AppContext.getContext();

    /**
     * Gets one entry per configured slot, and only its size is checked to decide whether seeding
     * runs.
     */
    private List<String> shortcutPackages = new ArrayList<String>();
    private List<AppModel> allApps = new ArrayList<AppModel>();
    private List<AppModel> selectedApps = new ArrayList<AppModel>();

    /**
     * Running sum of frame durations for the current button animation, set back to 0 by a delayed
     * runnable.
     */
    private long animationDuration = 0;

    /**
     * Becomes true or false only when an icon animation ends, not when the button is tapped, so a
     * tap during an animation still sees the old state.
     */
    private boolean opened = false;
    /**
     * Bound to the looper of the thread that first calls getInstance; the delayed resets in the
     * play methods run there.
     */
    private Handler handler = new Handler();
    private long delayMillis = 120;

    /**
     * Must run before onClick, reset or refreshSlots can touch the views, since it is the only
     * place they are looked up. Each call builds a fresh view tree, resets the open state to
     * closed and starts a new load task, so the icons are filled in asynchronously after this
     * returns.
     */
    public View createView() {
        Logger.log("shortcuts", "getview");
        rootView = View.inflate(AppContext.getContext(), R.layout.layout_short_lock, null);
        lockIcon1 = (ImageView) rootView.findViewById(R.id.iv_lock_icon1);
        lockIcon2 = (ImageView) rootView.findViewById(R.id.iv_lock_icon2);
        lockIcon3 = (ImageView) rootView.findViewById(R.id.iv_lock_icon3);
        lockIcon4 = (ImageView) rootView.findViewById(R.id.iv_lock_icon4);
        startButton = (ImageView) rootView.findViewById(R.id.iv_start_short);
        iconContainer = (LinearLayout) rootView.findViewById(R.id.ll_icon);
        iconContainer.setVisibility(View.GONE);
        opened = false;
        Logger.log("isOpen","isOpen1:"+opened);
        bindClickListeners();
        MobclickAgent.onEvent(appContext, "App_Shortcut_Impression");
        // THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
        // waiting on the serial executor.
        new LoadShortcutsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    /**
     * Lets a caller find out whether createView has run yet, since the views are null until then.
     */
    public boolean isViewNull(){
        return rootView ==null;
    }
    private void bindClickListeners() {
        lockIcon4.setOnClickListener(this);
        lockIcon3.setOnClickListener(this);
        lockIcon2.setOnClickListener(this);
        lockIcon1.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start_short:
                // Disabled at once and re-enabled only in the end listener of animateIn or
                // animateOut, so a second tap cannot start an overlapping toggle.
                startButton.setClickable(false);
                Logger.log("isOpen","isOpen2:"+opened);
                if (opened) {
                    playStopAnimation();
                    animateOut();
                } else {
                    playStartAnimation();
                    animateIn();

                }
                break;
            // Icons map to slots 0 to 3 in order, matching the index in the
            // "app_short_cut_package_" preference keys.
            case R.id.iv_lock_icon1:
                openSlot(0);
                break;
            case R.id.iv_lock_icon2:
                openSlot(1);
                break;
            case R.id.iv_lock_icon3:
                openSlot(2);
                break;
            case R.id.iv_lock_icon4:
                openSlot(3);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps in the stop frame animation and sums its frame durations into animationDuration. For
     * example, 10 frames of 50 ms add 500 ms, and a runnable posted with that delay sets the field
     * back to 0.
     */
    private void playStopAnimation() {
        startButton.setBackgroundResource(R.drawable.stop_animal_shortcuts);
        AnimationDrawable animationDrawable = (AnimationDrawable) startButton.getBackground();

        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            animationDuration += animationDrawable.getDuration(i);
        }
        animationDrawable.start();

        // The delay is read when postDelayed is called, so it is the sum just computed, not the
        // later reset value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDuration = 0;
            }
        }, animationDuration);
    }
    /**
     * Snaps a panel that was left open back to closed without animating. The zero scale matches
     * the starting values of animateIn, so the next open grows the icons from nothing as usual. A
     * closed panel is left untouched.
     */
    public void reset(){
        if(opened){
            startButton.setBackgroundResource(R.drawable.app_01);
            lockIcon1.setScaleY(0);
            lockIcon1.setScaleX(0);
            lockIcon2.setScaleY(0);
            lockIcon2.setScaleX(0);
            lockIcon3.setScaleY(0);
            lockIcon3.setScaleX(0);
            lockIcon4.setScaleY(0);
            lockIcon4.setScaleX(0);
            iconContainer.setVisibility(View.GONE);
            opened = false;
        }
    }
    /**
     * Mirror of playStopAnimation using the start frame animation, with the same sum-and-reset
     * handling of animationDuration.
     */
    private void playStartAnimation() {
        startButton.setBackgroundResource(R.drawable.start_animal_shortcuts);
        AnimationDrawable animationDrawable = (AnimationDrawable) startButton.getBackground();

        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            animationDuration += animationDrawable.getDuration(i);
        }
        animationDrawable.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDuration = 0;
            }
        }, animationDuration);
    }

    /**
     * All four animators start at once with durations of 100, 200, 300 and 400 ms, so icon 1
     * finishes first and icon 4 last, giving a staggered pop-in. The container is made visible
     * first, or the animations would not be seen.
     */
    private void animateIn() {
        Logger.log("animalstart","startAnimal1");
        ObjectAnimator a1;
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        a1 = ObjectAnimator.ofPropertyValuesHolder(lockIcon1,p1,p2,p3);
        ObjectAnimator a2 ;
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder p6 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        a2 = ObjectAnimator.ofPropertyValuesHolder(lockIcon2,p4,p5,p6);
        ObjectAnimator a3 ;
        PropertyValuesHolder p7 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder p8 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder p9 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        a3 = ObjectAnimator.ofPropertyValuesHolder(lockIcon3,p7,p8,p9);

        ObjectAnimator a4 ;
        PropertyValuesHolder p10 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder p11 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder p12 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        a4 = ObjectAnimator.ofPropertyValuesHolder(lockIcon4,p10,p11,p12);


        a1.setDuration(100);
        a2.setDuration(200);
        a3.setDuration(300);
        a4.setDuration(400);
        iconContainer.setVisibility(View.VISIBLE);
        a1.start();
        a2.start();
        a3.start();
        a4.start();
        Logger.log("animalstart","animator1.start()");
        // The listener goes on a4 because its 400 ms run ends last, so opened and the button are
        // restored only after every icon is fully shown. Adding it after start still works because
        // the end callback comes later on the same thread.
        a4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                opened = true;
                startButton.setClickable(true);
                Logger.log("isOpen","isOpen3:"+opened);
                Logger.log("animalstart","onAnimationEnd");
            }
        });
    }

    /**
     * Reverse of animateIn: the durations are flipped so icon 4 vanishes first after 100 ms and
     * icon 1 last after 400 ms.
     */
    private void animateOut() {
        Logger.log("animalstart","stopAnimal1");
        ObjectAnimator a1;
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

        a1 = ObjectAnimator.ofPropertyValuesHolder(lockIcon1,p1,p2,p3);
        ObjectAnimator a2 ;
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder p5 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder p6 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

        a2 = ObjectAnimator.ofPropertyValuesHolder(lockIcon2,p4,p5,p6);
        ObjectAnimator a3 ;
        PropertyValuesHolder p7 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder p8 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder p9 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        a3 = ObjectAnimator.ofPropertyValuesHolder(lockIcon3,p7,p8,p9);

        ObjectAnimator a4 ;
        PropertyValuesHolder p10 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder p11 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder p12 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        a4 = ObjectAnimator.ofPropertyValuesHolder(lockIcon4,p10,p11,p12);

        a1.setDuration(400);
        a2.setDuration(300);
        a3.setDuration(200);
        a4.setDuration(100);

        a4.start();
        a3.start();
        a2.start();
        a1.start();

        Logger.log("animalstart","stopAnimal4.start()");
        // The listener goes on a1, the longest run at 400 ms, so the container is hidden only
        // after all icons have shrunk to zero.
        a1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                opened = false;
                startButton.setClickable(true);
                Logger.log("isOpen","isOpen4:"+opened);
                iconContainer.setVisibility(View.GONE);
                Logger.log("animalstart","onAnimationEnd.start()");
            }
        });
    }

    /**
     * Checks only the package name, not the icon id as refreshSlots does. So a slot with a name
     * but no icon id shows the add icon yet still launches the app.
     */
    private void openSlot(int slotIndex) {

        String mPackageName = Prefs.getString(AppContext.getContext(),"app_short_cut_package_"+slotIndex,"");
        if(!TextUtils.isEmpty(mPackageName)){
            launchPackage(mPackageName);
        }else{
            // An empty slot sends the user to ShortCutsActivity to pick an app. The lock window is
            // unlocked before the activity starts.
            Intent intent = new Intent(appContext, ShortCutsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ThemeLockWindow.getInstance().handleUnlock();
            MobclickAgent.onEvent(appContext, "Open_App_Shortcut_Settings_Via_App_Shortcut");
            appContext.startActivity(intent);
        }
    }

    /**
     * Must run on the main thread because it changes ImageViews, which is why the load task calls
     * it from onPostExecute. A slot counts as filled only when its name is non-empty and its icon
     * id is not -1. Otherwise it gets the add icon.
     */
    private void refreshSlots() {

        Logger.log("csc","setDataToUi");
        for (int i = 0; i < 4; i++) {
            String mPackageName = Prefs.getString(AppContext.getContext(),"app_short_cut_package_"+i,"");
            int mPackageICon = Prefs.getInt(AppContext.getContext(),"app_short_cut_package_icon_"+i,-1);
            if (!TextUtils.isEmpty(mPackageName) && mPackageICon!=-1) {
                Logger.log("csc","setAppIcon");
                setSlotIcon(mPackageName, mPackageICon, i);
            } else {
                Logger.log("csc","setDefault");
                setDefaultIcon(i);
            }
        }

        if (mListener != null) {
            mListener.onShortcutsChanged();
        }
    }
    private void setSlotIcon(String packageName, int iconId, int slotIndex) {
        switch (slotIndex) {
            case 0:
                            Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://"+packageName+"/"+iconId)).into(lockIcon1);
                break;
            case 1:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://"+packageName+"/"+iconId)).into(lockIcon2);
                break;
            case 2:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://"+packageName+"/"+iconId)).into(lockIcon3);
                break;
            case 3:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://"+packageName+"/"+iconId)).into(lockIcon4);
                break;
            default:
        }
    }

    /**
     * Shows the add icon for an index from 0 to 3; any other index does nothing.
     */
    private void setDefaultIcon(int slotIndex) {
        switch (slotIndex) {
            case 0:
                lockIcon1.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.add_icon_img));
                break;
            case 1:
                lockIcon2.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.add_icon_img));
                break;
            case 2:
                lockIcon3.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.add_icon_img));
                break;
            case 3:
                lockIcon4.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.add_icon_img));
                break;
            default:
        }

    }

    private void launchPackage(String packageName) {
        Logger.log("csc","startActivityForPackage"+packageName);
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
        // the stored app may have been uninstalled or have no launcher activity
        if (intent == null) {
            return;
        }
        // Needed because appContext is not an Activity. The lock window is then unlocked so the
        // launched app is not covered.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ThemeLockWindow.getInstance().handleUnlock();
        MobclickAgent.onEvent(appContext, "Open_App_Via_App_Shortcut");
        appContext.startActivity(intent);
    }

    /**
     * Runs preference reads and the app scan off the main thread, then hands off to refreshSlots
     * on the main thread. It always returns true, so the result carries no meaning.
     */
    private class LoadShortcutsTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            for (int i = 0; i < 4; i++) {
                Logger.log("csc","app_short_cut_package_"+i);
                Logger.log("csc","app_short_cut_package_icon_"+i);
                String mPackageName = Prefs.getString(AppContext.getContext(),"app_short_cut_package_"+i,"");
                int mPackageICon = Prefs.getInt(AppContext.getContext(),"app_short_cut_package_icon_"+i,-1);
                Logger.log("csc",mPackageName);
                Logger.log("csc",mPackageICon);
                if (!TextUtils.isEmpty(mPackageName) && mPackageICon!=-1) {
                    shortcutPackages.add(mPackageName);
                }
            }
            // on first use with no shortcuts configured, fill the slots from the predefined package list
            if (Prefs.getBoolean(appContext,"is_first_appshortcut",true) && shortcutPackages.size() == 0) {
                try {
                    // If loading throws, allApps keeps its previous contents (empty on the first
                    // run), so no slots are seeded, but the flag is still cleared below.
                    allApps = AppInfoLoader.loadApps(AppContext.getContext(), new ArrayList<AppModel>());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Logger.log("csc","list exception");
                }
                String[] predefinedShortcutPackages = AppContext.getContext().getResources().getStringArray(R.array.notification_packageName);

                // Marks every loaded app whose package appears anywhere in the predefined array.
                // Duplicates in the array just set the same flag again.
                for (AppModel app : allApps) {
                    for (int i = 0; i < predefinedShortcutPackages.length; i++) {
                        if (app.getPackageName().equals(predefinedShortcutPackages[i])) {
                            app.setSelected(true);
                        }
                    }
                }
                // Keeps allApps order, so the first matching app goes to slot 0, the next to slot
                // 1, and so on.
                for (AppModel app : allApps) {
                    if (app.isSelected()) {
                        selectedApps.add(app);
                    }
                }
                Logger.log("csc","mSelectedList"+selectedApps.size());
                // Writes one slot per selected app with no cap at four. refreshSlots reads only
                // slots 0 to 3, so extra entries are stored but never shown.
                for (int i = 0; i < selectedApps.size(); i++) {
                    Prefs.putInt(AppContext.getContext(),"app_short_cut_package_icon_"+i,selectedApps.get(i).getIconId());
                    Prefs.putString(AppContext.getContext(),"app_short_cut_package_"+i,selectedApps.get(i).getPackageName());
                    Logger.log("csc","app_short_cut_package_"+i);
                    Logger.log("csc","app_short_cut_package_icon_"+i);
                    String mPackageName = Prefs.getString(AppContext.getContext(),"app_short_cut_package_"+i,"");
                    int mPackageICon = Prefs.getInt(AppContext.getContext(),"app_short_cut_package_icon_"+i,-1);
                    Logger.log("csc",mPackageName);
                    Logger.log("csc",mPackageICon);
                }
                // Set after seeding so later loads skip the app scan, even when nothing matched.
                Prefs.putBoolean(appContext,"is_first_appshortcut",false);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            Logger.log("csc","onPostExecute");
            // Repaints the slots from the preferences, which now include any slots seeded above,
            // and then notifies the listener.
            refreshSlots();
        }
    }
}
