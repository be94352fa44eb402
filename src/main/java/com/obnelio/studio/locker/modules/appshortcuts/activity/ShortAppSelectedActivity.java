/*
 * An activity where the user picks one installed app for a numbered shortcut slot. onCreate binds
 * the views and reads the slot index from the launching intent. It then starts LoadAppsTask, which
 * does the following in the background: it loads the installed apps, reads the stored shortcuts
 * for slots 0 to 3, marks the slot's current app as selected, drops apps already used by other
 * slots, and sorts the rest by first letter. Back on the UI thread, setupRecyclerView builds a
 * four-column grid with letter sections and a tappable letter index. The fields apps,
 * selectedPackageName and selectedIconId are written by the task and by item taps, and finish()
 * sends them back as the activity result.
 */
package com.obnelio.studio.locker.modules.appshortcuts.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.notification.adapter.AppListAdapter;
import com.obnelio.studio.locker.modules.notification.adapter.AppNameComparator;
import com.obnelio.studio.locker.modules.notification.adapter.PinyinHelper;
import com.obnelio.studio.locker.modules.notification.adapter.SectionAdapter;
import com.obnelio.studio.locker.view.CustomImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only one app can be selected at a time, and whatever is selected when the screen closes becomes
 * the result.
 */
public class ShortAppSelectedActivity extends FancyBaseSlideActivity {

