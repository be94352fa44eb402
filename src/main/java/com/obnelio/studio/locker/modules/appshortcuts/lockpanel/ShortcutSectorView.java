/*
 * Shows a fan of up to four app shortcut buttons that open and close around a start button, and
 * launches the app saved for a tapped slot or opens the shortcut settings screen if the slot is
 * empty. A single shared instance builds the view in createView, which starts ShortcutLoader; that
 * task reads the four saved slots on a worker thread, seeds them once from a default package list,
 * and then fills the icons on the main thread. Each slot's state lives in Prefs under the keys
 * "app_short_cut_package_N" and "app_short_cut_package_icon_N", with N from 0 to 3.
 */
package com.obnelio.studio.locker.modules.appshortcuts.lockpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.locker.fancy.R;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.appshortcuts.activity.ShortCutsActivity;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;

import java.util.ArrayList;
import java.util.List;

public class ShortcutSectorView implements View.OnClickListener {

    /**
     * Created lazily by getInstance, so every caller shares the same views, lists and open state.
     */
    private static ShortcutSectorView sInstance;
    private final Context context = AppContext.getContext();
    private View rootView;
    /**
     * The four arms of the fan: each is rotated about its pivot to spread the icons out, and
     * hidden while the fan is closed.
     */
    private RelativeLayout oneLayout, twoLayout, threeLayout, fourLayout;

    private ImageView oneIcon, twoIcon, threeIcon, fourIcon, startIcon;
    /**
     * Package names of slots that have both a name and an icon saved; only its size is checked, to
     * decide whether seeding is needed.
     */
    private List<String> packageNames = new ArrayList<>();
    private List<AppModel> appEntries = new ArrayList<>();
    private List<AppModel> shortcutEntries = new ArrayList<>();
    /**
     * Becomes true only when the opening animation ends and false when the closing one ends, not
     * when either starts.
     */
    private boolean isOpen = false;

    private ShortcutSectorView() {
    }

    public static ShortcutSectorView getInstance() {
        if (sInstance == null) {
            sInstance = new ShortcutSectorView();
        }
        return sInstance;
    }

