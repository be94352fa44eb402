/*
 * Keeps the lock screen's wallpaper and theme catalogs, made of built-in drawable entries plus
 * pages fetched as JSON from a server, and checks the server for a newer app version. Each request
 * is handed to TaskRunner, sent through one shared OkHttp client and parsed with Gson on the
 * OkHttp callback thread. Results are merged into shared lists under the instance monitor, then
 * signalled through a main-thread Handler to the single registered Listener. A busy flag for each
 * kind of request makes a new call return early while one is pending, and page counters advance
 * while the server reports more. The entry matching the current wallpaper or theme id is put at
 * the front of each list.
 */
package com.obnelio.studio.locker.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.locker.fancy.R;
import com.obnelio.studio.locker.bean.IsNewVersion;
import com.obnelio.studio.locker.bean.ResponseBean;
import com.obnelio.studio.locker.bean.WallpaperBean;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DownloadPolicy;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.TaskRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 单例类
 */
public class WallpaperManager {

    /** The app's lock server; the system property lockserver.url points it at another server. */
    static String lockServer() {
        // Read on every request, so changing the property redirects later requests without
        // rebuilding anything.
        return System.getProperty("lockserver.url", "https://lockserver.example");
    }


    /**
     * Created eagerly at class load, so the null checks in getInstance find it already set.
     */
    private static  WallpaperManager instance = new WallpaperManager();

    /**
     * Monitor used only by the double-checked creation in getInstance.
     */
    private  static  Object lock  = new Object();

    /**
     * Callbacks arrive on the main thread, posted by handler; onVersionChecked gets whether the
     * server flagged a newer version and the download URL it sent.
     */
    public interface  Listener{
        void onWallpapersLoaded();
        void onThemesLoaded();
        void onVersionChecked(boolean hasNewVersion,String urlDownload);

    }

    /**
     * Only one listener is held, and setting another replaces it; with null, results are dropped,
     * but the wallpaper busy flag is still cleared in handler.
     */
    private  Listener  listener;

    /**
     * Shared by every request this class sends; built once in the static block.
     */
    private static final OkHttpClient httpClient ;

    /**
     * Set when a wallpaper request starts; cleared on failure, on a non-200 code or parse error,
     * or on the main thread once the page's message is handled.
     */
    private boolean wallpapersLoading;

    private boolean themesLoading;

    private boolean versionChecking;

    /**
     * Mirrors isMore of the last successful page; false until a page arrives.
     */
    private boolean wallpaperHasMore ;

    private boolean themeHasMore;

    /**
     * Holds built-in entries and merged server pages; changed under this instance's monitor.
     */
    private ArrayList<WallpaperBean> wallpapers;

    private ArrayList<WallpaperBean> themes;

    /**
     * Scratch list of drawable ids reused by both buildLocal methods, each of which clears it
     * first.
     */
    private ArrayList<Integer> resIds;

    private ArrayList<Integer> themeIds;

    /**
     * Next page number to request; it stays at the int default 0 until a refresh sets it to 1,
     * then grows after each page that reports more.
     */
    private int wallpaperPage;

    private int themePage;

    static {

        // Read timeout is 100 seconds; write and connect are 60.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // 超时时间，单位秒
        builder.readTimeout(100, TimeUnit.SECONDS);

        builder.writeTimeout(60, TimeUnit.SECONDS);

        builder.connectTimeout(60, TimeUnit.SECONDS);
        // 获得OkHttpClient对象
         httpClient =builder.build();

    }

    private WallpaperManager(){

    }