    private RecyclerView recyclerView;
    private RippleView rippleView;
    private TextView titleView;
    private CustomImageView backgroundImage;
    /**
     * Set by the background task, then narrowed and sorted there. The grid adapter shows this
     * list, and taps change the selected flags of its items.
     */
    private ArrayList<AppModel> apps;
    /**
     * Starts as the slot's stored package, with "" if none is stored, and is replaced when the
     * user taps an app.
     */
    private String selectedPackageName;
    /**
     * Stays 0 until the stored app is found or an app is tapped.
     */
    private int selectedIconId;
    /**
     * The slot being edited, or -1 if the intent has no "position" extra. It builds the preference
     * key and is skipped when collecting other slots' apps.
     */
    private int selectedPosition;
    /**
     * Apps already assigned to other slots, removed from the list so the user cannot pick them
     * again.
     */
    private ArrayList<AppModel> existingApps = new ArrayList<>();
    private List<String> savedPackages = new ArrayList<>();
    private AppListAdapter adapter;
    private List<SectionAdapter.Section> sections;
    private AppNameComparator comparator;
    private PinyinHelper mPinyin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recy_app);
        DeviceUtils.clearView(findViewById(R.id.activity_recy_app));
        findViewById(R.id.btn_all).setVisibility(View.GONE);
        MobclickAgent.onEvent(this, "Open_App_Shortcut_Choose_Apps");
        backgroundImage = (CustomImageView) findViewById(R.id.ivBg);
        backgroundImage.setImageBitmap(LockSettings.getInstance().getBlurBitmap());
        recyclerView = (RecyclerView) findViewById(R.id.rc_app);
        rippleView = (RippleView) findViewById(R.id.ripp);
        titleView = (TextView) findViewById(R.id.tvBack);
        initTitle();
        initSectionsStub();
        // finish() is overridden, so closing through this ripple still sets the result.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        // Runs on the shared thread pool, so it is not queued behind other tasks on the default
        // serial executor.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initTitle() {
        selectedPosition = getIntent().getIntExtra("position", -1);
        titleView.setText("Set Shortcuts");
    }

    /**
     * 按应用名字母排序
     */
    private void sortAppsByLabel(ArrayList<AppModel> appsToSort) {
        try {
            mPinyin = PinyinHelper.getInstance();
            comparator = new AppNameComparator();
            sections = new ArrayList<>();
            // 获取添加到列表中去的所有app
            for (AppModel app : appsToSort) {
                // Non-breaking spaces are stripped first. A label made only of them has length 0
                // and is left without a sort key or a new name.
                String label = app.getLabel().replace("\u00A0", "");
                Logger.log("label.length:" + label.length());
                if (label.length() > 0) {
                    // 根据首字符是否为中文，取拼音或原应用名
                    String tempLabel = DeviceUtils.isCjkChar((label.charAt(0))) ?
                            mPinyin.toPinyin(app.getLabel().replace("\u00A0", "")) : app.getLabel().replace("\u00A0", "");
                    // 截取首字母
                    String head = tempLabel.substring(0, 1).toUpperCase();
                    // For example, "maps" gives the head "M", so its sort key is "M" and its name
                    // is "maps". "2048" gives "2", which is not A to Z, so both its sort key and
                    // its name become "#".
                    if (head.matches("[A-Z]")) {
                        app.setSort(head.toUpperCase());
                        app.setAppName(tempLabel);
                    } else {
                        app.setSort("#");
                        app.setAppName("#");
                    }
                }
            }
            // The final order comes from AppNameComparator. If any step throws, the error is
            // logged and the list may be left partly tagged or unsorted.
            Collections.sort(appsToSort, comparator);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initSectionsStub() {
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(ShortAppSelectedActivity.this, 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new AppListAdapter(ShortAppSelectedActivity.this, apps);
        sections = new ArrayList<>();
        // A new section starts at index 0 and at each index whose sort key differs from the one
        // before. For example, keys A, A, B, # give sections at 0 "A", 2 "B" and 3 "#".
        for (int i = 0; i < apps.size(); i++) {
            if (i == 0) {
                sections.add(new SectionAdapter.Section(0, apps.get(i).getSort()));
            } else {
                if (!apps.get(i).getSort().equals(apps.get(i - 1).getSort())) {
                    sections.add(new SectionAdapter.Section(i, apps.get(i).getSort()));
                }
            }
        }

        SectionAdapter.Section[] dummy = new SectionAdapter.Section[sections.size()];
        SectionAdapter sectionAdapter = new SectionAdapter(this, R.layout.layout_section_view, R.id.section_title, recyclerView, adapter);
        // Passing an array of the right size lets toArray fill it and return it as a Section[].
        sectionAdapter.setSections((SectionAdapter.Section[]) sections.toArray(dummy));

        adapter.setOnItemToggleListener(new AppListAdapter.OnItemToggleListener() {
            @Override
            public void onItemToggle(int position) {
                // Tapping an unselected app clears every other flag, then records this app's
                // package and icon. Tapping the already selected app changes nothing, so a
                // selection can be moved but never cleared.
                if (!apps.get(position).isSelected()) {
                    for (AppModel ap : apps) {
                        ap.setSelected(false);
                    }
                    apps.get(position).setSelected(true);
                    selectedPackageName = apps.get(position).getPackageName();
                    selectedIconId = apps.get(position).getIconId();
                }
                adapter.notifyDataSetChanged();
            }
        });
        // The RecyclerView shows the section adapter, which wraps the app adapter given to it.
        recyclerView.setAdapter(sectionAdapter);
        // Must run after sections has been rebuilt above, since the index is created from it.
        setupSectionIndex();
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void setupSectionIndex() {
        LinearLayout view = (LinearLayout) findViewById(R.id.lv_number);
        // If the layout has no index container, the grid still works, just without the letter
        // shortcuts.
        if (view != null) {
            // A single LayoutParams object is shared by every letter view.
            LinearLayout.LayoutParams buttomPamars = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttomPamars.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            buttomPamars.topMargin = DeviceUtils.dpToPxInt(3);
            for (int i = 0; i < sections.size(); i++) {
                TextView letter = new TextView(this);
                letter.setText(sections.get(i).getTitle());
                letter.setTextColor(getResources().getColor(R.color.textcolor));
                letter.setLayoutParams(buttomPamars);
                // The tag holds the list index where the section starts, and a click scrolls the
                // grid to that index.
                letter.setTag(sections.get(i).getPosition());
                view.addView(letter);
                letter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        recyclerView.scrollToPosition(position);
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        Intent data = getIntent();
        data.putExtra("position", selectedPosition);
        data.putExtra("packName", selectedPackageName);
        data.putExtra("iconid", selectedIconId);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * The loading and filtering work runs here, off the UI thread. Its results reach the UI
     * through onPostExecute.
     */
    private class LoadAppsTask extends AsyncTask<String, Integer, List<AppModel>> {
        @Override
        protected List<AppModel> doInBackground(String... params) {
            // Obtain a list of all applications installed in the device
            try {
                apps = AppInfoLoader.loadApps(getBaseContext(), new ArrayList<AppModel>());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The preference key for the slot's package is "app_short_cut_package_" plus the slot
            // index, so slot 2 reads "app_short_cut_package_2".
            selectedPackageName = Prefs.getString(AppContext.getContext(),
                    "app_short_cut_package_" + selectedPosition, "");
            // There are four slots, 0 to 3. Another slot counts as used only when both its package
            // and its icon id are stored.
            for (int i = 0; i < 4; i++) {
                if (i != selectedPosition) {
                    String packName = Prefs.getString(AppContext.getContext(),
                            "app_short_cut_package_" + i, "");
                    int iconId = Prefs.getInt(AppContext.getContext(),
                            "app_short_cut_package_icon_" + i, -1);
                    if (!TextUtils.isEmpty(packName) && iconId != -1) {
                        savedPackages.add(packName);
                    }
                }
            }

            for (AppModel app : apps) {
                if (app.getPackageName().equals(selectedPackageName)) {
                    app.setSelected(true);
                    selectedIconId = app.getIconId();
                }
                for (int i = 0; i < savedPackages.size(); i++) {
                    if (app.getPackageName().equalsIgnoreCase(savedPackages.get(i))) {
                        // The contains check stops an app from being added twice when two slots
                        // store the same package.
                        if (!existingApps.contains(app)) {
                            existingApps.add(app);
                        }
                    }
                }
            }
            // Only apps used by other slots are removed. The current slot's app stays, so it shows
            // as selected.
            apps.removeAll(existingApps);
            // Sorting is done here, in the background, before the UI is built.
            sortAppsByLabel(apps);
            return apps;
        }

        @Override
        protected void onPostExecute(List<AppModel> appModels) {
            onAppsLoaded(appModels);
        }

        /**
         * AsyncTask's own onPostExecute does nothing. The real work is building the grid, which
         * runs on the UI thread after apps is complete.
         */
        protected void onAppsLoaded(List<AppModel> result) {
            super.onPostExecute(result);
            setupRecyclerView();
        }
    }
}