    /**
     * Returns the new view at once; the icons are filled in later, when ShortcutLoader finishes.
     * Each call inflates a fresh view and replaces the stored references, so any older view no
     * longer reacts to open or close.
     */
    public View createView() {
        Logger.log("shortcuts", "getview");
        rootView = View.inflate(AppContext.getContext(), R.layout.layout_sector_view, null);
        startIcon = (ImageView) rootView.findViewById(R.id.iv_start_sector);
        oneIcon = (ImageView) rootView.findViewById(R.id.iv_one);
        twoIcon = (ImageView) rootView.findViewById(R.id.iv_two);
        threeIcon = (ImageView) rootView.findViewById(R.id.iv_three);
        fourIcon = (ImageView) rootView.findViewById(R.id.iv_four);
        oneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_one);
        twoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_two);
        threeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_three);
        fourLayout = (RelativeLayout) rootView.findViewById(R.id.rl_four);
        // The fan always starts closed, matching isOpen being reset to false below.
        oneLayout.setVisibility(View.GONE);
        twoLayout.setVisibility(View.GONE);
        threeLayout.setVisibility(View.GONE);
        fourLayout.setVisibility(View.GONE);
        isOpen = false;
        Logger.log("isopen", "isOpen1:" + isOpen);
        bindClickListeners();
        MobclickAgent.onEvent(context, "App_Shortcut_Impression");
        // Reading and seeding Prefs runs off the main thread; loadShortcuts then runs back on it
        // through onPostExecute.
        new ShortcutLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    public boolean isViewNull() {
        return rootView == null;
    }

    private void bindClickListeners() {
        startIcon.setOnClickListener(this);
        fourIcon.setOnClickListener(this);
        threeIcon.setOnClickListener(this);
        twoIcon.setOnClickListener(this);
        oneIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_start_sector:
                // The start button stays disabled until the animation's end listener re-enables
                // it, so a second tap cannot begin a toggle while arms are still rotating.
                startIcon.setClickable(false);
                Logger.log("isopen", "isOpen2:" + isOpen);
                if (isOpen) {
                    animateClose();
                } else {
                    animateOpen();
                }
                break;
            // Each icon maps to its slot index, which picks the Prefs key read in
            // onShortcutTapped.
            case R.id.iv_one:
                onShortcutTapped(0);
                break;
            case R.id.iv_two:
                onShortcutTapped(1);
                break;
            case R.id.iv_three:
                onShortcutTapped(2);
                break;
            case R.id.iv_four:
                onShortcutTapped(3);
                break;
        }
    }

    /**
     * Closes the fan at once, with no animation, by snapping each arm back to rotation 0 and
     * hiding it; it does nothing if the fan is already closed.
     */
    public void resetSector() {
        if (isOpen) {
            oneLayout.setRotation(0F);
            twoLayout.setRotation(0F);
            threeLayout.setRotation(0F);
            fourLayout.setRotation(0F);
            oneLayout.setVisibility(View.GONE);
            twoLayout.setVisibility(View.GONE);
            threeLayout.setVisibility(View.GONE);
            fourLayout.setVisibility(View.GONE);
            isOpen = false;
        }
    }

    /**
     * Reverses animateOpen: each arm turns back from its open angle to 0, and the durations grow
     * with the angle (100, 200 and 300 ms), so each arm moves at about 0.48 degrees per ms and
     * they fold in one after another.
     */
    private void animateClose() {
        ObjectAnimator twoAnimator = ObjectAnimator.ofFloat(twoLayout, "rotation", -48f, 0f);
        twoAnimator.setDuration(100);
        ObjectAnimator threeAnimator = ObjectAnimator.ofFloat(threeLayout, "rotation", -96f, 0f);
        threeAnimator.setDuration(200);
        ObjectAnimator fourAnimator = ObjectAnimator.ofFloat(fourLayout, "rotation", -144f, 0f);
        fourAnimator.setDuration(300);
        twoAnimator.start();
        threeAnimator.start();
        fourAnimator.start();
        // The first arm is never rotated, so it is hidden when the second arm reaches it at 100
        // ms.
        twoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                oneLayout.setVisibility(View.GONE);
            }
        });
        threeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                twoLayout.setVisibility(View.GONE);
            }
        });
        // The longest animation ends last, at 300 ms, so only here is the fan fully closed and the
        // start button usable again.
        fourAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.log("isopen", "onAnimationEnd");
                isOpen = false;
                startIcon.setClickable(true);
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.GONE);
                Logger.log("isopen", "isOpen4:" + isOpen);
            }
        });
    }

    /**
     * Spreads the arms in 48-degree steps: the second to -48, the third to -96 and the fourth to
     * -144 degrees, while the first stays at 0. All four are made visible as the rotation starts,
     * so they are seen fanning out.
     */
    private void animateOpen() {
        ObjectAnimator twoAnimator = ObjectAnimator.ofFloat(twoLayout, "rotation", 0f, -48f);
        twoAnimator.setDuration(100);
        ObjectAnimator threeAnimator = ObjectAnimator.ofFloat(threeLayout, "rotation", 0f, -96f);
        threeAnimator.setDuration(200);
        ObjectAnimator fourAnimator = ObjectAnimator.ofFloat(fourLayout, "rotation", 0f, -144f);
        fourAnimator.setDuration(300);
        twoAnimator.start();
        threeAnimator.start();
        fourAnimator.start();
        oneLayout.setVisibility(View.VISIBLE);
        twoLayout.setVisibility(View.VISIBLE);
        threeLayout.setVisibility(View.VISIBLE);
        fourLayout.setVisibility(View.VISIBLE);
        // Only the 300 ms animation marks the fan open, because it finishes after the other two.
        fourAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.log("isopen", "onAnimationEnd");
                isOpen = true;
                startIcon.setClickable(true);
                Logger.log("isopen", "isOpen4:" + isOpen);
            }
        });
    }

    /**
     * A slot with a saved package name launches that app; an empty slot opens ShortCutsActivity
     * instead, so the user can choose an app for it.
     */
    private void onShortcutTapped(int position) {
        String packageName = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + position, "");
        if (!TextUtils.isEmpty(packageName)) {
            launchApp(packageName);
        } else {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // Activity, and the lock window is told to unlock before the screen opens.
            Intent intent = new Intent(context, ShortCutsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ThemeLockWindow.getInstance().handleUnlock();
            MobclickAgent.onEvent(context, "Open_App_Shortcut_Settings_Via_App_Shortcut");
            context.startActivity(intent);
        }
    }

    private class ShortcutLoader extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            finishLoad(result);
        }

        /**
         * Runs on the worker thread and always returns true. A slot counts as configured only when
         * both its package name and its icon id are saved.
         */
        protected Boolean prepareShortcuts(String... params) {
            for (int i = 0; i < 4; i++) {
                String packageName = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + i, "");
                int icon = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, -1);
                if (!(TextUtils.isEmpty(packageName)) && icon != -1) {
                    packageNames.add(packageName);
                }
            }
            // On first run with no shortcuts configured, seed them from the default package list
            if (Prefs.getBoolean(context, "is_first_appshortcut", true) && packageNames.size() == 0) {

                try {
                    appEntries = AppInfoLoader.loadApps(AppContext.getContext(), new ArrayList<AppModel>());
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

                String[] defaultPackages = AppContext.getContext().getResources().getStringArray(R.array.notification_packageName);
                // Marks each installed app whose package is in the default array. Entries keep the
                // installed-app order, not the order of the array.
                for (AppModel appEntry : appEntries) {
                    for (int i = 0; i < defaultPackages.length; i++) {
                        if (appEntry.getPackageName().equals(defaultPackages[i])) {
                            appEntry.setSelected(true);
                        }
                    }
                }
                for (AppModel appEntry : appEntries) {
                    if (appEntry.isSelected())
                        shortcutEntries.add(appEntry);
                }
                // Writes the picked apps into slots 0, 1, 2 and so on. Only slots 0 to 3 are ever
                // read back, so a fifth match would be stored but never shown.
                for (int i = 0; i < shortcutEntries.size(); i++) {
                    Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, shortcutEntries.get(i).getIconId());
                    Prefs.putString(AppContext.getContext(), "app_short_cut_package_" + i, shortcutEntries.get(i).getPackageName());
                    Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + i, "");
                    Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, -1);
                }

                // Cleared even when no default app matched, so seeding is tried at most once.
                Prefs.putBoolean(context, "is_first_appshortcut", false);
            }
            return true;
        }

        /**
         * Runs on the main thread after doInBackground, so touching the ImageViews in
         * loadShortcuts is allowed here.
         */
        protected void finishLoad(Boolean result) {
            super.onPostExecute(result);
            ShortcutSectorView.this.loadShortcuts();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return prepareShortcuts(params);
        }

    }

    /**
     * Reads every slot again from Prefs, including the ones seeding just wrote. For example, a
     * slot with a package name but icon -1 shows the add image, not an app icon.
     */
    private void loadShortcuts() {
        for (int i = 0; i < 4; i++) {
            String packageName = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + i, "");
            int icon = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, -1);
            if (TextUtils.isEmpty(packageName) || icon == -1) {
                setDefaultIcon(i);
            } else {
                loadIconImage(packageName, icon, i);
            }
        }
    }

    private void loadIconImage(String packageName, int icon, int position) {
        switch (position) {
            case 0:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + packageName + "/" + icon)).into(oneIcon);
                break;
            case 1:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + packageName + "/" + icon)).into(twoIcon);
                break;
            case 2:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + packageName + "/" + icon)).into(threeIcon);
                break;
            case 3:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + packageName + "/" + icon)).into(fourIcon);
                break;
        }
    }

    /**
     * Shows the add image for a slot with no usable app, which suggests that tapping it opens the
     * settings screen.
     */
    private void setDefaultIcon(int position) {
        switch (position) {
            case 0:
                oneIcon.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.add_icon_img));
                break;
            case 1:
                twoIcon.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.add_icon_img));
                break;
            case 2:
                threeIcon.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.add_icon_img));
                break;
            case 3:
                fourIcon.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.add_icon_img));
                break;
        }
    }

    /**
     * If no launch intent is found, the tap does nothing: it neither unlocks nor opens the
     * settings screen.
     */
    private void launchApp(String packageName) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // The saved app may have been uninstalled
        if (i == null) {
            return;
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ThemeLockWindow.getInstance().handleUnlock();
        MobclickAgent.onEvent(context, "Open_App_Via_App_Shortcut");
        context.startActivity(i);
    }

}
