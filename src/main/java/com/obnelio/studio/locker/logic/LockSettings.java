/*
 * Keeps the lock screen's settings and its wallpaper images for the whole process. Most methods
 * read or write one preference key through Prefs with the context from AppContext, and each getter
 * supplies its own default when the key is unset. The wallpaper methods share static bitmaps:
 * getInstance fills the blur slots with blank placeholders, setWallpaperBitmap rebuilds them from
 * one source image, and the wallpaper getters load a bundled default first when none is set. The
 * cache-file methods build their paths from cacheDir, which code outside this class assigns.
 */
package com.obnelio.studio.locker.logic;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.graphics.BitmapFactory;
import android.view.Window;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.ImageBlur;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class LockSettings {

	/**
	 * Created eagerly, so the null branch in getInstance only runs if this field is cleared;
	 * because there is a single instance, the static bitmaps below are shared by every caller.
	 */
	private static LockSettings instance = new LockSettings();
	private static Object instanceLock = new Object();
	public static ContentResolver contentResolver;
	public static Window currentWindow;
	/**
	 * Holds the cached wallpaper files and custom.jpeg; it has to be assigned before
	 * setWallpaperFromCache or saveCustomBitmap run.
	 */
	public static String cacheDir;// 缓存图片用的目录
	/**
	 * Lightly blurred (radius 3) copy of the wallpaper at one sixth scale, returned by
	 * getBlurBitmap and setWallpaperBitmap.
	 */
	private static Bitmap blurBitmap;// 模糊的bitmap
	private static Bitmap wallpaperBitmap;// 设置的壁纸bitmap
	private static Bitmap heavyBlurBitmap;// 高度模糊的bitmap

	public Bitmap getBlurBitmap() {
		// getInstance leaves a blank blurBitmap until a wallpaper is set
		if (wallpaperBitmap == null) {
			// The bundled default goes through setWallpaperBitmap so that blurBitmap is rebuilt
			// from it; if decoding yields null, nothing changes and the blank 720x1280 placeholder
			// from getInstance is returned.
			this.setWallpaperBitmap(BitmapFactory.decodeResource(AppContext.getContext().getResources(),R.drawable.normal_bg));
		}
		return blurBitmap;
	}

	public Bitmap getWallpaperBitmap() {
		if (wallpaperBitmap == null) {
			// The stored wallpaper is the decoded bitmap itself, so this returns null only if the
			// bundled resource fails to decode.
			this.setWallpaperBitmap(BitmapFactory.decodeResource(AppContext.getContext().getResources(),R.drawable.normal_bg));
		}
		return wallpaperBitmap;
	}

	public static Activity currentActivity;

	public static LockSettings getInstance() {
		// The outer check skips locking once blurBitmap exists, so heavyBlurBitmap gets its
		// placeholder only on a call that still finds blurBitmap null.
		if (instance == null || blurBitmap == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new LockSettings();
				}
				if (blurBitmap == null) {
					// A blank placeholder lets getBlurBitmap return something before any wallpaper
					// is set; at 720 x 1280 in ARGB_8888 it takes 720*1280*4 = 3,686,400 bytes.
					blurBitmap = Bitmap.createBitmap(720, 1280,Bitmap.Config.ARGB_8888);
				}
				if (heavyBlurBitmap == null) {
					heavyBlurBitmap = Bitmap.createBitmap(720, 1280,Bitmap.Config.ARGB_8888);
				}
			}

		}
		return instance;
	}

	/**
	 * Because the constructor is private, instances come only from the static field and
	 * getInstance.
	 */
	private LockSettings() {

	}

	public boolean isUseLock() {
		// Defaults to true, so the lock stays on until a false value is stored.
		return Prefs.getBoolean(AppContext.getContext(), "isUseLock", true);
	}

	public void setUseLock(boolean isUseLock) {
		Prefs.putBoolean(AppContext.getContext(), "isUseLock", isUseLock);
	}

	/**
	 * 获取解锁form
	 */
	public int getUsingIndex() {
		return Prefs.getInt(AppContext.getContext(), "usingIndex", 0);
	}

	/**
	 * 设置解锁form
	 */
	public void setUsingIndex(int usingIndex) {
		Prefs.putInt(AppContext.getContext(), "usingIndex", usingIndex);
	}

	/**
	 * 是否可以拍照
	 */
	public boolean isUsingShot() {
		return Prefs.getBoolean(AppContext.getContext(), "usingShot", true);
	}
	
	/**
	 * 
	 * @param isUsingShot
	 *            是否可以拍照
	 */
	public void setUsingShot(boolean isUsingShot) {
		Prefs.putBoolean(AppContext.getContext(), "usingShot", isUsingShot);
	}

	public boolean isHaveIntruder() {
		return Prefs.getBoolean(AppContext.getContext(), "isHaveIntruder", false);
	}

	/**
	 * 
	 * @param isHaveIntruder
	 *            是否有闯入者
	 */
	public void setHaveIntruder(boolean isHaveIntruder) {
		Prefs.putBoolean(AppContext.getContext(), "isHaveIntruder", isHaveIntruder);
	}

	public int getErrorPwdCount() {

		// Returns 3 until a value is stored; nothing here counts failures, callers store the
		// number through setErrorPwdCount.
		return Prefs.getInt(AppContext.getContext(), "errorPwdCount", 3);
	}

	public void setErrorPwdCount(int errorPwdCount) {
		Prefs.putInt(AppContext.getContext(), "errorPwdCount", errorPwdCount);
	}

	/**
	 * 获取解锁后要打开的包名
	 **/
	public String getUnLockPkgName() {
		return Prefs.getString(AppContext.getContext(), "unLockPkgName", "phone");
	}

	/**
	 * 设置解锁后要打开的包名
	 */
	public void setUnLockPkgName(String unLockPkgName) {
		Prefs.putString(AppContext.getContext(), "unLockPkgName", unLockPkgName);
	}
	
	public String getUnLockPkgNameFor(String key) {
		// Each key gets its own preference, e.g. key "home" reads "unLockPkgName_home"; unset keys
		// fall back to "phone", whatever getUnLockPkgName holds.
		return Prefs.getString(AppContext.getContext(), "unLockPkgName_"+key, "phone");
	}

	public void setUnLockPkgNameFor(String key,String pkgName) {
		Prefs.putString(AppContext.getContext(), "unLockPkgName_"+key, pkgName);
	}

	/**
	 * 设置背后主题索引
	 */
	public void setUsingThemeIndex(int usingThemeIndex) {
		Prefs.putInt(AppContext.getContext(), "usingThemeIndex", usingThemeIndex);
	}

	/**
	 * 获取背后主题索引
	 */
	public int getUsingThemeIndex() {
		// Returns 10000 when no index is stored; the front index in getFrontUsingThemeIndex is a
		// separate key with the same default.
		return Prefs.getInt(AppContext.getContext(), "usingThemeIndex", 10000);
	}

	/**
	 * 设置前面主题索引
	 */
	public void setFrontUsingThemeIndex(int frontUsingThemeIndex) {
		Prefs.putInt(AppContext.getContext(), "frontUsingThemeIndex", frontUsingThemeIndex);
	}

	/**
	 * 获取前面主题索引
	 */
	public int getFrontUsingThemeIndex() {
		return Prefs.getInt(AppContext.getContext(), "frontUsingThemeIndex", 10000);
	}

	/**
	 * 设置pin解锁密码
	 */
	public void setPinPwd(String pinPwd) {
		Prefs.putString(AppContext.getContext(), "pinPwd", pinPwd);
	}

	/**
	 * 获取pin解锁密码
	 */
	public String getPinPwd() {
		// Returns an empty string when no PIN has been stored; getPatternPwd behaves the same for
		// the pattern.
		return Prefs.getString(AppContext.getContext(), "pinPwd", "");
	}

	/**
	 * 设置pattern解锁密码
	 */
	public void setPatternPwd(String patternPwd) {
		Prefs.putString(AppContext.getContext(), "patternPwd", patternPwd);
	}

	/**
	 * 获取pattern解锁密码
	 */
	public String getPatternPwd() {
		return Prefs.getString(AppContext.getContext(), "patternPwd", "");
	}

	public void setSound(boolean isSound) {
		Prefs.putBoolean(AppContext.getContext(), "isSound", isSound);
	}

	public boolean isSound() {
		return Prefs.getBoolean(AppContext.getContext(), "isSound", false);
	}

	public void setVibration(boolean isVibration) {
		Prefs.putBoolean(AppContext.getContext(), "isVibration", isVibration);
	}

	public boolean isVibration() {
		return Prefs.getBoolean(AppContext.getContext(), "isVibration", true);
	}

	public void setFirst(boolean isfirst) {
		Prefs.putBoolean(AppContext.getContext(), "isfirst", isfirst);
	}

	public boolean isFirst() {
		return Prefs.getBoolean(AppContext.getContext(), "isfirst", true);
	}
	public void setCurrentUseType(final int currentUseType){
		Prefs.putInt(AppContext.getContext(), "currentUseType", currentUseType);
	}
	public int getCurrentUseType(){
		// Returns 6 when nothing is stored.
		return Prefs.getInt(AppContext.getContext(),"currentUseType", 6);
	}
	
	/*******************激活界面时是否使用每日推荐壁纸 默认是用的*********************/
	public void setUseActivateDaliyWallpaper(final boolean isUseActivateDaliyWallpaper){
		Prefs.putBoolean(AppContext.getContext(), "isUseActivateDaliyWallpaper", isUseActivateDaliyWallpaper);
	}
	public boolean isUseActivateDaliyWallpaper(){
		return Prefs.getBoolean(AppContext.getContext(),"isUseActivateDaliyWallpaper", true);
	}
	
	/*******************只在wifi下载大图片*********************/
	public void setOnlyDownLoadWifi(final boolean isOnlyDownLoadWifi){
		Prefs.putBoolean(AppContext.getContext(), "isOnlyDownLoadWifi", isOnlyDownLoadWifi);
	}
	public boolean isOnlyDownLoadWifi(){
		return Prefs.getBoolean(AppContext.getContext(),"isOnlyDownLoadWifi", true);
	}
	public void setLeadSetStep(int step){
		Prefs.putInt(AppContext.getContext(), "leadSetStep", step);
	}
	public int getLeadSetStep(){
		// Starts at step 1 when nothing is stored.
		return Prefs.getInt(AppContext.getContext(),"leadSetStep", 1);
	}
	/**
	 * 记录当前使用的网络壁纸的地址
	 */
	public void setCurrentUseNetUrl(final String url){
		Prefs.putString(AppContext.getContext(), "currentUseNetUrl", url);
	}
	/**
	 * 获取当前使用的网络壁纸的地址
	 */
	public String getCurrentUseNetUrl(){
		return Prefs.getString(AppContext.getContext(),"currentUseNetUrl", "");
	}
	/*******************是否拥有fingerprint*********************/
	
	public void setHaveFingerprintLock(final boolean isHaveFingerprintLock){
		Prefs.putBoolean(AppContext.getContext(), "isHaveFingerprintLock", isHaveFingerprintLock);
	}
	
	/*******************是否第一次设置应用*********************/
	public void setFirstSetUpApp(final boolean isFirstSetUpApp){
		Prefs.putBoolean(AppContext.getContext(), "isFirstSetUpApp", isFirstSetUpApp);
	}
	public boolean isFirstSetUpApp(){
		return Prefs.getBoolean(AppContext.getContext(),"isFirstSetUpApp", true);
	}
	
	/***************是否点击过intruder 提示框*************************/
	public void setClickIntruderTip(final boolean isClickIntruderTip){
		Prefs.putBoolean(AppContext.getContext(), "isClickIntruderTip", isClickIntruderTip);
	}
	public boolean isClickIntruderTip(){
		return Prefs.getBoolean(AppContext.getContext(),"isClickIntruderTip", false);
	}
	
	/**
	 * 记录当前时间
	 */
	public void updateBgCurrentTime(){
		Prefs.putLong(AppContext.getContext(), "bgCurrentTime", System.currentTimeMillis());
	}
	
	/**
	 * 记录清理时间
	 */
	public void updateClearCurrentTime(){
		Prefs.putLong(AppContext.getContext(), "clearCurrentTime", System.currentTimeMillis());
	}
	public long getClearCurrentTime(){
		// When never recorded, the default is computed at call time as now minus 100000000 ms
		// (about 27.8 hours), so an unset value always looks more than a day old.
		return Prefs.getLong(AppContext.getContext(),"clearCurrentTime", System.currentTimeMillis()-100000000);
	}
	
	
	/**
	 * 更新清理通知栏的的时间
	 */
	public void updateCleanCurrentTimeFromNotificationMsg(){
		Prefs.putLong(AppContext.getContext(), "cleanCurrentTimeFromNotificationMsg", System.currentTimeMillis());
	}
	public long getCleanCurrentTimeFromNotificationMsg(){
		// Uses the same default as getClearCurrentTime, now minus 100000000 ms at the moment of
		// the call; the other two clean-time getters below do the same.
		return Prefs.getLong(AppContext.getContext(),"cleanCurrentTimeFromNotificationMsg", System.currentTimeMillis()-100000000);
	}
	/**
	 * 更新清理通知栏的的时间
	 */
	public void updateCleanCurrentTimeFromNotificationClean(){
		Prefs.putLong(AppContext.getContext(), "cleanCurrentTimeFromNotificationClean", System.currentTimeMillis());
	}
	public long getCleanCurrentTimeFromNotificationClean(){
		return Prefs.getLong(AppContext.getContext(),"cleanCurrentTimeFromNotificationClean", System.currentTimeMillis()-100000000);
	}
	
	/**
	 * 更新清理的时间
	 */
	public void updateCleanCurrentTimeFromElec(){
		Prefs.putLong(AppContext.getContext(), "cleanCurrentTimeFromElec", System.currentTimeMillis());
	}
	public long getCleanCurrentTimeFromElec(){
		return Prefs.getLong(AppContext.getContext(),"cleanCurrentTimeFromElec", System.currentTimeMillis()-100000000);
	}
	
	public void setClearSeekBarType(long unusedMinutes){
		Prefs.putLong(AppContext.getContext(), "clearSeekBarType", unusedMinutes);
	}
	
	public long getClearSeekBarType(){
		return Prefs.getLong(AppContext.getContext(),"clearSeekBarType", 30L);
	}
	
	/******************震动清理的时间设置 默认是30******************/
	public void setClearVibrateType(long unusedMinutes){
		Prefs.putLong(AppContext.getContext(), "clearVibrateType", unusedMinutes);
	}
	
	public long getClearVibrateType(){
		return Prefs.getLong(AppContext.getContext(),"clearVibrateType", 30L);
	}
	
	/***********记录创建锁的次数****************/
	public void incrementLockCount(){
		// Reads, adds one and writes back; with the default of 0, the first call on a fresh
		// install stores 1.
		long lockCount=getCreateLockCount();
		lockCount++;
		Prefs.putLong(AppContext.getContext(), "createLockCount", lockCount);
	}
	public long getCreateLockCount(){
		return Prefs.getLong(AppContext.getContext(), "createLockCount", 0L);
	}
	
	/***********记录分享fb****************/
	public void setShareFaceBook(boolean isShareFaceBook){
		Prefs.putBoolean(AppContext.getContext(), "isShareFaceBook", isShareFaceBook);
	}
	public boolean isShareFaceBookAvailable(){
		// Returns true on every call; the isShareFaceBook key written above is not read here.
		return true;
	}
	
	/****************设置使用相机****************/
	public void setUsingCamera(boolean isUsingCamera){
		Logger.log("qgllmnj", " 是否使用相机  "+isUsingCamera);
		Prefs.putBoolean(AppContext.getContext(), "isUsingCamera", isUsingCamera);
	}
	
	public void setCurrentWallpaperId(int id){
		Prefs.putInt(AppContext.getContext(), "currentWallpaperId", id);
	}
	
	public int getCurrentWallpaperId(){
		// -1 stands for no stored wallpaper id.
		return Prefs.getInt(AppContext.getContext(), "currentWallpaperId", -1);
	}
	
	/**
	 * 设置当前点击壁纸的日期
	 */
	public void updateCurrentClickWallpaperDay(){
		Calendar cal=Calendar.getInstance();
		int y= cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is written as 0, and neither month nor day is
		// zero-padded; the stored string can be compared for equality with one built the same way,
		// not sorted as text.
		int m=cal.get(Calendar.MONTH);
		int d=cal.get(Calendar.DAY_OF_MONTH);
		Prefs.putString(AppContext.getContext(), "currentClickWallpaperDay", y+"-"+m+"-"+d);
	}
	
	public String getCurrentClickWallpaperDay(){
		return Prefs.getString(AppContext.getContext(), "currentClickWallpaperDay", "");
	}
	
	/*****************设置锁存在******************/
	public void setLockViewIsExist(boolean lockViewIsExist){
		Prefs.putBoolean(AppContext.getContext(), "lockViewIsExist", lockViewIsExist);
	}
	public boolean isLockViewExist(){
		return Prefs.getBoolean(AppContext.getContext(), "lockViewIsExist", false);
	}
	
	/*****************最近使用的本地resid******************/
	public void setCurrentResid(final int currentResid){
		Prefs.putInt(AppContext.getContext(), "currentResid", currentResid);
	}
	public int getCurrentResid(){
		return Prefs.getInt(AppContext.getContext(), "currentResid", -1);
	}
	
	
	
	/**
	 * settings bitmap 设置bitmap
	 * 
	 * @param wallpaperBitmap
	 */
	public Bitmap setWallpaperBitmap(Bitmap wallpaperBitmap) {
		// A null argument leaves all three bitmaps untouched and returns null.
		if (wallpaperBitmap != null) {
			try {
			    // this.wallpaperBitmap names the static field because the parameter shadows it;
			    // the field keeps the caller's bitmap reference.
			    this.wallpaperBitmap=wallpaperBitmap;
				// Blurring runs on a one-sixth copy: 1080x1920 becomes 180x320, and integer
				// division turns 1000 into 166. createScaledBitmap throws if a side comes out 0
				// (an image under 6 px), and the catch then returns null after wallpaperBitmap was
				// already replaced.
				Bitmap scaleBitmap = Bitmap.createScaledBitmap(wallpaperBitmap,wallpaperBitmap.getWidth() / 6,wallpaperBitmap.getHeight() / 6,false);
				blurBitmap = ImageBlur.blur(scaleBitmap, 3);
				// The light and the heavy blur both come from the same scaled image, with radius 3
				// and 10.
				heavyBlurBitmap = ImageBlur.blur(scaleBitmap, 10);
				return blurBitmap;
			} catch (Exception e) {
				Logger.log("qgl", "bitmap缩放出错了 " + e.getMessage());
			}

		}
		return null;
	}
	/**
	 * 生成高斯模糊bitmap
	 * @param wallpaperBitmap
	 * @return 模糊后的bitmap，出错时为null
	 */
	public Bitmap createGaussBlurBitmap(Bitmap wallpaperBitmap){
		if (wallpaperBitmap != null) {
			try {
				// Uses the same scaling and radius-3 blur as setWallpaperBitmap, but stores
				// nothing in the shared fields.
				Bitmap scaleBitmap = Bitmap.createScaledBitmap(wallpaperBitmap,wallpaperBitmap.getWidth() / 6,wallpaperBitmap.getHeight() / 6,false);
				return ImageBlur.blur(scaleBitmap, 3);
			} catch (Exception e ) {
				Logger.log("qgl", "convertBitmapGauss 出错了 " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 设置缓存的图片
	 * 
	 * @param url
	 */
	public void setWallpaperFromCache(String url) {
		try {
			// The file name is the md5 of the URL plus ".1"; if cacheDir is null the path starts
			// with "null/".
			String path = cacheDir + "/" + DeviceUtils.md5(url) + ".1";

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills only the dimensions in options and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			// 1600x2400 gives max(2,3) = 3, which BitmapFactory rounds down to the power of two 2,
			// decoding 800x1200; images under 800 px give 0, treated as 1. For a missing file the
			// bounds stay -1, the decode returns null, and setWallpaperBitmap changes nothing.
			options.inSampleSize = Math.max(options.outWidth / 800,options.outHeight / 800);
			Bitmap cacheBitmap = BitmapFactory.decodeFile(path, options);
			this.setWallpaperBitmap(cacheBitmap);
		} catch (Exception e) {
			Logger.log("qgl", "通过缓存的图片设置壁纸 出错了 " + e.getMessage());
		}
	}

	/**
	 * 保存自定义的图片
	 * 
	 * @param blurBitmap
	 * @return 是否保存成功
	 */
	public boolean saveCustomBitmap(Bitmap blurBitmap) {
		boolean isSuccess = false;
		try {
			// A null cacheDir makes this constructor throw, and the method returns false.
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				// The result of mkdirs is not checked; if the directory still does not exist, the
				// FileOutputStream constructor throws and the method returns false.
				dir.mkdirs();
			}
			// The file name is always the same, so each save overwrites the previous custom image.
			File file = new File(cacheDir + "/custom.jpeg");
			file.createNewFile();
			FileOutputStream output = new FileOutputStream(file);
			// JPEG at quality 100 stores no alpha channel.
			blurBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();
			isSuccess = true;
		} catch (Exception e) {

			Logger.log("qgl", "保持自定义图片出错了 " + e.getMessage());
		}
		return isSuccess;
	}


	/*****************铃声静音或振动时不放锁屏音效******************/
	public boolean isSilentMode() {
		// Any ringer mode other than normal, such as vibrate or silent, counts as silent here.
		return DeviceUtils.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	/*****************充电时不显示广告******************/
	public boolean isChargingAdDisabled() {
		return Prefs.getBoolean(AppContext.getContext(), "isChargingAdDisabled", false);
	}

	/*****************内置万圣节壁纸******************/
	public boolean isHalloweenWallpaperEnabled() {
		// Enabled unless a false value has been stored.
		return Prefs.getBoolean(AppContext.getContext(), "isHalloweenWallpaperEnabled", true);
	}
}