    public static WallpaperManager getInstance(){

        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new WallpaperManager();
                }
            }
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean hasMoreWallpapers(){
        return wallpaperHasMore;
    }

    public boolean hasMoreThemes(){
        return themeHasMore;
    }

    /**
     * Rebuilding clears the list first, so the copy returned holds only the built-in entries, not
     * those merged in by loadWallpapers; being a copy, callers can change it freely.
     */
    public synchronized ArrayList<WallpaperBean> getWallpapers(){
        buildLocalWallpapers();
        return new ArrayList<>(wallpapers);
    }

    /**
     * Sorts the shared list in place by show_date, newest string first, then builds a new list
     * with the current wallpaper moved to the front; returns null if nothing has created the list
     * yet.
     */
    public synchronized ArrayList<WallpaperBean> getSortedWallpapers(){
        if(wallpapers == null){
            return  null;
        }
        Collections.sort(wallpapers, new Comparator() {
            @Override
            public int compare(Object value1, Object value2) {
                return compareShowDate((WallpaperBean)value1,(WallpaperBean)value2);
            }

            public int compareShowDate(WallpaperBean value1,WallpaperBean value2){
                // Arguments are swapped to give descending order; compareTo is lexicographic, so
                // order follows the string text.
                return value2.show_date.compareTo(value1.show_date);
            }
        });

        int currentWallpaperID = LockSettings.getInstance().getCurrentWallpaperId();
        ArrayList<WallpaperBean> retList = new ArrayList<>();
        // Example: sorted ids 7, 3, 5 with current id 3 give 3, 7, 5; a current id matching no
        // entry leaves the sorted order as is.
        for(WallpaperBean wallpaperBean:wallpapers){
            if(wallpaperBean.id == currentWallpaperID){
                retList.add(0,wallpaperBean);
            }else{
                retList.add(wallpaperBean);
            }
        }
        return  retList;
    }

    public synchronized ArrayList<WallpaperBean> getThemes(){
        buildLocalThemes();
        return new ArrayList<>(themes);
    }

    public synchronized ArrayList<WallpaperBean> getSortedThemes(){
        if(themes == null){
            return  null;
        }
        // The two resource arrays are used as parallel: index i of themeId pairs with index i of
        // themePackageName.
        int[] themeIds = AppContext.getContext().getResources().getIntArray(R.array.themeId);
        String[] themePackageNames = AppContext.getContext().getResources().getStringArray(R.array.themePackageName);
        int currentThemeID = LockSettings.getInstance().getUsingThemeIndex();

        //检查当前主题对应的应用是否已安装
        for(int i = 0;i<themeIds.length;i++){
            if(currentThemeID == themeIds[i]){
                // If the chosen theme's package is not installed, the stored choice falls back to
                // 10000, the id buildLocalThemes gives the normal_bg theme, and that entry moves
                // to the front.
                if(!DownloadPolicy.isPackageInstalled(themePackageNames[i])){
                    //如果没装,把主题换回默认主题
                    LockSettings.getInstance().setUsingThemeIndex(10000);
                    currentThemeID = 10000;
                }
            }
        }

        ArrayList<WallpaperBean> retList = new ArrayList<>();
        for(WallpaperBean wallpaperBean:themes){
            if(wallpaperBean.themeId == currentThemeID){
                retList.add(0,wallpaperBean);
            }else{
                retList.add(wallpaperBean);
            }
        }
        return  retList;
    }

    /**
     * 发送网络请求，不处理返回结果
     */
    public void sendPing(final String  url){
        // A null or empty URL returns before any task is started.
        if(TextUtils.isEmpty(url)){
            return;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // 获得请求对象
                Request request = new Request.Builder().url(url).cacheControl(
                        new CacheControl.Builder().noCache().build()).build();
                // 执行请求操作
                Call call = httpClient.newCall(request);
                // 通过进队设置请求回调来接收服务器返回值
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                    @Override
                    public void onResponse(Call call, Response response) {

                    }
                });
            }
        });
    }


    /**
     * Only the guard and setup hold the monitor; the request itself runs later on TaskRunner and
     * OkHttp threads. A refresh resets the page to 1 but keeps the list, and the id merge below
     * stops repeats.
     */
    public synchronized void loadWallpapers(boolean isRefresh){
        if(wallpapersLoading){
            return ;
        }
        wallpapersLoading = true;
        if(wallpapers == null){
            wallpapers = new ArrayList<>();
        }
        if(isRefresh){
            wallpaperPage = 1;
        }
        Logger.log("qgllokm","开始请求壁纸列表啦 wallpaperPageIndex="+wallpaperPage);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {

                // 获得请求对象
                Request request = new Request.Builder().url(lockServer() + "/app-lock/action/wallpaper/by_page_"+wallpaperPage).cacheControl(
                        new CacheControl.Builder().noCache().build()).build();
                // 执行请求操作
                Call call = httpClient.newCall(request);
                // 通过进队设置请求回调来接收服务器返回值
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.log("qgl","请求壁纸列表失败啦  "+e.getMessage());
                        // Clearing the flag lets the next call retry the same page, since the
                        // counter moves only on success.
                        wallpapersLoading = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        Logger.log("qgl","请求壁纸列表返回的code="+response.code());
                        int code = response.code();
                        try {
                            if(code == 200){
                                String jsonData = response.body().string();
                                Logger.log("qgl","服务器返回的列表数据："+jsonData);
                                Gson gson = new Gson();
                                ResponseBean responseBean = gson.fromJson(jsonData, ResponseBean.class);
                                // A missing data array makes asList throw, which the catch turns
                                // into a cleared busy flag and no callback.
                                List<WallpaperBean> requestWallpapers = Arrays.asList(responseBean.data);
                                int currentWallpaperID = LockSettings.getInstance().getCurrentWallpaperId();
                                synchronized (WallpaperManager.this) {
                                    // Merge by id: an incoming entry whose id is already present
                                    // is skipped; a new one goes first if it is the current
                                    // wallpaper, otherwise last.
                                    for (WallpaperBean requestWallpaper : requestWallpapers) {
                                        boolean  hasObject = false;

                                        for(WallpaperBean wallpaper:wallpapers){
                                            if(requestWallpaper.id == wallpaper.id){
                                                hasObject =true ;
                                            }
                                        }

                                        if(!hasObject){
                                            if(requestWallpaper.id == currentWallpaperID){
                                                wallpapers.add(0,requestWallpaper);
                                            }else{
                                                wallpapers.add(requestWallpaper);
                                            }
                                        }
                                    }
                                }

                                Logger.log("qgl壁纸数据", "responseData.size = " + responseBean.data.length+"  isMore="+responseBean.isMore);

                                // Example: page 2 returns isMore=1, so wallpaperPage becomes 3 and
                                // hasMoreWallpapers turns true; isMore=0 leaves the page at 2.
                                if(responseBean.isMore==0){
                                    wallpaperHasMore = false;
                                    Logger.log("qgllokm","ismore=0  wallpaperPageIndex="+wallpaperPage);
                                }else{
                                    wallpaperHasMore = true;
                                    ++wallpaperPage;
                                    Logger.log("qgllokm","ismore=1  wallpaperPageIndex="+wallpaperPage);
                                }

                                // The busy flag stays set here and is cleared by handler on the
                                // main thread, so a new load cannot start before this page is
                                // reported.
                                Message msg = handler.obtainMessage();
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                wallpapersLoading = false;
                            }
                        } catch (Exception ex) {
                            wallpapersLoading = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * As with wallpapers, a refresh resets themePage to 1 without clearing themes.
     */
    public void loadThemes(boolean isRefresh){
        if(themesLoading){
            return ;
        }
        themesLoading = true;
        if(themes == null){
            themes = new ArrayList<>();
        }
        if(isRefresh){
            themePage = 1;
        }
        Logger.log("qgl","开始请求主题列表啦");
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {

                // 获得请求对象
                Request request = new Request.Builder().url(lockServer() + "/app-lock/action/theme/by_page_"+themePage).cacheControl(
                        new CacheControl.Builder().noCache().build()).build();
                // 执行请求操作
                Call call = httpClient.newCall(request);
                // 通过进队设置请求回调来接收服务器返回值
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        themesLoading = false;
                        Logger.log("qgl","请求主题列表失败啦  "+e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The flag is cleared as soon as any response arrives, before parsing, so
                        // non-200 codes and parse errors need no separate reset.
                        themesLoading = false;
                        Logger.log("qgl","请求主题列表返回的code="+response.code());
                        int code = response.code();
                        try {
                            if(code == 200){
                                String jsonData = response.body().string();
                                Logger.log("qgl","服务器返回的主题列表数据："+jsonData);
                                Gson gson = new Gson();
                                ResponseBean responseBean = gson.fromJson(jsonData, ResponseBean.class);
                                List<WallpaperBean> requestWallpapers = Arrays.asList(responseBean.data);

                                int currentThemeID = LockSettings.getInstance().getUsingThemeIndex();
                                synchronized (WallpaperManager.this) {
                                    // Unlike the wallpaper path there is no id check, so fetching
                                    // a page again appends its entries again.
                                    for (WallpaperBean requestWallpaper : requestWallpapers) {

                                        if(requestWallpaper.themeId == currentThemeID){
                                            themes.add(0,requestWallpaper);
                                        }else{
                                            themes.add(requestWallpaper);
                                        }
                                    }
                                }

                                // Same paging rule as wallpapers: isMore 0 stops, any other value
                                // advances themePage.
                                if(responseBean.isMore==0){
                                    themeHasMore = false;
                                }else{
                                    themeHasMore = true;
                                    ++themePage;
                                }

                                Message msg = handler.obtainMessage();
                                // Message codes: 3 is wallpapers, 4 themes, 5 a version result
                                // carrying the parsed object.
                                msg.what = 4;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        });
    }



    /**
     * Bound to the main looper, so listener callbacks and the wallpaper busy-flag reset run on the
     * UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // a page has arrived whether or not a screen listens
            if(msg.what == 3){
                wallpapersLoading = false;
            }
            if(listener != null){
                if(msg.what == 3){
                    listener.onWallpapersLoaded();
                }
                if(msg.what ==4){
                    listener.onThemesLoaded();
                }
                if(msg.what == 5){
                    IsNewVersion versionInfo = (IsNewVersion) msg.obj;
                    // Only isHaveNewVersion equal to 1 counts as a new version; any other value
                    // reports false.
                    listener.onVersionChecked(versionInfo.isHaveNewVersion ==1,versionInfo.downLoadUrl);
                }
            }
        }
    };

    /**
     * Runs under the monitor held by getWallpapers. Rebuilds the list from scratch: normal_bg
     * always, with id -1, and halloween_bg with id -2 only when that setting is on; example:
     * setting on and current id -2 give halloween first, then normal.
     */
    private void buildLocalWallpapers(){
        if(wallpapers==null){
            wallpapers = new ArrayList<WallpaperBean>();
        }

        if(resIds == null) {
            resIds = new ArrayList<>();
        }else{
            resIds.clear();
        }

        resIds.add(R.drawable.normal_bg);

        if(LockSettings.getInstance().isHalloweenWallpaperEnabled()){
            resIds.add(R.drawable.halloween_bg);
        }

        wallpapers.clear();
        int currentWallpaperID = LockSettings.getInstance().getCurrentWallpaperId();

        for(int i = 0;i<resIds.size();i++){
            WallpaperBean wallpaper = new WallpaperBean();
            wallpaper.resid = resIds.get(i);
            wallpaper.originUrl = "";
            if(resIds.get(i) == R.drawable.normal_bg){
                wallpaper.id = -1;
                wallpaper.show_date = "2017.01.01";
                if(currentWallpaperID == -1){
                    wallpapers.add(0,wallpaper);
                }else{
                    wallpapers.add(wallpaper);
                }
            }else{
                wallpaper.id = -2;
                wallpaper.show_date = "2017.01.02";
                if(currentWallpaperID == -2){
                    wallpapers.add(0,wallpaper);
                }else{
                    wallpapers.add(wallpaper);
                }
            }

        }
    }

    /**
     * Always builds both theme entries, normal_bg as 10000 and halloween_bg as 10001, whatever the
     * Halloween wallpaper setting; the current theme goes first.
     */
    private void buildLocalThemes(){
        if(themes==null){
            themes = new ArrayList<WallpaperBean>();
        }
        themes.clear();

        if(resIds == null) {
            resIds = new ArrayList<>();
        }else{
            resIds.clear();
        }

        if(themeIds == null){
            themeIds = new ArrayList<Integer>();
        }else{
            themeIds.clear();
        }

        resIds.add(R.drawable.normal_bg);
        themeIds.add(10000);

        resIds.add(R.drawable.halloween_bg);
        themeIds.add(10001);

        int curThemeId = LockSettings.getInstance().getUsingThemeIndex();
        for(int i = 0;i<resIds.size();i++){
            WallpaperBean wallpaper = new WallpaperBean();
            wallpaper.originUrl = "";
            wallpaper.themeId = themeIds.get(i);
            wallpaper.resid = resIds.get(i);
            if(curThemeId == wallpaper.themeId){
                themes.add(0,wallpaper);
            }else{
                themes.add(wallpaper);
            }
        }
    }

    /**
     * versionCode goes into the request path. The flag is cleared on any response or failure, and
     * a non-200 code or unparsable body produces no callback.
     */
    public void checkVersion(final int versionCode){
        if(versionChecking){
            return ;
        }
        versionChecking = true;
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {

                // 获得请求对象
                Request request = new Request.Builder().url(lockServer() + "/app-lock/action/apkver/g_v_"+versionCode).cacheControl(
                        new CacheControl.Builder().noCache().build()).build();
                // 执行请求操作
                Call call = httpClient.newCall(request);
                // 通过进队设置请求回调来接收服务器返回值
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                       versionChecking =false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        versionChecking =false;
                        if(response.code() == 200){
                            try {
                                String jsonData = response.body().string();
                                Logger.log("qgl", "服务器检查版本返回结果：" + jsonData);
                                Gson gson = new Gson();
                                IsNewVersion isNewVersion = gson.fromJson(jsonData,IsNewVersion.class);

                                Message msg = handler.obtainMessage();
                                msg.what = 5;
                                msg.obj = isNewVersion;
                                handler.sendMessage(msg);

                            }catch (Exception ex){

                            }
                        }
                    }
                });
            }
        });
    }

}
