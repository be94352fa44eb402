/*
 * Lets the user pick up to four app shortcuts, each kept in Prefs as a package name plus an icon
 * id for slots 0 to 3, under app_short_cut_package_N and app_short_cut_package_icon_N. On create,
 * LoadAppsTask loads the installed apps off the main thread, fills the slots with defaults on
 * first use, moves the slotted apps from allApps into shortcutApps and sorts the rest by first
 * letter. onPostExecute then draws the slots and builds the sectioned grid and the letter index.
 * Tapping a grid item writes it to the first free slot, and tapping a slot's badge returns that
 * app to the grid and shifts the later slots down. Both paths keep Prefs, the slot views and the
 * two lists in step, and rebuild the sections and the index through refreshAppList.
 */
package com.obnelio.studio.locker.modules.appshortcuts.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.squareup.picasso.Picasso;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.notification.adapter.AppListAdapter;
import com.obnelio.studio.locker.modules.notification.adapter.AppNameComparator;
import com.obnelio.studio.locker.modules.notification.adapter.PinyinHelper;
import com.obnelio.studio.locker.modules.notification.adapter.SectionAdapter;
import com.obnelio.studio.locker.modules.notification.adapter.SectionAdapter.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens for clicks on the four slot badges and on dummyLayout. Slot state lives in Prefs, and
 * the lists below track it for the current screen.
 */
public class ShortCutsActivity extends FancyBaseSlideActivity implements View.OnClickListener {

    /**
     * Models currently placed in a slot. They are moved between this list and allApps, so an app
     * is in only one of the two.
     */
    private ArrayList<AppModel> shortcutApps = new ArrayList<>();
    /**
     * Package names of the filled slots, read from Prefs during the load; used only to pick
     * shortcutApps out of allApps.
     */
    private List<String> shortcutPackages = new ArrayList<>();
    /**
     * Apps that can still be added. The grid positions index into this list, so it must stay
     * sorted the same way the sections were built.
     */
    private ArrayList<AppModel> allApps = new ArrayList<>();
    /**
     * Defaults chosen on first use, in allApps order.
     */
    private List<AppModel> selectedApps = new ArrayList<>();
    /**
     * One entry per run of equal sort letters, holding the run's first position and its letter.
     */
    private List<Section> sections;
    private Section[] sectionArray;
    private SectionAdapter sectionAdapter;
    private PinyinHelper pinyinConverter;
    private AppNameComparator pinyinComparator;//Pinyin to sort
    /**
     * icon1 to icon4 show the slot images, with an add placeholder when a slot is empty.
     */
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    /**
     * Remove badges over the slots. Each is visible only while its slot holds an app.
     */
    private ImageView selectedIcon1;
    private ImageView selectedIcon2;
    private ImageView selectedIcon3;
    private ImageView selectedIcon4;
    private RecyclerView appRecyclerView;
    private AppListAdapter appAdapter;
    /**
     * Letter index beside the grid. It is rebuilt from sections by updateCatalog.
     */
    private LinearLayout catalogLayout;
    private ProgressBar progressBar;
    private RippleView rippleView;
    /**
     * Anchor for the limit Snackbar and also a click target.
     */
    private RelativeLayout dummyLayout;

