/*
 * Presents an app chooser: a background task loads installed apps, marks those already in
 * NotificationStore as selected, and groups them under letter sections. They are shown in a
 * 4-column grid with a tappable letter index. Tapping an app, or the select-all button, updates
 * three things together: the model's selected flag, the selectedApps list and the store. The
 * select-all button shows "select none" exactly when selectedApps and allApps have the same size.
 * The grid and index stay hidden behind a progress bar until loading ends, and the select-all
 * runnable reports back through updateHandler.
 */
package com.obnelio.studio.locker.modules.notification.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.TaskRunner;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.notification.adapter.AppListAdapter;
import com.obnelio.studio.locker.modules.notification.adapter.AppNameComparator;
import com.obnelio.studio.locker.modules.notification.adapter.PinyinHelper;
import com.obnelio.studio.locker.modules.notification.adapter.SectionAdapter;
import com.obnelio.studio.locker.modules.notification.data.NotificationStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyAppActivity extends FancyBaseSlideActivity {
    private RecyclerView appRecycler;
    private List<SectionAdapter.Section> sections;
    private AppListAdapter appAdapter;
    private PinyinHelper pinyinHelper;
    private AppNameComparator nameComparator;
    private TextView selectAllButton;
    private RippleView rippleView;
    private ProgressBar progressBar;
    private LinearLayout numberLayout;

    /**
     * Apps read from the store; used only to decide which loaded apps start selected.
     */
    private ArrayList<AppModel> storedApps;
    /**
     * Every loaded app in display order; item positions index into this list.
     */
    private ArrayList<AppModel> allApps;
    /**
     * Created eagerly, so of the two fields toggleSelectAll checks, only allApps is null while
     * loading.
     */
    private ArrayList<AppModel> selectedApps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recy_app);
        DeviceUtils.clearView(findViewById(R.id.activity_recy_app));
        MobclickAgent.onEvent(this, "Open_Notification_App_Chooser");


        selectAllButton = (TextView) findViewById(R.id.btn_all);
        appRecycler = (RecyclerView) findViewById(R.id.rc_app);
        rippleView = (RippleView) findViewById(R.id.ripp);
        numberLayout = (LinearLayout) findViewById(R.id.lv_number);

        // The grid and index strip appear only after initAppList has built them.
        appRecycler.setVisibility(View.GONE);
        numberLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.prb);

        loadApps();
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
    }

    /***
     * 定义分组，对 appModel 进行分组
     */
    private void sortAppsIntoSections(final ArrayList<AppModel> appModels) {
        // 进行应用名汉字到拼音的转换
        pinyinHelper = PinyinHelper.getInstance();
        // Sections are rebuilt in initAppList from the sorted list; this list is replaced there.
        nameComparator = new AppNameComparator();
        sections = new ArrayList<>();

        //并将分组 字母信息传递给 appModel
        for (AppModel appModel : appModels) {
            //去掉应用名中的不间断空格
            String lTempApp = appModel.getAppName().replace("\u00a0","");
            Logger.log("label.length:"+lTempApp.length());

            if (lTempApp.length()>0){
                String toc;
                // A CJK first character is converted to pinyin so it can be filed under a Latin
                // letter.
                if (DeviceUtils.isCjkChar(lTempApp.charAt(0)))
                    //进行汉字拼音处理
                    toc = pinyinHelper.toPinyin(appModel.getAppName().replace("\u00a0", ""));
                else
                    toc = appModel.getAppName().replace("\u00a0", "");
                // The upper-cased first character decides the section; a name such as "maps" gets
                // sort "M" and keeps its text.
                String currentChar = toc.substring(0, 1).toUpperCase();
                if (currentChar.matches("[A-Z]")) {
                    appModel.setSort(currentChar.toUpperCase());
                    // The stored app name is replaced by the converted text, so CJK names are
                    // displayed and compared in pinyin.
                    appModel.setAppName(toc);
                } else {
                    //#号标记
                    appModel.setSort("#");
                    appModel.setAppName("#");
                }
            }
        }
        // The section pass in initAppList assumes this sort places equal sort keys next to each
        // other.
        Collections.sort(appModels, nameComparator);
    }


    /**
     * Runs on the shared thread pool executor instead of the default serial executor.
     */
    private void loadApps(){
        LoadAppsTask loadAppTask=new LoadAppsTask();
        loadAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Logger.log("initadapter","initAppNotification");
    }

    /***
     * 初始化应用列表、分组和点击监听
     */
    private void initAppList() {
        //判断是否全部选中来初始化全部选中按钮
        if (selectedApps.size() == allApps.size()) {
            selectAllButton.setText(R.string.selcectnone);
            selectAllButton.setTextColor(getResources().getColor(R.color.writecolor));
            selectAllButton.setBackgroundResource(R.drawable.shape_seleted_btn);
        } else {
            selectAllButton.setText(R.string.selectall);
            selectAllButton.setTextColor(getResources().getColor(R.color.titlecolor));
            selectAllButton.setBackgroundResource(R.drawable.shape_seleted_btnall);
        }
        Logger.log("initadapter","initAppList");
        appRecycler.setLayoutManager(new GridLayoutManager(this,4));


        appRecycler.setItemAnimator(new DefaultItemAnimator());//适配器增加动画
        appRecycler.setHasFixedSize(true);
        appAdapter = new AppListAdapter(this, allApps);

        //init section头布局
        sections = new ArrayList<SectionAdapter.Section>();
        // Opens a new section at index 0 and wherever the sort key changes; sorts A, A, B, # give
        // sections (0, A), (2, B), (3, #).
        for (int i = 0; i < allApps.size(); i++) {
            if (i == 0) {
                sections.add(new SectionAdapter.Section(i, allApps.get(i).getSort()));
            } else {
                if (!allApps.get(i).getSort().equals(allApps.get(i - 1).getSort())) {
                    sections.add(new SectionAdapter.Section(i, allApps.get(i).getSort()));
                }
            }
        }
        // Sized exactly so toArray fills this array instead of allocating one.
        SectionAdapter.Section[] mDummySections = new SectionAdapter.Section[sections.size()];
        // The section adapter wraps appAdapter and inserts a header view for each section.
        final SectionAdapter mSectionedAdapter = new SectionAdapter(this, R.layout.layout_section_view, R.id.section_title, appRecycler, appAdapter);
        mSectionedAdapter.setSections(sections.toArray(mDummySections));
        appAdapter.setOnItemToggleListener(new AppListAdapter.OnItemToggleListener() {
            //处理 app 选中和非选中响应的增删操作
            @Override
            public void onItemToggle(int position) {
                // Position is used as an index into allApps; the store change runs synchronously
                // on the UI thread because run() is called directly.
                if (allApps.get(position).isSelected()) {
                    selectedApps.remove(allApps.get(position));
                    allApps.get(position).setSelected(false);
                    new RemoveAppTask(allApps.get(position)).run();
                } else {
                    selectedApps.add(allApps.get(position));
                    allApps.get(position).setSelected(true);
                    new AddAppTask(allApps.get(position)).run();
                }
                // Recomputes the button label after each toggle by comparing the two list sizes.
                if (selectedApps.size() == allApps.size()) {
                    selectAllButton.setText(R.string.selcectnone);
                    selectAllButton.setTextColor(getResources().getColor(R.color.writecolor));
                    selectAllButton.setBackgroundResource(R.drawable.shape_seleted_btn);
                } else {
                    selectAllButton.setText(R.string.selectall);
                    selectAllButton.setTextColor(getResources().getColor(R.color.titlecolor));
                    selectAllButton.setBackgroundResource(R.drawable.shape_seleted_btnall);
                }
                Logger.log("appModelList", "appModelList:" + selectedApps.size());
                Logger.log("appModelList", "AllAppList:" + allApps.size());
                appAdapter.notifyDataSetChanged();
            }
        });


        appRecycler.setAdapter(mSectionedAdapter);
        progressBar.setVisibility(View.GONE);
        appRecycler.setVisibility(View.VISIBLE);
        numberLayout.setVisibility(View.VISIBLE);
        // Built last because it reads the sections list filled above.
        addSectionHeaders();

    }

    /***
     * 点击不同的sections 对body进行跳转
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void addSectionHeaders() {

        // Adds one letter label per section to the index strip.
        if (numberLayout != null) {
            LinearLayout.LayoutParams tvgrid = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvgrid.gravity = Gravity.CENTER;
            tvgrid.topMargin = DeviceUtils.dpToPxInt(2.0F);
            for (int i = 0; i < sections.size(); i++) {
                final TextView textView = new TextView(this);
                //将sections字符添加为子view
                textView.setText(sections.get(i).getTitle());
                textView.setTextColor(getResources().getColor(R.color.titlecolor));
                textView.setLayoutParams(tvgrid);
                // The tag holds the section's first index in allApps, which the click handler
                // scrolls to.
                textView.setTag(sections.get(i).getPosition());
                numberLayout.addView(textView);

                //处理点击区域事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) textView.getTag();
                        //点击跳转到指定位置
                        appRecycler.scrollToPosition(position);

                    }
                });
            }
        }
    }

    /**
     * Loads, marks and sorts the apps in the background, then builds the views on the UI thread.
     */
    private class LoadAppsTask extends AsyncTask<String, Void, List<AppModel>> {

        @Override
        protected List<AppModel> doInBackground(String... params) {

            try {
                // The stored apps are handed to AppInfoLoader along with the context.
                storedApps = NotificationStore.getInstance(getBaseContext()).loadAll();
                allApps = AppInfoLoader.loadApps(getBaseContext(), storedApps);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Logger.log("initadapter", "mAppInfoList:" + storedApps.size());
            // 标记已保存的应用为选中
            for (AppModel allAppsBean : allApps) {
                // Matches package names ignoring case; each stored match marks the loaded app as
                // selected.
                for (int i = 0; i < storedApps.size(); i++) {
                    if (allAppsBean.getPackageName().equalsIgnoreCase((storedApps.get(i).getPackageName()))) {
                        allAppsBean.setSelected(true);
                    }
                }
            }
            // selectedApps starts empty and this task runs once per onCreate, so it ends up
            // holding each selected app once.
            for (AppModel allAppsBean : allApps) {
                if (allAppsBean.isSelected()) {
                    selectedApps.add(allAppsBean);
                }
            }
            // Sorting happens here, off the UI thread, so onPostExecute receives the list already
            // in section order.
            sortAppsIntoSections(allApps);
            return allApps;
        }

        @Override
        protected void onPostExecute(List<AppModel> item) {
            onAppsLoaded(item);
        }

        /**
         * Runs on the UI thread from onPostExecute, where the views can be built.
         */
        protected void onAppsLoaded(List<AppModel> item) {
            super.onPostExecute(item);
            initAppList();
        }
    }

    /**
     * Removes one app's package from the store; a null app does nothing.
     */
    private static class RemoveAppTask implements Runnable {
        public AppModel app;
        public RemoveAppTask(AppModel app) {
            this.app = app;
        }

        @Override
        public void run() {
            if (app!=null){
                NotificationStore.getInstance(AppContext.getContext()).deleteByPackage(app.getPackageName());
            }
        }
    }

    /**
     * Adds one app to the store if it is absent; a null app does nothing.
     */
    private static class AddAppTask implements  Runnable {
        public AppModel app;
        public AddAppTask(AppModel app) {
            this.app = app;
        }

        @Override
        public void run() {
            if (app!=null){
                NotificationStore.getInstance(AppContext.getContext()).addIfAbsent(app);
            }
        }
    }

    private void toggleSelectAll() {
        // Returns while loading, before the button is disabled, so it is never left unclickable.
        if (allApps == null || selectedApps == null) {
            // still loading: the task would return without enabling the button again
            return;
        }
        // Stays unclickable until updateHandler re-enables it, so two select-all runs cannot
        // overlap.
        selectAllButton.setClickable(false);
        TaskRunner.execute(selectAllTask);
    }

    /**
     * Created without a looper, so it uses the looper of the thread constructing the activity.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Logger.log("appModelList", "NotificationListHandler:" + selectedApps.size());
                Logger.log("appModelList", "AllAppListHandler:" + allApps.size());
                if (selectedApps.size() == allApps.size()) {
                    selectAllButton.setText(R.string.selcectnone);
                    selectAllButton.setTextColor(getResources().getColor(R.color.writecolor));
                    selectAllButton.setBackgroundResource(R.drawable.shape_seleted_btn);
                } else {
                    selectAllButton.setText(R.string.selectall);
                    selectAllButton.setTextColor(getResources().getColor(R.color.titlecolor));
                    selectAllButton.setBackgroundResource(R.drawable.shape_seleted_btnall);

                }
                appAdapter.notifyDataSetChanged();
                // Re-enables the button that toggleSelectAll disabled.
                selectAllButton.setClickable(true);
            }
        }
    };
    /**
     * Runs on a TaskRunner thread and then signals updateHandler to refresh the views.
     */
    Runnable selectAllTask = new Runnable() {
        @Override
        public void run() {
            if (allApps == null)
                return;
            if (selectedApps == null)
                return;
            // With everything selected it clears all; otherwise it selects only the missing ones.
            // With 10 apps and 3 selected, 7 are added and the button switches to "select none".
            if (allApps.size() == selectedApps.size()) {
                for (AppModel element : allApps) {
                    if (element.isSelected()) {
                        element.setSelected(false);
                        NotificationStore.getInstance(getApplication()).deleteByPackage(element.getPackageName());
                        // Removal targets selectedApps while the loop iterates allApps, so the
                        // iterated list is never modified.
                        selectedApps.remove(element);
                    }
                }
            } else {
                for (AppModel element : allApps) {
                    if (!element.isSelected()) {
                        element.setSelected(true);
                        NotificationStore.getInstance(RecyAppActivity.this).addIfAbsent(element);
                        selectedApps.add(element);
                    }
                }
            }
            // Only what 0 is sent; the handler then redraws the grid and relabels the button.
            Message msg = updateHandler.obtainMessage();
            msg.what = 0;
            updateHandler.sendMessage(msg);
        }
    };
}
