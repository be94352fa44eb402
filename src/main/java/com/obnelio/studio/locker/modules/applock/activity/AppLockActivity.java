/*
 * Runs the app-lock screen. The user first passes a PIN or pattern gate, then chooses which
 * installed apps to lock, using a start list, a sectioned lock list or a search. A background load
 * reads the stored locked apps and all installed apps into appInfoList, marks each AppModel
 * selected or not, and splits them into lockedApps and unlockedApps; the main thread then builds
 * the adapters. Taps in the lock list and in search move an app between those two lists and
 * persist the change through LockStateUpdater. Taps in the start list only stage picks until the
 * confirm button applies them. AppLockPrefs holds a using index that picks the gate (1 PIN, 2
 * pattern), and the "isaccess" flag decides whether a passed gate opens the start list or the lock
 * list.
 */
package com.obnelio.studio.locker.modules.applock.activity;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.base.FancyBaseActivity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.device.TaskRunner;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.applock.data.SelectedAppStore;
import com.obnelio.studio.locker.modules.applock.prefs.AppLockPrefs;
import com.obnelio.studio.locker.modules.applock.ui.AppLockAppsAdapter;
import com.obnelio.studio.locker.modules.applock.ui.AppLockDialog;
import com.obnelio.studio.locker.modules.applock.ui.AppLockListAdapter;
import com.obnelio.studio.locker.view.LockManager;
import com.obnelio.studio.locker.view.LockViewCircle;
import com.obnelio.studio.locker.view.LockView_New;
import com.obnelio.studio.locker.view.PwdView_New;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLockActivity extends FancyBaseActivity implements OnClickListener {

    private RelativeLayout lockLayout;
    private RelativeLayout rippleLayout,pwdLayout;
    private RelativeLayout startListLayout;
    private EditText searchEdit;
    private ImageView lockSettingIcon, searchIcon, searchLoadingIcon, deleteButton;
    private TextView noAppText;
    private ListView appListView,lockListView,searchListView;
    /**
     * Locked apps read from SelectedAppStore during the background load. An empty list takes the
     * first-use path, which preselects defaults from a resource array.
     */
    private ArrayList<AppModel> dbAppList;
    /**
     * Backing lists of the lock list adapter. They hold the same AppModel objects that the
     * background load took from appInfoList, and the lock list click handler derives row indexes
     * from their sizes.
     */
    private List<AppModel> unlockedApps, lockedApps;
    /**
     * Staged picks from the start list. They are copied into lockedApps and unlockedApps only when
     * the confirm button is pressed.
     */
    private ArrayList<AppModel> lockedSelection = new ArrayList<AppModel>();
    private ArrayList<AppModel> unlockedSelection = new ArrayList<AppModel>();
    /**
     * Every installed app, as loaded by AppInfoLoader. Its selected flags drive the start list,
     * and the lock list and search handlers keep those flags in step by package name.
     */
    private ArrayList<AppModel> appInfoList;
    private AppLockListAdapter lockAppAdapter;
    private AppLockAppsAdapter appListAdapter,searchAdapter;
    private TextView statusText, confirmButton,typeText,titleText,noSearchAppText;
    private RelativeLayout searchLayout,pwdContainer;
    /**
     * Backing list of searchAdapter. It is cleared and refilled in place, so the adapter keeps
     * pointing at the same list.
     */
    private ArrayList<AppModel> searchResults;
    private RippleView rippleBack;
    /**
     * Toggles the tapped search result. A result that was selected (locked) goes back to
     * unlockedApps and is removed from the store; otherwise it is locked and stored. Only the
     * search and start list adapters are refreshed here. The lock list adapter is refreshed when
     * search is left, through the back key or the back icon.
     */
    private OnItemClickListener searchItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            AppModel selectedApp = searchResults.get(position);
            boolean wasSelected = selectedApp.isSelected();
            selectedApp.setSelected(!wasSelected);
            hideKeyboard();
            if (wasSelected) {
                unlockedApps.add(selectedApp);
                lockedApps.remove(selectedApp);
                TaskRunner.execute(new LockStateUpdater(selectedApp, false));
            } else {
                unlockedApps.remove(selectedApp);
                lockedApps.add(selectedApp);
                TaskRunner.execute(new LockStateUpdater(selectedApp, true));
            }
            searchAdapter.notifyDataSetChanged();
            appListAdapter.notifyDataSetChanged();
        }
    };
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.log("s" + s);
            Logger.log("mappinfo:" + appInfoList.size());

            // Empty text clears the results, which happens for example when onClick resets the
            // field with setText("").
            if (!TextUtils.isEmpty(s.toString())) {
                ArrayList<AppModel> containList = DeviceUtils.filterAppModels(s.toString(), appInfoList);
                Logger.log("containList:" + containList.toString());
                // With no match, the previous results stay in searchResults but are hidden. The
                // next non-empty match clears them before adding the new ones.
                if (containList.size() == 0) {
                    searchListView.setVisibility(View.GONE);
                    noSearchAppText.setVisibility(View.VISIBLE);
                } else {
                    searchResults.clear();
                    searchListView.setVisibility(View.VISIBLE);
                    noSearchAppText.setVisibility(View.GONE);
                    searchResults.addAll(containList);
                    searchAdapter.notifyDataSetChanged();
                }

                for (AppModel mutableAppModel : containList) {
                    Logger.log("appNameModel", "app:" + mutableAppModel.getAppName());
                    Logger.log("appNameModel", "wasSelected:" + mutableAppModel.isSelected());
                }
            } else {
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * True while the search panel is open. The back key checks it to close search instead of
     * finishing the activity.
     */
    private boolean searchMode = false;
    private ImageView backSearchIcon,typeIcon;
    private LockManager pwdManager;
    private LockView_New lockView;
    private RelativeLayout searchTitleLayout;

    /**
     * searchResults must already be allocated, which onCreate does before calling this, because
     * the adapter is handed that list.
     */
    private void initSearchList() {
        searchAdapter = new AppLockAppsAdapter(this);
        searchAdapter.setApps(searchResults);
        searchListView.setAdapter(searchAdapter);
    }

    /**
     * Both lists are created before loadApps starts, because the background task writes into them.
     */
    private void initLists() {
        unlockedApps = new ArrayList<AppModel>();
        lockedApps = new ArrayList<AppModel>();
        loadApps();
    }

    /**
     * The order of steps matters. pwdManager and the views must exist before initPwdView, and
     * bindClickListeners needs typeIcon and lockView, which initPwdView assigns. initLists starts
     * the asynchronous load last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.log("applockactivity", "onCreate");
        setContentView(R.layout.activity_app_lock);

        pwdManager = LockManager.create();
        rippleBack = (RippleView) findViewById(R.id.rlBack);

        lockSettingIcon = (ImageView) findViewById(R.id.iv_lock_setting);

        titleText = (TextView) findViewById(R.id.tv1);

        searchIcon = (ImageView) findViewById(R.id.iv_search);
        pwdContainer = (RelativeLayout)findViewById(R.id.rl_lock_pwd);

        lockLayout = (RelativeLayout) findViewById(R.id.rl_lock);
        statusText = (TextView) findViewById(R.id.tv2);
        lockListView = (ListView) findViewById(R.id.lv_lock);

        searchTitleLayout = (RelativeLayout)findViewById(R.id.rl_seartch_title);
        rippleLayout = (RelativeLayout) findViewById(R.id.ripp);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchLoadingIcon = (ImageView) findViewById(R.id.iv_search_loading);
        searchListView = (ListView) findViewById(R.id.lv_seartch);
        noAppText = (TextView) findViewById(R.id.tv_no_app);
        backSearchIcon = (ImageView) findViewById(R.id.iv_back_search);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        noSearchAppText = (TextView) findViewById(R.id.tv_no_app);


        startListLayout = (RelativeLayout) findViewById(R.id.rl_start_list);
        appListView = (ListView) findViewById(R.id.app_list);
        // The start list stays hidden until a PIN or pattern gate is passed.
        startListLayout.setVisibility(View.GONE);

        deleteButton = (ImageView) findViewById(R.id.delete_st);


        searchResults = new ArrayList<AppModel>();

        searchMode = false;
        initPwdView();
        initSearchList();
        bindClickListeners();
        initLists();
        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lockLayout.setVisibility(View.VISIBLE);
                lockListView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                startListLayout.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                lockSettingIcon.setVisibility(View.VISIBLE);
                // Replaces the lock lists with the staged picks. For example, staged [B] locked
                // and [A, C] unlocked become lockedApps [B] and unlockedApps [A, C], and the
                // status text then reads "1 " plus the protected-apps string.
                unlockedApps.clear();
                lockedApps.clear();
                unlockedApps.addAll(unlockedSelection);
                lockedApps.addAll(lockedSelection);

                if (lockedApps.size() == 0) {
                    statusText.setText(getResources().getString(R.string.noapplock));
                    statusText.setTextColor(getResources().getColor(R.color.redapplock));
                    titleText.setText(getResources().getString(R.string.type_name));
                    titleText.setTextColor(getResources().getColor(R.color.redTypeName));
                } else {

                    statusText.setTextColor(getResources().getColor(R.color.applockcolor));
                    titleText.setText(getResources().getString(R.string.app_lock_is_active));
                    titleText.setTextColor(getResources().getColor(R.color.writecolor));
                    statusText.setText(lockedApps.size() + " " +
                            getResources().getString(R.string.app_s_are_being_protected));
                }

                // lockAppAdapter is null until the background load has finished. A confirm before
                // then only rewrites the lists and skips the persistence and flag steps below.
                if (lockAppAdapter != null) {
                    lockAppAdapter.notifyDataSetChanged();

                    MobclickAgent.onEvent(AppContext.getContext(),
                            "Click_Apply_Applock_Button");
                    // Persists every app whose flag is selected in appInfoList, rather than only
                    // the staged changes, through a task queued on TaskRunner.
                    TaskRunner.post(new Runnable() {
                        @Override
                        public void run() {

                            for (AppModel appInfo : appInfoList) {

                                if (appInfo.isSelected()) {
                                    SelectedAppStore.getInstance(AppContext.getContext()).addApp(appInfo);
                                }
                            }
                        }
                    });

                    appListAdapter.notifyDataSetChanged();

                    // Clearing "isaccess" routes later successful gates straight to the lock list,
                    // and the first-use preselection no longer applies.
                    Prefs.putBoolean(getBaseContext(), "isaccess", false);
                }

            }

        });

    }
    /**
     * Persists one lock change off the calling thread. Locked adds the whole AppModel to the
     * store; unlocked removes it by package name. A null app is ignored.
     */
    private static class LockStateUpdater implements Runnable {

        public AppModel appInfo;
        public boolean locked;

        public LockStateUpdater(AppModel appInfo, boolean locked){
            this.appInfo = appInfo;
            this.locked = locked;
        }

        @Override
        public void run() {
            if (appInfo != null)
            {
                if (locked)
                {
                    SelectedAppStore.getInstance(AppContext.getContext()).addApp(appInfo);
                } else
                {
                    SelectedAppStore.getInstance(AppContext.getContext()).removeApp(appInfo.getPackageName());
                }
            }
        }

    }
    /**
     * Loads and classifies apps in the background, then builds the lists on the main thread in
     * onPostExecute.
     */
    class LoadAppsTask extends AsyncTask<String, Integer, List<AppModel>> {

        LoadAppsTask() {
            Logger.log("LoadAppsAsyTask");
        }

        @Override
        protected void onPreExecute() {
            Logger.log("onPreExecute");
            super.onPreExecute();
        }

        @Override
        protected List<AppModel> doInBackground(String... params) {
            try {

                // If either call throws, the stack trace is printed and the method goes on with
                // whatever the fields already hold.
                dbAppList = SelectedAppStore.getInstance(AppContext.getContext()).getAllApps();
                appInfoList = AppInfoLoader.loadApps(AppLockActivity.this,dbAppList);
            } catch (Exception e) {

                e.printStackTrace();
            }
            Logger.log("applockactivity", "mAppInfoList:" + appInfoList.size());
            // First use, with nothing stored: every app starts in unlockedApps. If "isaccess" is
            // still true, apps whose package appears in the applock_packageName array are
            // preselected and staged. For example, with apps [A, B, C] and B listed,
            // lockedSelection becomes [B] and unlockedSelection becomes [A, C].
            if (dbAppList != null && dbAppList.size() == 0){

                unlockedApps.clear();
                unlockedApps.addAll(appInfoList);
                if (Prefs.getBoolean(getBaseContext(), "isaccess", true)) {

                    String[] str = getResources().getStringArray(R.array.applock_packageName);
                    for (AppModel appInfo : appInfoList) {

                        for (String s : str) {

                            if (appInfo.getPackageName().equals(s)) {
                                appInfo.setSelected(true);
                            }
                        }
                    }

                    for (AppModel appListInfo : appInfoList) {

                        if (appListInfo.isSelected()) {
                            lockedSelection.add(appListInfo);
                        } else {
                            unlockedSelection.add(appListInfo);
                        }
                    }
                }

                // Puts selected apps first. Each app ranks 1 if selected and 0 otherwise, and the
                // comparator returns rhsRank - lhsRank, so a selected lhs sorts before an
                // unselected rhs. Collections.sort is stable, so each group keeps its order:
                // [A(0), B(1), C(0)] becomes [B, A, C]. This sort runs only in the first-use
                // branch.
                Collections.sort(appInfoList, new Comparator()
                {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareModels((AppModel) lhs, (AppModel) rhs);
                    }

                    public int compareModels(AppModel lhs, AppModel rhs)
                    {
                        int lhsRank = lhs.isSelected() ? 1 : 0;
                        int rhsRank = rhs.isSelected() ? 1 : 0;
                        return rhsRank - lhsRank;
                    }
                });
            } else if (dbAppList != null && dbAppList.size() > 0){

                for (AppModel appListDbInfo : appInfoList){
                    for (int i=0;i<dbAppList.size();i++){
                        if (appListDbInfo.getPackageName().equalsIgnoreCase(dbAppList.get(i).getPackageName())){
                            appListDbInfo.setSelected(true);
                        }
                    }
                }

                for (AppModel appListInfo : appInfoList) {

                    if (!appListInfo.isSelected()) {
                        if (!unlockedApps.contains(appListInfo)) {
                            unlockedApps.add(appListInfo);
                        }
                    } else {
                        if (!lockedApps.contains(appListInfo)) {
                            lockedApps.add(appListInfo);
                        }
                    }
                }
            }
            for (AppModel appNameModel : appInfoList) {

                Logger.log("appNameModel", "mAppInfoList:" + appNameModel.getPackageName());
                Logger.log("appNameModel", "mAppInfoListSele:" + appNameModel.isSelected());
            }
            // The returned list is appInfoList itself. The UI steps in onAppsLoaded read the
            // fields directly rather than the result.
            return appInfoList;
        }

        @Override
        protected void onPostExecute(List<AppModel> result) {
            onAppsLoaded(result);
        }

        /**
         * Runs on the main thread after the load. It sets the status text first, then the lock
         * list (which also wires up search), then the start list. Any exception is printed so the
         * screen stays open.
         */
        protected void onAppsLoaded(List<AppModel> result)
        {
            super.onPostExecute(result);

            try {
                refreshLockStatus();
                initLockList();
                initAppList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Runs the load on the thread pool executor, so it does not wait behind other AsyncTasks on
     * the default serial executor.
     */
    void loadApps() {
        LoadAppsTask task = new LoadAppsTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    /**
     * Back in search mode closes the panel, restores the lock view with a fresh status and count,
     * and refreshes the lock list adapter to show search changes. Back anywhere else finishes the
     * activity. Both paths return false without passing the key to super.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {

        if (keycode == KeyEvent.KEYCODE_BACK) {

            if (searchMode) {

                searchTitleLayout.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                startListLayout.setVisibility(View.GONE);
                rippleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                if (lockedApps.size() == 0) {
                    statusText.setText(getResources().getString(R.string.noapplock));
                    statusText.setTextColor(getResources().getColor(R.color.redapplock));
                    titleText.setText(getResources().getString(R.string.type_name));
                    titleText.setTextColor(getResources().getColor(R.color.redTypeName));

                } else {

                    statusText.setTextColor(getResources().getColor(R.color.applockcolor));
                    titleText.setText(getResources().getString(R.string.app_lock_is_active));
                    titleText.setTextColor(getResources().getColor(R.color.writecolor));
                    statusText.setText(lockedApps.size() + " " +
                            getResources().getString(R.string.app_s_are_being_protected));

                }
                lockAppAdapter.notifyDataSetChanged();
                searchEdit.requestFocus();
                hideKeyboard();
                searchMode = false;
            } else {
                finish();
            }
            return false;
        }

        return super.onKeyDown(keycode, e);
    }


    /**
     * Whether a usage access settings screen exists on this device.
     */
    @SuppressLint("NewApi")
    private boolean hasUsageAccessSettings() {

        try {

            final Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
            final PackageManager packageManager = getApplicationContext().getPackageManager();
            List<ResolveInfo> summarys = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return summarys.size() > 0;
        } catch (Exception e) {

            // Ignore.
        }

        return false;
    }

    @SuppressLint("NewApi")
    private boolean hasUsageStatsAccess() {

        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) this.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);

            final long now = System.currentTimeMillis();
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, now);

            return stats != null && !stats.isEmpty();
        } catch (Exception e) {

            // Ignore.
        }

        return false;
    }
    /**
     * Checked on every resume from Lollipop on. Coming back from settings without granting access
     * brings the dialog up again.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            if (!hasUsageAccessSettings() || ! hasUsageStatsAccess())
            {
                showUsageAccessDialog();
            }
        }
    }

    /**
     * Asks the user to grant usage access.
     */
    private void showUsageAccessDialog() {

        final AppLockDialog dialog = new AppLockDialog(this);
        dialog.setShowButtonListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                openUsageAccessSettings();
                dialog.dismiss();
            }
        });
        dialog.setImageClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.applockw),
                (int) getResources().getDimension(R.dimen.applockh));
        dialog.show();
    }


    /**
     * Shows one of two states. With no locked apps, a red warning and the type_name title appear.
     * Otherwise the status shows the count, for example 3 locked apps gives "3 " followed by the
     * protected-apps string. The same block is repeated in the confirm button, the back key and
     * the search back icon.
     */
    private void refreshLockStatus() {

        if (lockedApps.size() == 0) {
            statusText.setText(getResources().getString(R.string.noapplock));
            statusText.setTextColor(getResources().getColor(R.color.redapplock));
            titleText.setText(getResources().getString(R.string.type_name));
            titleText.setTextColor(getResources().getColor(R.color.redTypeName));
        } else {

            statusText.setTextColor(getResources().getColor(R.color.applockcolor));
            titleText.setText(getResources().getString(R.string.app_lock_is_active));
            titleText.setTextColor(getResources().getColor(R.color.writecolor));
            statusText.setText(lockedApps.size() + " " +
                    getResources().getString(R.string.app_s_are_being_protected));
        }
    }


    /**
     * Builds the start list over appInfoList. Taps only toggle the selected flag and move the app
     * between the staged lists; nothing is persisted until confirm.
     */
    private void initAppList() {

        appListAdapter = new AppLockAppsAdapter(this);
        appListAdapter.setApps(appInfoList);
        appListView.setAdapter(appListAdapter);
        appListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The tapped row's icon is changed directly for immediate feedback, and the notify
                // at the end then redraws the rows from the flags.
                ImageView checkedView = (ImageView) view.findViewById(R.id.item_app_selected);

                if (appInfoList.get(position).isSelected()) {
                    checkedView.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.lock_btn_w));
                    appInfoList.get(position).setSelected(false);
                    lockedSelection.remove(appInfoList.get(position));
                    unlockedSelection.add(appInfoList.get(position));
                } else {
                    appInfoList.get(position).setSelected(true);
                    checkedView.setImageDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.lock_btn_o));
                    lockedSelection.add(appInfoList.get(position));
                    unlockedSelection.remove(appInfoList.get(position));
                }
                appListAdapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * The search listeners are attached here, after the load, so the watcher never filters before
     * appInfoList is filled.
     */
    private void initLockList() {
        Logger.log("applockactivity", "initAppList");
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchListView.setOnItemClickListener(searchItemClickListener);
        lockAppAdapter = new AppLockListAdapter(this);
        lockAppAdapter.setData(unlockedApps, lockedApps);
        lockListView.setAdapter(lockAppAdapter);
        lockListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Logger.log("position:" + position);

                // "applocktag" defaults to true and is set to true when a PIN or pattern is first
                // saved. When false, only the active title is shown, without the count.
                boolean showStatus = Prefs.getBoolean(getBaseContext(),"applocktag",true);

                // With no locked apps, the handler treats position 0 as a header and maps later
                // positions to unlockedApps[position - 1]. For example, position 2 locks
                // unlockedApps[1].
                if (lockedApps.size() == 0 && position > 0) {

                    AppModel unlockApp = unlockedApps.get(position - 1);
                    for (AppModel mAppInfo : appInfoList){
                        if (mAppInfo.getPackageName().equals(unlockApp.getPackageName())){
                            mAppInfo.setSelected(true);
                        }
                    }
                    lockedApps.add(unlockApp);
                    unlockedApps.remove(unlockApp);
                    TaskRunner.execute(new LockStateUpdater(unlockApp, true));

                    if (showStatus) {

                        statusText.setTextColor(getResources().getColor(R.color.applockcolor));
                        titleText.setText(getResources().getString(R.string.app_lock_is_active));
                        titleText.setTextColor(getResources().getColor(R.color.writecolor));
                        statusText.setText(lockedApps.size() + " " +
                                getResources().getString(R.string.app_s_are_being_protected));
                    } else {
                        titleText.setText(getResources().getString(R.string.applock_active));
                        titleText.setTextColor(getResources().getColor(R.color.redTypeName));
                    }
                } else if (position > 0 && position < lockedApps.size() + 1) {

                    AppModel appLockItem = lockedApps.get(position - 1);
                    lockedApps.remove(appLockItem);
                    unlockedApps.add(appLockItem);
                    for (AppModel mAppInfo : appInfoList){
                        if (mAppInfo.getPackageName().equals(appLockItem.getPackageName())){
                            mAppInfo.setSelected(false);
                        }
                    }
                    TaskRunner.execute(new LockStateUpdater(appLockItem, false));

                    if (showStatus) {

                        if (lockedApps.size() == 0) {
                            statusText.setText(getResources().getString(R.string.noapplock));
                            statusText.setTextColor(getResources().getColor(R.color.redapplock));
                            titleText.setText(getResources().getString(R.string.type_name));
                            titleText.setTextColor(getResources().getColor(R.color.redTypeName));
                        } else {

                            statusText.setTextColor(getResources().getColor(R.color.applockcolor));
                            titleText.setText(getResources().getString(R.string.app_lock_is_active));
                            titleText.setTextColor(getResources().getColor(R.color.writecolor));
                            statusText.setText(lockedApps.size() + " " +
                                    getResources().getString(R.string.app_s_are_being_protected));
                        }
                    } else {
                        titleText.setText(getResources().getString(R.string.applock_active));
                        titleText.setTextColor(getResources().getColor(R.color.redTypeName));
                    }

                } else if (position > lockedApps.size() + 1) {

                    AppModel unlockApp = unlockedApps.get(position - lockedApps.size() - 2);
                    lockedApps.add(unlockApp);
                    unlockedApps.remove(unlockApp);
                    for (AppModel mAppInfo : appInfoList){
                        if (mAppInfo.getPackageName().equals(unlockApp.getPackageName())){
                            mAppInfo.setSelected(true);
                        }
                    }
                    TaskRunner.execute(new LockStateUpdater(unlockApp, true));

                    if (showStatus) {

                        statusText.setTextColor(getResources().getColor(R.color.applockcolor));
                        titleText.setText(getResources().getString(R.string.app_lock_is_active));
                        titleText.setTextColor(getResources().getColor(R.color.writecolor));
                        statusText.setText(lockedApps.size() + " " +
                                getResources().getString(R.string.app_s_are_being_protected));
                    } else {
                        titleText.setText(getResources().getString(R.string.applock_active));
                        titleText.setTextColor(getResources().getColor(R.color.redTypeName));
                    }
                }
                // Both adapters are refreshed because the flags in appInfoList, which the start
                // list shows, were changed by package name above.
                lockAppAdapter.notifyDataSetChanged();

                appListAdapter.notifyDataSetChanged();

            }

        });
    }

    /**
     * Must run after initPwdView, which assigns typeIcon and lockView. The ripple back button goes
     * through the finish override below.
     */
    private void bindClickListeners() {

        typeIcon.setOnClickListener(this);
        lockSettingIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchLoadingIcon.setOnClickListener(this);
        lockView.setListener(new LockViewListener());
        deleteButton.setOnClickListener(this);
        backSearchIcon.setOnClickListener(this);
        pwdManager.setListener(new PasswordViewListener());
        rippleBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){

            @Override
            public void onComplete(final RippleView rippleView) {
                finish();
            }
        });

    }

    /**
     * Inflates the gate view and shows the input matching the stored using index. Index 0 opens
     * PIN entry without a stored PIN and moves the index to 1. Index 1 loads the stored PIN for
     * checking, and index 2 loads the stored pattern. Any other value leaves the defaults set
     * before the switch. typeIcon is looked up in the activity layout, not in the inflated view.
     */
    private void initPwdView(){

        View pwdView = View.inflate(this, R.layout.layout_pwd_view, null);
        typeIcon = (ImageView) findViewById(R.id.iv_type);
        typeText = (TextView) pwdView.findViewById(R.id.tv_type);
        pwdLayout = (RelativeLayout) pwdView.findViewById(R.id.rl_pwd);
        lockView = (LockView_New) pwdView.findViewById(R.id.hall_lock);

        lockView.setIsNotShowIntruder(true);
        lockView.setModel(15);

        pwdLayout.addView(pwdManager.createView());
        pwdManager.setPwdMasked(true);
        pwdManager.setTheme(15);

        pwdContainer.addView(pwdView);
        searchLayout.setVisibility(View.GONE);
        searchTitleLayout.setVisibility(View.GONE);
        rippleLayout.setVisibility(View.VISIBLE);
        lockLayout.setVisibility(View.GONE);
        typeIcon.setVisibility(View.GONE);
        typeIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.pattern_btn_o));
        lockSettingIcon.setVisibility(View.INVISIBLE);
        searchIcon.setVisibility(View.INVISIBLE);
        switch (AppLockPrefs.getInstance().getUsingIndex()){
            case 0:
                pwdLayout.setVisibility(View.VISIBLE);
                typeIcon.setVisibility(View.VISIBLE);
                lockView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                searchTitleLayout.setVisibility(View.GONE);
                startListLayout.setVisibility(View.GONE);
                setNoLockState();
                break;
            case 1:
                pwdLayout.setVisibility(View.VISIBLE);
                lockView.setVisibility(View.GONE);
                startListLayout.setVisibility(View.GONE);
                typeText.setText(getResources().getString(R.string.inputpwd));
                searchLayout.setVisibility(View.GONE);
                searchTitleLayout.setVisibility(View.GONE);
                setPasswordState();
                break;
            case 2:
                lockView.setVisibility(View.VISIBLE);
                pwdLayout.setVisibility(View.GONE);
                typeText.setText(getResources().getString(R.string.pattern_exist));
                searchLayout.setVisibility(View.GONE);
                searchTitleLayout.setVisibility(View.GONE);
                startListLayout.setVisibility(View.GONE);
                setPatternState();
                break;
            default:
                break;
        }
        pwdContainer.setVisibility(View.VISIBLE);

    }

    /**
     * If neither a PIN nor a pattern has been saved, the using index goes back to 0. A choice of
     * gate type made without saving a secret is then not kept for the next visit.
     */
    @Override
    public void finish() {
        String pinPwd = AppLockPrefs.getInstance().getPinPwd();
        String patternPwd = AppLockPrefs.getInstance().getPatternPwd();
        if (TextUtils.isEmpty(pinPwd) && TextUtils.isEmpty(patternPwd)) {
            AppLockPrefs.getInstance().setUsingIndex(0);
        }
        super.finish();
    }


    /**
     * Repeats the reset from finish for destruction that does not pass through finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String pinPwd = AppLockPrefs.getInstance().getPinPwd();
        String patternPwd = AppLockPrefs.getInstance().getPatternPwd();
        if (TextUtils.isEmpty(pinPwd) && TextUtils.isEmpty(patternPwd)) {
            AppLockPrefs.getInstance().setUsingIndex(0);
        }
    }

    /**
     * Unlike setPasswordState, no stored PIN is handed to the PIN view and its flag is false. The
     * index becomes 1 at once; finish puts it back to 0 if no PIN is saved in the end.
     */
    private void setNoLockState() {
        pwdManager.setPwdFlag(false);
        AppLockPrefs.getInstance().setUsingIndex(1);
        typeIcon.setVisibility(View.VISIBLE);
    }

    private void setPasswordState() {

        String pinPwd = AppLockPrefs.getInstance().getPinPwd();
        pwdManager.setPassword(pinPwd);
        pwdManager.setPwdFlag(true);
    }

    /**
     * Marks a pattern as existing and gives the view the stored value, so drawings are checked
     * against it and reported through onVerified.
     */
    private void setPatternState() {

        lockView.setIsExistPwd(true);
        String patternPwd = AppLockPrefs.getInstance().getPatternPwd();
        lockView.setPwdValue(patternPwd);
    }


    /**
     * Handles the toolbar and search icons. Search hides the lock view and ripple bar, clears the
     * field and opens the keyboard. The back icon mirrors the back key in search mode.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_lock_setting:

                startActivity(new Intent(this, AppLockSettingActivity.class));
                break;

            case R.id.iv_search:

                lockLayout.setVisibility(View.GONE);
                startListLayout.setVisibility(View.GONE);
                searchTitleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                noSearchAppText.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                rippleLayout.setVisibility(View.GONE);
                // Clearing the text fires the watcher's empty branch once it is attached, which
                // empties the old results.
                searchEdit.setText("");
                searchMode = true;
                showKeyboard();
                break;

            case R.id.delete_st:

                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                searchEdit.setText("");
                hideKeyboard();
                break;

            case R.id.iv_type:

                togglePwdType();
                break;

            case R.id.iv_back_search:

                searchTitleLayout.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                startListLayout.setVisibility(View.GONE);
                rippleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                if (lockedApps.size() == 0) {
                    statusText.setText(getResources().getString(R.string.noapplock));
                    statusText.setTextColor(getResources().getColor(R.color.redapplock));
                    titleText.setText(getResources().getString(R.string.type_name));
                    titleText.setTextColor(getResources().getColor(R.color.redTypeName));

                } else {

                    statusText.setTextColor(getResources().getColor(R.color.applockcolor));
                    titleText.setText(getResources().getString(R.string.app_lock_is_active));
                    titleText.setTextColor(getResources().getColor(R.color.writecolor));
                    statusText.setText(lockedApps.size() + " " +
                            getResources().getString(R.string.app_s_are_being_protected));

                }
                lockAppAdapter.notifyDataSetChanged();

                searchEdit.requestFocus();
                hideKeyboard();
                searchMode = false;
                break;

            default:
                break;
        }

    }

    /**
     * Hides the keyboard only when the input method is active and the search field exists, using
     * the field's window token.
     */
    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            if (searchEdit != null) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * Makes the field focusable and focused first, so showSoftInput has a focused view to attach
     * to.
     */
    private void showKeyboard() {
        if (searchEdit != null) {
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            InputMethodManager inputMgr = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   //弹出软键盘
            inputMgr.showSoftInput(searchEdit,0);
            Logger.log("kbd","弹起键盘了");
        }
    }


    /**
     * From index 0 or 1, switches to drawing a new pattern, with no existing pattern, so it must
     * be drawn and confirmed. From index 2, switches back to PIN entry with the flag off and the
     * input reset. The index changes at once, and typeIcon shows the other option.
     */
    private void togglePwdType(){

        int usingState = AppLockPrefs.getInstance().getUsingIndex();
        if(usingState == 1 || usingState == 0){
            lockView.resetCircle();
            pwdLayout.setVisibility(View.GONE);
            AppLockPrefs.getInstance().setUsingIndex(2);
            typeText.setText(getResources().getString(R.string.drawpattern));
            lockView.setVisibility(View.VISIBLE);
            lockView.setIsExistPwd(false);
            pwdLayout.setVisibility(View.GONE);
            typeIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.pin_btn_o));
        }else{
            AppLockPrefs.getInstance().setUsingIndex(1);
            pwdLayout.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
            typeText.setText(getResources().getString(R.string.numberpwd));
            pwdManager.setPwdFlag(false);
            pwdManager.reset();
            typeIcon.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.pattern_btn_o));
        }
    }

    /**
     * Hides the password views and shows the lock list.
     */
    private void showLockedView() {

        pwdContainer.setVisibility(View.GONE);
        lockLayout.setVisibility(View.VISIBLE);
        typeIcon.setVisibility(View.GONE);
        startListLayout.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        lockSettingIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Handles PIN events. A first entry asks for it again; a matching second entry saves the PIN
     * and sets index 1. A mismatch clears the input and starts over. A successful check opens the
     * start list or the lock list depending on "isaccess", a failed check clears the input, and a
     * reset finishes the activity.
     */
    private class PasswordViewListener implements PwdView_New.OnPwdListener {


        @Override
        public void onFirstInput(String password) {
            typeText.setText(getResources().getString(R.string.pin_agagin));
        }

        @Override
        public void onPasswordSet(String password) {
            // The PIN and index are saved before routing, so finish and onDestroy see a stored
            // secret and keep the index.
            AppLockPrefs.getInstance().setPinPwd(password);
            AppLockPrefs.getInstance().setUsingIndex(1);
            if (Prefs.getBoolean(getBaseContext(),"isaccess",true)) {

                startListLayout.setVisibility(View.VISIBLE);
                pwdContainer.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                lockLayout.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                lockSettingIcon.setVisibility(View.GONE);
                // Set only on this first-setup path; a later successful check leaves "applocktag"
                // as it is.
                Prefs.putBoolean(AppContext.getContext(), "applocktag",true);
            } else
            {
                showLockedView();
            }
        }

        @Override
        public void onMismatch(String password, String ciphertext) {


            pwdManager.clearPassword();
            pwdManager.reset();
            typeText.setText(getResources().getString(R.string.numberpwd));
        }

        @Override
        public void onVerify(boolean success, long duration) {

            if(success){
                if (Prefs.getBoolean(getBaseContext(),"isaccess",true)) {

                    startListLayout.setVisibility(View.VISIBLE);
                    pwdContainer.setVisibility(View.GONE);
                    typeIcon.setVisibility(View.GONE);
                    lockLayout.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    lockSettingIcon.setVisibility(View.GONE);
                } else
                {
                    showLockedView();
                }
            } else {
                pwdManager.clearPassword();
            }
        }

        @Override
        public void onReset() {
            finish();
        }
    }

    /**
     * Callbacks of the pattern view.
     */
    private class LockViewListener implements LockViewCircle.PatternListener {

        @Override
        public void onFirstEntry(String patternEntered) {

            typeText.setText(getResources().getString(R.string.confirm));
        }

        /**
         * On a match the raw pattern is saved with index 2, and the screen routes the same way as
         * a saved PIN. On a mismatch the drawing is cleared, the user is asked to draw again and
         * the device vibrates.
         */
        @Override
        public void onSecondEntry(boolean match, String rawPattern) {

            if (match) {

                AppLockPrefs.getInstance().setPatternPwd(rawPattern);
                AppLockPrefs.getInstance().setUsingIndex(2);
                if (Prefs.getBoolean(getBaseContext(),"isaccess",true)) {

                    startListLayout.setVisibility(View.VISIBLE);
                    pwdContainer.setVisibility(View.GONE);
                    typeIcon.setVisibility(View.GONE);
                    lockLayout.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    lockSettingIcon.setVisibility(View.GONE);
                    Prefs.putBoolean(AppContext.getContext(), "applocktag",true);
                } else
                {
                    showLockedView();
                }
            } else {
                lockView.resetCircle();//Clear Painted track
                typeText.setText(getResources().getString(R.string.drawpattern));
                vibrateDevice();

            }
        }

        /**
         * Compares the drawing with the stored pattern by exact string equality. A mismatch only
         * vibrates, and the drawing is left on the view.
         */
        @Override
        public void onVerified(String patternEntered) {

            String patternPwd = AppLockPrefs.getInstance().getPatternPwd();
            if (patternEntered.equals(patternPwd)) {

                if (Prefs.getBoolean(getBaseContext(),"isaccess",true)) {
                    startListLayout.setVisibility(View.VISIBLE);
                    pwdContainer.setVisibility(View.GONE);
                    typeIcon.setVisibility(View.GONE);
                    lockLayout.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    lockSettingIcon.setVisibility(View.GONE);
                } else
                {
                    showLockedView();
                }


            } else {
                vibrateDevice();

            }
        }

        @Override
        public void onWrongAttempt(String patternEntered, long duration) {
            vibrateDevice();
        }

        @Override
        public void onReset() {
            finish();
        }

        @Override
        public void onPatternTooShort() {

        }

    }

    /**
     * Vibrates for 500 ms for each rejected pattern.
     */
    private void vibrateDevice() {

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500L);
    }

    /**
     * Opens usage access settings with request code 1. If no activity can be started, the error is
     * logged and "accessLock" is stored as true.
     */
    private void openUsageAccessSettings() {
        try
        {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
        } catch (Exception e)
        {
            Logger.error("usage", "exception" + e);
            e.printStackTrace();

            Prefs.putBoolean(this, "accessLock",true);


        }
    }

}
