/*
 * Lets the user fill, change and clear four app shortcut slots, plus an on/off switch for the
 * feature, all stored in Prefs under "app_short_cut_package_N" and "app_short_cut_package_icon_N"
 * for N from 0 to 3. On creation the views are built with placeholder icons and LoadShortcutsTask
 * runs in the background, seeding the slots from a bundled package list on first use. When the
 * task finishes, refreshShortcutIcons reads the slots back, resets any whose app is gone and draws
 * the rest. Tapping a slot opens ShortAppSelectedActivity for a result, and onActivityResult
 * stores the choice and redraws. A long press shows delete badges on filled slots, and tapping a
 * badge empties its slot.
 */
package com.obnelio.studio.locker.modules.appshortcuts.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.view.CustomImageView;

import java.util.ArrayList;
import java.util.List;

public class AppShortcutSettingActivity extends FancyBaseSlideActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Collects the package of each slot that is already filled, so the background task can tell
     * whether anything has been configured; only the size is read.
     */
    private List<String> shortcutPackageNames = new ArrayList<String>();
    /**
     * Replaced by the loader's list on first use; if loading throws it stays empty and nothing is
     * seeded.
     */
    private List<AppModel> allAppInfos = new ArrayList<AppModel>();
    /**
     * Apps from allAppInfos whose package is in the bundled default list, in loader order; at most
     * the first four become slots.
     */
    private List<AppModel> selectedAppInfos = new ArrayList<AppModel>();
    private RippleView rippleView;
    private ImageView shortCut2Img;
    private ImageView selected2Img;
    private ImageView shortCut4Img;
    private ImageView shortCut3Img;
    private ImageView shortCut1Img;
    private RelativeLayout dummyLayout;

    private ImageView selected3Img;

    private ImageView selected1Img;

    private ImageView selected4Img;
    private ImageView shortCutImg;
    /**
     * Shows the blurred bitmap from LockSettings behind the screen.
     */
    private CustomImageView background;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_shortcuts_setting);
        DeviceUtils.clearView(findViewById(R.id.dummy_layout));
        // initViews must run first, because bindListeners attaches to the view fields it assigns;
        // reversing the order would dereference nulls.
        initViews();
        bindListeners();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as backing out of the picker, leaves the slots unchanged.
        if (resultCode == RESULT_OK) {
            // Missing extras fall back to -1, which the check below treats as "nothing chosen".
            int iconId = data.getIntExtra("iconid", -1);
            int position = data.getIntExtra("position", -1);
            String packName = data.getStringExtra("packName");
            Logger.log("csc", "packName" + packName);
            Logger.log("csc", "position" + position);
            Logger.log("csc", "iconId" + iconId);

            // The package name is not checked here; refreshShortcutIcons resets the slot to empty
            // if the name is empty or the app is not installed. For example, position 2 with icon
            // id 5 writes both "_2" keys and then redraws all four slots.
            if (position != -1 && iconId != -1) {
                Prefs.putString(AppContext.getContext(), "app_short_cut_package_" + position, packName);
                Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + position, iconId);
                refreshShortcutIcons();

            }
        }
    }
    /**
     * Finds the views, shows the "add" placeholder in every slot until the stored icons load, and
     * starts the loading task.
     */
    private void initViews() {
        background = (CustomImageView) findViewById(R.id.ivBg);
        background.setImageBitmap(LockSettings.getInstance().getBlurBitmap());
        rippleView = (RippleView) findViewById(R.id.ripp);

        shortCutImg = (ImageView) findViewById(R.id.iv_short);
        shortCut1Img = (ImageView) findViewById(R.id.iv_icon_1);
        shortCut2Img = (ImageView) findViewById(R.id.iv_icon_2);
        shortCut3Img = (ImageView) findViewById(R.id.iv_icon_3);
        shortCut4Img = (ImageView) findViewById(R.id.iv_icon_4);
        selected1Img = (ImageView) findViewById(R.id.iv_icon_Seleted_1);
        selected2Img = (ImageView) findViewById(R.id.iv_icon_Seleted_2);
        selected3Img = (ImageView) findViewById(R.id.iv_icon_Seleted_3);
        selected4Img = (ImageView) findViewById(R.id.iv_icon_Seleted_4);
        dummyLayout = (RelativeLayout) findViewById(R.id.dummy_layout);

        shortCut1Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
        shortCut2Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
        shortCut3Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
        shortCut4Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));

        // The flag defaults to true, and setShortcutEnabled writes it back, so the first visit
        // stores true explicitly.
        setShortcutEnabled(Prefs.getBoolean(this, "is_app_shortcut_open", true));
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting its turn on the serial executor.
        new LoadShortcutsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The four slot images get both click and long-click handlers. The badges and the backdrop get
     * only click handlers, all routed through onClick and onLongClick by view id.
     */
    private void bindListeners() {

        shortCutImg.setOnClickListener(this);
        shortCut4Img.setOnClickListener(this);
        shortCut3Img.setOnClickListener(this);
        shortCut2Img.setOnClickListener(this);
        shortCut1Img.setOnClickListener(this);

        shortCut4Img.setOnLongClickListener(this);
        shortCut3Img.setOnLongClickListener(this);
        shortCut2Img.setOnLongClickListener(this);
        shortCut1Img.setOnLongClickListener(this);

        selected1Img.setOnClickListener(this);
        selected2Img.setOnClickListener(this);
        selected3Img.setOnClickListener(this);
        selected4Img.setOnClickListener(this);
        dummyLayout.setOnClickListener(this);
        // Closes the screen only after the ripple animation finishes, so the touch feedback is
        // visible.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

    }
    /**
     * Updates the switch image and the stored flag together, so the screen and Prefs always agree.
     */
    private void setShortcutEnabled(boolean b) {
        if (b) {
            shortCutImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.on_btn));
            Prefs.putBoolean(this, "is_app_shortcut_open", true);
        } else {
            shortCutImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.off_btn));
            Prefs.putBoolean(this, "is_app_shortcut_open", false);
        }
    }

    /**
     * Reads the slot prefs on a worker thread and, on first use, seeds them. The actual drawing is
     * left to onPostExecute.
     */
    private class LoadShortcutsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // A slot counts as filled only when it has a non-empty package and an icon id other
            // than -1.
            for (int i = 0; i < 4; i++) {

                Logger.log("csc", "app_short_cut_package_" + i);
                Logger.log("csc", "app_short_cut_package_icon_" + i);
                String packname = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + i, "");
                int iconId = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, -1);
                Logger.log("csc", packname);
                Logger.log("csc", iconId);
                if (!TextUtils.isEmpty(packname) && (iconId != -1)) {
                    shortcutPackageNames.add(packname);
                }
            }

            // On first launch with no shortcuts, preset up to four apps from the default package list
            if (Prefs.getBoolean(getBaseContext(), "is_first_appshortcut", true) && shortcutPackageNames.size() == 0) {
                // If the loader throws, allAppInfos stays empty and no slots are seeded, but the
                // first-use flag below is still cleared.
                try {
                    allAppInfos = AppInfoLoader.loadApps(getBaseContext(), new ArrayList<AppModel>());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Logger.log("csc", "list exception");
                }
                String[] packageName = getResources().getStringArray(R.array.applock_packageName);
                // Marks each installed app whose package appears in the bundled array; a package
                // listed twice just gets marked twice.
                for (AppModel info : allAppInfos) {
                    for (int i = 0; i < packageName.length; i++) {
                        if (info.getPackageName().equals(packageName[i])) {
                            info.setSelected(true);
                        }
                    }
                }
                for (AppModel info : allAppInfos) {
                    if (info.isSelected()) {
                        selectedAppInfos.add(info);
                    }
                }
                Logger.log("csc", "mSelectedList" + selectedAppInfos.size());
                // Caps the seeding at slots 0 to 3; with six matches, only the first four in
                // loader order are stored.
                for (int i = 0; i < selectedAppInfos.size(); i++) {
                    if (i > 3) {
                        break;
                    }
                    Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + i,
                            selectedAppInfos.get(i).getIconId());
                    Prefs.putString(AppContext.getContext(), "app_short_cut_package_" + i,
                            selectedAppInfos.get(i).getPackageName());
                    Logger.log("csc", "app_short_cut_package_" + i);
                    Logger.log("csc", "app_short_cut_package_icon_" + i);
                    // Reads the just-written values back only to log them.
                    String packname = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + i, "");
                    int iconId = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, -1);
                    Logger.log("csc", packname);
                    Logger.log("csc", iconId);
                }

                // Cleared whether or not anything was seeded, so seeding happens at most once,
                // even if the user later empties every slot.
                Prefs.putBoolean(getBaseContext(), "is_first_appshortcut", false);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            Logger.log("csc", "onPostExecute");
            refreshShortcutIcons();

        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the picker or from another screen clears any delete badges left from a
        // long press and re-enables the slots.
        hideAllDeleteIcons();
    }

    /**
     * Makes the stored slots match what is installed. If a slot names a package that is no longer
     * installed, both of its prefs are reset to "" and -1 and the placeholder is shown. Otherwise
     * the icon is loaded from that package's resources.
     */
    private void refreshShortcutIcons() {

        Logger.log("csc", "setDataToUi");
        for (int i = 0; i < 4; i++) {
            String packname = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + i, "");
            int iconId = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, -1);
            // Any lookup failure, including one for an empty name, counts as not installed.
            boolean checkPackage = isPackageInstalled(packname);
            Logger.log("packageNameCheck", "checkPackage:" + checkPackage);
            if (!TextUtils.isEmpty(packname) && (iconId != -1) && checkPackage == true) {
                Logger.log("csc", "setAppIcon");
                loadShortcutIcon(packname, iconId, i);

            } else {
                Logger.log("csc", "setDefault");
                Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, -1);
                Prefs.putString(AppContext.getContext(), "app_short_cut_package_" + i, "");
                setDefaultIcon(i);
            }
        }

    }

    /**
     * Indices outside 0 to 3 are ignored.
     */
    private void setDefaultIcon(int i) {
        switch (i) {
            case 0:
                shortCut1Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
                break;
            case 1:
                shortCut2Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
                break;
            case 2:
                shortCut3Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
                break;
            case 3:
                shortCut4Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
                break;
            default:
                break;
        }
    }

    private void loadShortcutIcon(String packname, int iconId, int i) {
        switch (i) {
            case 0:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + packname + "/" + iconId)).into(shortCut1Img);
                break;
            case 1:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + packname + "/" + iconId)).into(shortCut2Img);
                break;
            case 2:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + packname + "/" + iconId)).into(shortCut3Img);
                break;
            case 3:
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + packname + "/" + iconId)).into(shortCut4Img);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the backdrop hides badges, the switch toggles the feature, a slot
        // image opens the picker for its index, and a badge clears its index.
        switch (view.getId()) {
            case R.id.dummy_layout:
                hideAllDeleteIcons();
                break;
            case R.id.iv_short:
                // The analytics event names the action about to happen, so it is chosen from the
                // state before the flip.
                boolean isAppShortcutOpen = Prefs.getBoolean(this, "is_app_shortcut_open", true);
                if (isAppShortcutOpen)
                    MobclickAgent.onEvent(this, "Close_App_Shortcut_Function");
                else
                    MobclickAgent.onEvent(this, "Open_App_Shortcut_Function");
                setShortcutEnabled(!isAppShortcutOpen);
                break;
            case R.id.iv_icon_1:
                pickAppForSlot(0);
                break;
            case R.id.iv_icon_Seleted_1:
                removeShortcut(0);
                break;
            case R.id.iv_icon_2:
                pickAppForSlot(1);
                break;
            case R.id.iv_icon_Seleted_2:
                removeShortcut(1);
                break;
            case R.id.iv_icon_3:
                pickAppForSlot(2);
                break;
            case R.id.iv_icon_Seleted_3:
                removeShortcut(2);
                break;
            case R.id.iv_icon_4:
                pickAppForSlot(3);
                break;
            case R.id.iv_icon_Seleted_4:
                removeShortcut(3);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon_1:
            case R.id.iv_icon_2:
            case R.id.iv_icon_3:
            case R.id.iv_icon_4:
                break;
            default:
                break;
        }
        Logger.log("csc", "on long click");
        // A long press on any of the four slot images shows badges on every filled slot, not just
        // the pressed one, and hides them on empty slots.
        for (int i = 0; i < 4; i++) {
            String packname = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + i, "");
            int iconId = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + i, -1);
            if (TextUtils.isEmpty(packname) || (iconId == -1)) {
                hideDeleteIcon(i);
            } else {
                showDeleteIcon(i);
            }
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * The position extra is expected back in the result, which is how onActivityResult knows which
     * slot to write; the request code 0 is not checked there.
     */
    private void pickAppForSlot(int position) {
        Logger.log("shortcuts", "position" + position);
        Intent intent = new Intent(this, ShortAppSelectedActivity.class);
        intent.putExtra("position", position);
        startActivityForResult(intent, 0);

    }

    /**
     * Empties both prefs for the slot, re-enables its image so it can open the picker again, shows
     * the placeholder, and hides only that slot's badge.
     */
    private void removeShortcut(int index) {
        Prefs.putString(AppContext.getContext(), "app_short_cut_package_" + index, "");
        Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + index, -1);
        switch (index) {
            case 0:
                shortCut1Img.setEnabled(true);
                shortCut1Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
                break;
            case 1:
                shortCut2Img.setEnabled(true);
                shortCut2Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
                break;
            case 2:
                shortCut3Img.setEnabled(true);
                shortCut3Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
                break;
            case 3:
                shortCut4Img.setEnabled(true);
                shortCut4Img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
                break;
            default:
                break;
        }
        hideDeleteIcon(index);
    }

    /**
     * Also re-enables all four slot images, undoing showDeleteIcon for every slot at once.
     */
    private void hideAllDeleteIcons() {
        shortCut1Img.setEnabled(true);
        shortCut2Img.setEnabled(true);
        shortCut3Img.setEnabled(true);
        shortCut4Img.setEnabled(true);
        selected1Img.setVisibility(View.GONE);
        selected2Img.setVisibility(View.GONE);
        selected3Img.setVisibility(View.GONE);
        selected4Img.setVisibility(View.GONE);
    }


    /**
     * Disables the slot image while its badge is visible, so taps on that slot no longer open the
     * picker until the badges are hidden again.
     */
    private void showDeleteIcon(int index) {
        Logger.log("csc", "setDeleteIconVisible" + index);
        switch (index) {
            case 0:
                shortCut1Img.setEnabled(false);
                selected1Img.setVisibility(View.VISIBLE);
                break;
            case 1:
                shortCut2Img.setEnabled(false);
                selected2Img.setVisibility(View.VISIBLE);
                break;
            case 2:
                shortCut3Img.setEnabled(false);
                selected3Img.setVisibility(View.VISIBLE);
                break;
            case 3:
                shortCut4Img.setEnabled(false);
                selected4Img.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike hideAllDeleteIcons, this does not re-enable the slot image. removeShortcut re-enables
     * it itself, and onLongClick uses this only for empty slots, which were never disabled.
     */
    private void hideDeleteIcon(int index) {
        Logger.log("csc", "setDeleteIconGone" + index);
        switch (index) {
            case 0:
                selected1Img.setVisibility(View.GONE);
                break;
            case 1:
                selected2Img.setVisibility(View.GONE);
                break;
            case 2:
                selected3Img.setVisibility(View.GONE);
                break;
            case 3:
                selected4Img.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Asks PackageManager for the package and treats any exception, not only "not found", as not
     * installed, logging it.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }


}