    /**
     * initViews starts the background load, so these listeners are set before any list data
     * exists; the grid's own toggle listener is attached later in setupAppList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cuts);
        initViews();
        setListeners();
    }

    private void setListeners() {
        selectedIcon1.setOnClickListener(this);
        selectedIcon2.setOnClickListener(this);
        selectedIcon3.setOnClickListener(this);
        selectedIcon4.setOnClickListener(this);
        dummyLayout.setOnClickListener(this);
        // Finishing from the ripple's completion callback lets the ripple animation play before
        // the screen closes.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }

    /**
     * Badges 1 to 3 pass their 1-based number to removeShortcut. Badge 4 is the last slot, so it
     * is cleared in place with nothing after it to shift. Clicks on dummyLayout fall to default
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_icon_Seleted_1:
                removeShortcut(1);
                break;
            case R.id.iv_icon_Seleted_2:
                removeShortcut(2);
                break;
            case R.id.iv_icon_Seleted_3:
                removeShortcut(3);
                break;
            case R.id.iv_icon_Seleted_4:
                // Slot index of the fourth badge.
                int sePos = 3;
                AppModel result = null;
                String selectedP = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + (sePos), "");
                // If more than one model matches, the last one wins; with no match, result stays
                // null and only the stored slot is cleared.
                for (AppModel appModel : shortcutApps) {
                    if (appModel.getPackageName().equals(selectedP)) {
                        result = appModel;
                    }
                }
                if (result != null) {
                    allApps.add(result);
                    shortcutApps.remove(result);
                }
                // Re-sorting puts the returned app back into its letter section before the slot is
                // wiped.
                refreshAppList();
                Prefs.putString(this.getApplication(), "app_short_cut_package_" + sePos, "");
                Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + sePos, -1);
                resetSlotView(sePos);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the app in slot pos-1 to the grid, then shifts every later slot one place down.
     * Example with slots A, B, C, empty and badge 1: B moves to slot 0, C to slot 1, and slot 2 is
     * cleared, leaving B, C, empty, empty.
     */
    private void removeShortcut(int pos) {
        AppModel result = null;
        // pos is the 1-based badge number, so the stored slot is pos - 1.
        String selectedP = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + (pos - 1), "");
        for (AppModel appModel : shortcutApps) {
            if (appModel.getPackageName().equals(selectedP)) {
                result = appModel;
            }
        }
        if (result != null) {
            allApps.add(result);
            shortcutApps.remove(result);
            Logger.log("packlist", "model:" + result.toString());

        }
        refreshAppList();
        // Each step moves slot pos into slot pos-1 and clears slot pos. When slot pos is empty, it
        // clears slot pos-1 instead, which removes the trailing copy left by the previous step.
        for (; pos < 4; pos++) {
            String apppackage = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + (pos), "");
            int appicons = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + (pos), -1);
            appAdapter.notifyDataSetChanged();
            // A slot counts as filled only when both its package and its icon id are set.
            if (!(TextUtils.isEmpty(apppackage)) && (appicons != -1)) {
                Prefs.putString(this.getApplication(), "app_short_cut_package_" + (pos - 1), apppackage);
                Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + (pos - 1), appicons);
                showShortcutIcon(apppackage, appicons, pos - 1);
                Prefs.putString(this.getApplication(), "app_short_cut_package_" + (pos), "");
                Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + (pos), -1);
                resetSlotView(pos);
            } else {
                Prefs.putString(this.getApplication(), "app_short_cut_package_" + (pos - 1), "");
                Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + (pos - 1), -1);
                resetSlotView(pos - 1);
            }

        }
    }

    /**
     * Hides the badge and shows the add placeholder for slot pos; values outside 0 to 3 are
     * ignored.
     */
    private void resetSlotView(int pos) {
        switch (pos) {
            case 0:
                selectedIcon1.setVisibility(View.GONE);
                icon1.setImageDrawable(ContextCompat.getDrawable(ShortCutsActivity.this, R.drawable.add_icon_img));
                break;
            case 1:
                selectedIcon2.setVisibility(View.GONE);
                icon2.setImageDrawable(ContextCompat.getDrawable(ShortCutsActivity.this, R.drawable.add_icon_img));
                break;
            case 2:
                selectedIcon3.setVisibility(View.GONE);
                icon3.setImageDrawable(ContextCompat.getDrawable(ShortCutsActivity.this, R.drawable.add_icon_img));
                break;
            case 3:
                selectedIcon4.setVisibility(View.GONE);
                icon4.setImageDrawable(ContextCompat.getDrawable(ShortCutsActivity.this, R.drawable.add_icon_img));
                break;
            default:
                break;
        }

    }

    /**
     * Binds the views, keeps the grid and the index hidden behind the progress bar until
     * setupAppList, and draws empty placeholders until restoreShortcuts fills the slots.
     */
    private void initViews() {
        rippleView = (RippleView) findViewById(R.id.ripp);
        appRecyclerView = (RecyclerView) findViewById(R.id.rc_app);
        icon1 = (ImageView) findViewById(R.id.iv_icon_1);
        icon2 = (ImageView) findViewById(R.id.iv_icon_2);
        icon3 = (ImageView) findViewById(R.id.iv_icon_3);
        icon4 = (ImageView) findViewById(R.id.iv_icon_4);

        selectedIcon1 = (ImageView) findViewById(R.id.iv_icon_Seleted_1);
        selectedIcon2 = (ImageView) findViewById(R.id.iv_icon_Seleted_2);
        selectedIcon3 = (ImageView) findViewById(R.id.iv_icon_Seleted_3);
        selectedIcon4 = (ImageView) findViewById(R.id.iv_icon_Seleted_4);

        dummyLayout = (RelativeLayout) findViewById(R.id.dummy_layout);
        catalogLayout = (LinearLayout) findViewById(R.id.lv_number);

        catalogLayout.setVisibility(View.GONE);
        appRecyclerView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.prb);
        icon1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
        icon2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
        icon3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
        icon4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_icon_img));
        // Created here because setupAppList clears it and updateCatalog reads it.
        sections = new ArrayList<>();
        // Started last, after every view is bound, because onPostExecute touches those views.
        // THREAD_POOL_EXECUTOR runs it in parallel rather than on the default serial AsyncTask
        // queue.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs once from onPostExecute, after allApps has been loaded and sorted.
     */
    private void setupAppList() {
        // Four-column grid.
        appRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        appRecyclerView.setItemAnimator(new DefaultItemAnimator());
        appRecyclerView.setHasFixedSize(true);

        // The toggle listener below uses its pos as an index into allApps.
        appAdapter = new AppListAdapter(this, allApps);
        sections.clear();
        Logger.log("packlist","msections:"+sections.size());

        // allApps is already sorted, so each letter forms one run. Example: sorts A, A, B give
        // sections (0, A) and (2, B); an empty list gives no sections.
        for (int i = 0; i < allApps.size(); i++) {
            // a new section starts wherever the sort letter changes
            if (i == 0) {
                sections.add(new SectionAdapter.Section(0, allApps.get(i).getSort()));
            } else {
                if (!allApps.get(i).getSort().equals(allApps.get(i - 1).getSort())) {
                    sections.add(new SectionAdapter.Section(i, allApps.get(i).getSort()));
                }
            }
        }
        Logger.log("packlist","msections1:"+sections.size());

        sectionArray = new Section[sections.size()];
        // The RecyclerView shows this adapter, which wraps appAdapter and inserts a title view for
        // each section.
        sectionAdapter = new SectionAdapter(this, R.layout.layout_section_view, R.id.section_title, appRecyclerView, appAdapter);
        sectionAdapter.setSections(sections.toArray(sectionArray));
        appAdapter.setOnItemToggleListener(new AppListAdapter.OnItemToggleListener() {
            @Override
            public void onItemToggle(final int pos) {
                // Scans slots 0 to 3 and stops at the first free one, or at the slot that already
                // holds this app.
                for (int i = 0; i < 4; i++) {

                    String packageName = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + (i), "");
                    int appicon = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + (i), -1);

                    // Reaching slot 3 means slots 0 to 2 were filled with other apps. If slot 3 is
                    // filled too, all four are taken and the fourapp message is shown, and the
                    // loop then ends with nothing changed.
                    if ((i == 3) && !(TextUtils.isEmpty(packageName)) && !(appicon == -1)) {
                        Snackbar sb=Snackbar.make(dummyLayout, R.string.fourapp, Snackbar.LENGTH_SHORT);
                        TextView foo = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                        foo.setTextColor(getResources().getColor(R.color.writecolor));
                        foo.setGravity(Gravity.CENTER);
                        sb.show();
                    }
                    if (TextUtils.isEmpty(packageName) || appicon == -1) {
                        // A free slot is found: store the app, draw it, move the model from
                        // allApps to shortcutApps and rebuild. The break ensures only one slot is
                        // filled per tap.
                        Prefs.putString(ShortCutsActivity.this.getApplication(), "app_short_cut_package_" + (i), allApps.get(pos).getPackageName());
                        Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + (i), allApps.get(pos).getIconId());
                        showShortcutIcon(allApps.get(pos).getPackageName(), allApps.get(pos).getIconId(), (i));
                        shortcutApps.add(allApps.get(pos));
                        Logger.log("packlist", "mAllPackageList.get(p):" + allApps.get(pos).toString());
                        // Removed only after every use of pos, because removing shifts the later
                        // items down.
                        allApps.remove(pos);
                        refreshAppList();
                        break;
                    } else if (allApps.get(pos).getPackageName().equals(packageName) && allApps.get(pos).getIconId() == appicon) {
                        break;
                    }
                }

            }
        });
        appRecyclerView.setAdapter(sectionAdapter);
        // Loading is done, so the spinner is swapped for the grid and the letter index.
        progressBar.setVisibility(View.GONE);
        appRecyclerView.setVisibility(View.VISIBLE);
        catalogLayout.setVisibility(View.VISIBLE);
        updateCatalog();
    }

    /**
     * Re-sorts allApps, which also recomputes each sort letter, then rebuilds the sections and the
     * index and pushes both into the adapters. It needs the adapters made in setupAppList; the
     * badges that lead here become visible only through showShortcutIcon, which runs after the
     * load.
     */
    private void refreshAppList() {
        sections.clear();
        sortAppList(allApps);
        for (int i = 0; i < allApps.size(); i++) {
            if (i == 0) {
                sections.add(new SectionAdapter.Section(0, allApps.get(i).getSort()));
            } else {
                if (!allApps.get(i).getSort().equals(allApps.get(i - 1).getSort())) {
                    sections.add(new SectionAdapter.Section(i, allApps.get(i).getSort()));
                }
            }
        }
        Logger.log("packlist", "mAllPackageList1:" + allApps.size());
        Logger.log("packlist", "mapplist1:" + shortcutApps.size());
        Logger.log("packlist", "mseclist1:" + sections.size());
        updateCatalog();
        sectionArray = new Section[sections.size()];
        sectionAdapter.setSections(sections.toArray(sectionArray));
        appAdapter.notifyDataSetChanged();
        sectionAdapter.notifyDataSetChanged();
    }

    @TargetApi(23)
    private void updateCatalog() {
        // Returns early when the layout has not been bound.
        if (catalogLayout == null)
            return;
        // Clearing first keeps repeated calls from stacking duplicate letters.
        catalogLayout.removeAllViews();
        Logger.log("packlist", "mAllPackageList2:" + allApps.size());
        Logger.log("packlist", "mapplist2:" + shortcutApps.size());
        Logger.log("packlist", "mseclist2:" + sections.size());
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParam.gravity = Gravity.CENTER;
        textViewParam.topMargin = DeviceUtils.dpToPxInt(0.1f);
        for (int i = 0; i < sections.size(); i++) {
            TextView catalog = new TextView(this);
            catalog.setText(sections.get(i).getTitle());
            catalog.setTextColor(getResources().getColor(R.color.titlecolor));
            catalog.setTextSize(DeviceUtils.dpToPxFloat(4.0f));
            catalog.setLayoutParams(textViewParam);
            // The tag is the section's start position, for example 2 for (2, B); the click
            // listener reads it back and scrolls to it.
            catalog.setTag(sections.get(i).getPosition());
            catalogLayout.addView(catalog);

            catalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    appRecyclerView.scrollToPosition(pos);
                }
            });
        }
        Logger.log("packlist", "catalog:" + catalogLayout.getChildCount());
    }

    /**
     * Assigns each model a sort letter and a name used for ordering, then sorts the list with
     * AppNameComparator. Example: label Maps gives sort M and name Maps, while label 9gag gives
     * sort # and name #. Any exception is logged and may leave the list unsorted.
     */
    private void sortAppList(ArrayList<AppModel> mAllPackageList) {
        try {
            pinyinConverter = PinyinHelper.getInstance();
            pinyinComparator = new AppNameComparator();
            for (AppModel local : mAllPackageList) {
                char letter;
                // Non-breaking spaces are removed before the length and the first character are
                // tested.
                String a=local.getLabel().replace("\u00A0", "");
                Logger.log("label.length:"+a.length());
                // A label that is empty after stripping keeps its earlier sort and name.
                if (a.length()>0) {
                    final String pinyin;
                    // Labels that start with a CJK character are converted to pinyin so they can
                    // get a Latin letter; other labels are used as they are.
                    if (DeviceUtils.isCjkChar(a.charAt(0))) {
                        pinyin = pinyinConverter.toPinyin(local.getLabel().replace("\u00A0", ""));
                    } else {
                        pinyin = local.getLabel().replace("\u00A0", "");
                    }
                    String letterStr = pinyin.substring(0, 1).toUpperCase();
                    // Any first character outside A to Z, such as a digit or a symbol, groups the
                    // app under #.
                    if (letterStr.matches("[A-Z]")) {//A-Z
                        letter = letterStr.toUpperCase().charAt(0);
                        local.setSort(String.valueOf(letter));
                        local.setAppName(pinyin);
                    } else {//other
                        local.setSort("#");
                        local.setAppName("#");
                    }

                }
            }
            Logger.log("packlist", "mAllPackageList3:" + allApps.size());
            Logger.log("packlist", "mapplist3:" + shortcutApps.size());
            Logger.log("packlist", "mseclist3:" + sections.size());
            Collections.sort(mAllPackageList, pinyinComparator);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; any
     * exception is logged and gives false.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }
    /**
     * Called on the main thread after the load. Each slot whose app is still installed is drawn,
     * and any other slot has its Prefs entries and view reset, so uninstalled apps drop out. Gaps
     * that this leaves are not compacted.
     */
    private void restoreShortcuts() {
        Logger.log("csc", "setDataToUi");
        for (int i = 0; i < 4; i++) {
            String appPackage = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + (i), "");
            int appIcon = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + (i), -1);
            boolean checkPackage = isPackageInstalled(appPackage);
            Logger.log("packageNameCheck", "checkPackage:" + checkPackage);
            if (!(TextUtils.isEmpty(appPackage)) && (appIcon != -1) && checkPackage) {
                Logger.log("csc", "setAppIcon");
                showShortcutIcon(appPackage, appIcon, i);
            } else {
                Logger.log("csc", "setDefault");
                Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + (i), -1);
                Prefs.putString(AppContext.getContext(), "app_short_cut_package_" + (i), "");
                clearSlotView(i);
            }
        }
    }

    private void showShortcutIcon(String aPackage, int icon, int slot) {
        switch (slot) {
            case 0:
                selectedIcon1.setVisibility(View.VISIBLE);
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + aPackage + "/" + icon)).into(icon1);
                break;
            case 1:
                selectedIcon2.setVisibility(View.VISIBLE);
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + aPackage + "/" + icon)).into(icon2);
                break;
            case 2:
                selectedIcon3.setVisibility(View.VISIBLE);
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + aPackage + "/" + icon)).into(icon3);
                break;
            case 3:
                selectedIcon4.setVisibility(View.VISIBLE);
                Picasso.with(AppContext.getContext()).load(Uri.parse("android.resource://" + aPackage + "/" + icon)).into(icon4);
                break;
            default:
                break;
        }
    }

    /**
     * Same effect as resetSlotView: hides the badge and restores the add placeholder.
     */
    private void clearSlotView(int pos) {
        switch (pos) {
            case 0:
                selectedIcon1.setVisibility(View.GONE);
                icon1.setImageDrawable(ContextCompat.getDrawable(ShortCutsActivity.this, R.drawable.add_icon_img));
                break;
            case 1:
                selectedIcon2.setVisibility(View.GONE);
                icon2.setImageDrawable(ContextCompat.getDrawable(ShortCutsActivity.this, R.drawable.add_icon_img));
                break;
            case 2:
                selectedIcon3.setVisibility(View.GONE);
                icon3.setImageDrawable(ContextCompat.getDrawable(ShortCutsActivity.this, R.drawable.add_icon_img));
                break;
            case 3:
                selectedIcon4.setVisibility(View.GONE);
                icon4.setImageDrawable(ContextCompat.getDrawable(ShortCutsActivity.this, R.drawable.add_icon_img));
                break;
            default:
                break;
        }

    }


    /**
     * Loads and prepares the app lists off the main thread; the UI is updated only in
     * onPostExecute.
     */
    private class LoadAppsTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // If loadApps throws, allApps keeps its current list, which is empty on a fresh
                // screen.
                allApps = AppInfoLoader.loadApps(ShortCutsActivity.this.getBaseContext(), new ArrayList<AppModel>());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.log("csc", "list exception");
            }
            // Collects the packages of the slots that are already filled.
            for (int i = 0; i < 4; i++) {
                Logger.log("csc", "app_short_cut_package_" + i);
                Logger.log("csc", "app_short_cut_package_icon_" + i);
                String packageName = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + (i), "");
                int appicon = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + (i), -1);
                Logger.log("csc", packageName);
                Logger.log("csc", Integer.valueOf(appicon));
                if (!(TextUtils.isEmpty(packageName)) && !(appicon == -1)) {
                    shortcutPackages.add(packageName);
                }
            }
            // Defaults apply only on first use and only when no slot is stored.
            if (Prefs.getBoolean(getBaseContext(), "is_first_appshortcut", true) && shortcutPackages.size() == 0) {
                String[] defaultApps = getResources().getStringArray(R.array.applock_packageName);
                for (AppModel info : allApps) {
                    for (int i = 0; i < defaultApps.length; i++) {
                        if (info.getPackageName().equals(defaultApps[i])) {
                            info.setSelected(true);
                        }
                    }
                }
                // selectedApps follows allApps order, not the order of the resource array.
                for (AppModel appInfo : allApps) {
                    if (appInfo.isSelected())
                        selectedApps.add(appInfo);
                }
                Logger.log("csc", "mSelectedList" + selectedApps.size());
                // i <= 3 caps the defaults at four, filling slots 0 upward.
                for (int i = 0; i < selectedApps.size() && i <= 3; i++) {
                    Prefs.putInt(AppContext.getContext(), "app_short_cut_package_icon_" + (i), selectedApps.get(i).getIconId());
                    Prefs.putString(AppContext.getContext(), "app_short_cut_package_" + (i), selectedApps.get(i).getPackageName());
                    Logger.log("csc", "app_short_cut_package_" + i);
                    Logger.log("csc", "app_short_cut_package_icon_" + i);
                    String packageName = Prefs.getString(AppContext.getContext(), "app_short_cut_package_" + (i), "");
                    int appicon = Prefs.getInt(AppContext.getContext(), "app_short_cut_package_icon_" + (i), -1);
                    Logger.log("csc", packageName);
                    Logger.log("csc", Integer.valueOf(appicon));
                    if (!(TextUtils.isEmpty(packageName)) && !(appicon == -1)) {
                        shortcutPackages.add(packageName);
                    }
                }
                // The flag is cleared, so the defaults are never applied again, even after the
                // user empties every slot.
                Prefs.putBoolean(getBaseContext(), "is_first_appshortcut", false);
            }
            // Package names match without regard to case; contains keeps duplicates out.
            // shortcutApps follows allApps order, not slot order.
            for (AppModel app : allApps) {
                for (int i = 0; i < shortcutPackages.size(); i++) {
                    if (app.getPackageName().equalsIgnoreCase(shortcutPackages.get(i))) {
                        if (!shortcutApps.contains(app))
                            shortcutApps.add(app);
                    }
                }
            }
            // What is left in allApps is only the apps that can still be added.
            allApps.removeAll(shortcutApps);
            // Sorting here lets setupAppList build the sections directly.
            sortAppList(allApps);
            return true;
        }

        /**
         * Runs on the main thread: the slots are drawn first, then the grid and the index are
         * built.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Logger.log("csc", "onPostExecute");
            restoreShortcuts();
            setupAppList();
        }
    }
}
