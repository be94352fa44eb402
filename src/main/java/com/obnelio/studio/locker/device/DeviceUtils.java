/*
 * Static helpers that read and change device state (Wi-Fi, Bluetooth, ringer, volume, brightness,
 * torch), list installed and running non-system apps, measure memory and screen size, convert
 * units and dates, and look up location by public IP. Most helpers reach the system through
 * AppContext.getContext(); the brightness helpers also need LockSettings.contentResolver and
 * LockSettings.currentWindow set beforehand. The torch helpers share one static Camera that
 * setFlashOn(true) opens and keeps, and that setFlashOn(false) releases. getRunningAppPids feeds
 * killRunningApps, getInstalledApps feeds searchApps, and fetchPublicIp feeds fetchIpLocation,
 * which writes its results to Prefs under the same key that getLocationAdminArea uses.
 */
package com.obnelio.studio.locker.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Address;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.obnelio.studio.locker.bean.AppEntity;
import com.obnelio.studio.locker.location.LocationTracker;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.applock.data.AppModel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

	/** The IP look-ups; the system properties ipinfo.url and ip.whois.url point them at another server. */
	private static String ipInfoBaseUrl() {
		return System.getProperty("ipinfo.url", "https://ipinfo.io/");
	}
    /**
     * Scales by the system display density and adds 0.5 so a later truncation rounds to nearest;
     * with density 2.0, 10 dp gives 20.5 here.
     */
    public static float dpToPxFloat(final float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density + 0.5f;
    }

	/**
	 * Same formula as dpToPxFloat but truncated, so the added 0.5 rounds: density 2.0 and 10 dp
	 * give 20, density 1.5 and 3 dp give 4.5+0.5=5.
	 */
	public static int dpToPxInt(final float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}


	 /**
	  * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
	  * charset, or "" if anything throws (a null argument included).
	  */
	 public static String md5(String string) {
		    String ret = "";
		    try {
		    byte[] hash = null;
		    MessageDigest digest = MessageDigest.getInstance("MD5");
		     digest.update(string.getBytes());
		    hash = digest.digest();

		    StringBuffer hexString = new StringBuffer("");
		    for (int i = 0; i < hash.length; i++) {
		     // A Java byte is signed, so adding 256 maps -1 to 255 ("ff"); values below 16 get a
		     // leading zero, so byte 10 becomes "0a" rather than "a".
		     int cc = hash[i];
		            if(cc < 0)
		             cc+= 256;
		     if (cc < 16)
		      hexString.append("0");
		     hexString.append(Integer.toHexString(cc));
		    }

		        ret = hexString.toString();
		     } catch (Exception e) {
			}
		    return ret;
		}
	
	public static void clearView(View v) {
	}


		/**
		 * Walks the view tree depth first and gives every TextView the asset font "font.otf" plus
		 * fake bold; each recursive call has its own try, so a failure on one child is logged and
		 * its siblings are still processed.
		 */
		public static void applyBoldFont(View v) {
			
			try {
				
				if (v instanceof ViewGroup) {
					ViewGroup parent = (ViewGroup) v;
					for (int i = 0; i < parent.getChildCount(); i++) {
						applyBoldFont(parent.getChildAt(i));
					}
					
				} else if (v instanceof TextView) {
					((TextView)v).setTypeface(Typeface.createFromAsset(AppContext.getContext().getAssets(), "font.otf"));
					  ((TextView)v).getPaint().setFakeBoldText(true); 
				}
				
			} catch (Exception e) {
				Log.e("qgl", String.format("Error occured when trying to apply %s font for %s view", "font.otf", v));
				e.printStackTrace();
			}
		}
	
	  /**
	   * A null drawable yields a new transparent 1x1 bitmap, and a BitmapDrawable returns the
	   * bitmap it already holds without drawing; any other drawable is rendered at its intrinsic
	   * size onto a fresh ARGB_8888 bitmap.
	   */
	  public static Bitmap drawableToBitmap(Drawable drawable) 
	    { 
	        Bitmap bitmap; 
	        if(drawable == null) 
	        { 
	            bitmap = Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888); 
	            return bitmap;
	        } 
	        if (drawable instanceof BitmapDrawable) 
	        { 
	            return ((BitmapDrawable)drawable).getBitmap(); 
	        } 
	    
	        // colours and shapes have no size of their own (-1): draw them on a single pixel
	        int intrinsicWidth = Math.max(drawable.getIntrinsicWidth(), 1); 
	        int intrinsicHeight = Math.max(drawable.getIntrinsicHeight(), 1); 
	      
	            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888); 
	       
	        
	        Canvas canvas = new Canvas(bitmap); 
	        // Bounds must be set before draw, or the drawable paints into its current bounds,
	        // which may be empty.
	        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight); 
	        
	        drawable.draw(canvas); 
	     
	        return bitmap; 
	    } 
	  
	
	  
	/**
	 * Joins the year, month and day-of-month fields as Calendar reports them with "-", without
	 * zero padding.
	 */
	public static String getTodayDate() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH )+ "-"
				+ cal.get(Calendar.DAY_OF_MONTH);

	}
	/**
	 * Truncates toward zero, so 9 minutes 59 seconds counts as 9; the result is negative when
	 * date2 is before date1, and very large gaps overflow the int cast.
	 */
	public static int minutesBetween(Date date1, Date date2)
	{
	Logger.log("qglmainad", "date2.getTime()=" + date2.getTime() + " date1.getTime()=" + date1.getTime());
	return (int) ((date2.getTime() - date1.getTime())/(1000L*60));

	}
	
		 /**
		  * Returns up to 8 running, non-system apps, deduplicated by label, skipping processes
		  * whose name has no ApplicationInfo and one hard-coded package. Before Lollipop it uses
		  * ActivityManager; from Lollipop on it uses the AndroidProcesses library and returns null
		  * when that list is empty.
		  */
		 public static ArrayList<AppEntity> getRunningApps() {
				ArrayList<AppEntity> runningApps = new ArrayList<AppEntity>();
				ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
				 PackageManager pm = AppContext.getContext().getPackageManager();
				AppInfoLoader mAppLoader = new AppInfoLoader(
						AppContext.getContext());
				
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					List<ActivityManager.RunningAppProcessInfo> procList = activityManager
							.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo proc : procList) {
						ApplicationInfo appInfo = mAppLoader
								.getApplicationInfo(proc.processName);
						if (appInfo == null) {
							continue;
						}
						// Entries with a null appInfo were already skipped above, so this only
						// tests the system flag or the excluded package name.
						if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
								|| appInfo.packageName
								.equals("com.fancy.locker")) {
							continue;
						}
						
						
						// The cap is checked after filtering, so the loop ends at the first
						// qualifying process met once 8 apps are stored.
						if (runningApps.size() == 8) {
							break;
						}
						boolean isExisted = false;
						// Label comparison means two packages with the same visible name keep only
						// the first one seen.
						for(AppEntity es:runningApps){
							
							if(es.getAppName().equals(appInfo.loadLabel(pm).toString())){
								isExisted = true;
								break;
							}
						}
						
						
						if(!isExisted){
							AppEntity obj = new AppEntity();
							obj.setAppIcon(appInfo.loadIcon(pm));
							obj.setAppName(appInfo.loadLabel(pm)
									.toString());
							obj.setPackageName(appInfo.packageName);
							runningApps.add(obj);
						}
					
					}
				} else {
					List<AndroidAppProcess> processes = AndroidProcesses
							.getRunningAppProcesses();
					if (processes.isEmpty() || processes.size() == 0) {
						return null;
					} else {
						for (AndroidAppProcess process : processes) {
							ApplicationInfo appInfo = mAppLoader
									.getApplicationInfo(process.name);
							if (appInfo == null) {
								continue;
							}

							
							if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 
									|| appInfo.packageName
									.equals("com.fancy.locker")) {
								continue;
							}
					
							
							if (runningApps.size() == 8) {
								break;
							}
							boolean isExisted = false;
							for(AppEntity es:runningApps){
								
								if(es.getAppName().equals(appInfo.loadLabel(pm).toString())){
									isExisted = true;
									break;
								}
							}
							
							if(!isExisted){
								AppEntity obj = new AppEntity();
								obj.setAppIcon(appInfo.loadIcon(pm));
								obj.setAppName(appInfo.loadLabel(pm)
										.toString());
								obj.setPackageName(appInfo.packageName);
								runningApps.add(obj);
							}
							
						
						}
						return runningApps;
					}
				}
				return runningApps;

		 }
		 
			 /**
			  * Applies the same filters as getRunningApps but keeps every matching pid, with no
			  * cap and no label deduplication; from Lollipop on an empty process list gives null
			  * instead of an empty list.
			  */
			 public static ArrayList<Integer> getRunningAppPids() {

				 ArrayList<Integer> runningApps = new ArrayList<Integer>();
			 	ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
				AppInfoLoader mAppLoader = new AppInfoLoader(
					AppContext.getContext());
			 	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			 	List<ActivityManager.RunningAppProcessInfo> procList = activityManager
				.getRunningAppProcesses();
			 	for (ActivityManager.RunningAppProcessInfo proc : procList) {
				ApplicationInfo appInfo = mAppLoader
				.getApplicationInfo(proc.processName);
				if (appInfo == null) {
				continue;
			 	}
				if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
				|| appInfo.packageName
				.equals("com.fancy.locker")) {
				continue;
			 	}
			 		  
				runningApps.add(proc.pid);
			
				}
			 	} else {
			 	List<AndroidAppProcess> processes = AndroidProcesses
				.getRunningAppProcesses();
			 	if (processes.isEmpty() || processes.size() == 0) {
				return null;
			 	} else {
				for (AndroidAppProcess process : processes) {
				ApplicationInfo appInfo = mAppLoader
				.getApplicationInfo(process.name);
				if (appInfo == null) {
				continue;
			 	}
				if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
				|| appInfo.packageName
				.equals("com.fancy.locker")) {
				continue;
			 	}
			 	
			 	runningApps.add(process.pid);
			 	
			 	
			 	}
			 	
			 	}
			 	}
			 	return runningApps;
			 	}
		
		
	/**
	 * Locks on the class so concurrent callers build their lists one at a time. Keeps the order of
	 * getNonSystemPackages and drops any package whose label matches one already added, so the
	 * first of two same-named apps wins.
	 */
	public static ArrayList<AppEntity> getInstalledApps() {
		synchronized(DeviceUtils.class){
			ArrayList<AppEntity> apps = new ArrayList<AppEntity>();
			PackageManager pm = AppContext.getContext().getPackageManager();
			List<PackageInfo> packageInfos = getNonSystemPackages(AppContext.getContext());
			
			for (int index = 0; index < packageInfos.size(); index++) {
				
				PackageInfo packageInfo = packageInfos.get(index);
				
				boolean isExisted = false;
			
					for(AppEntity es:apps){
						
						if(es.getAppName().equals(pm.getApplicationLabel(
								packageInfo.applicationInfo).toString())){
							isExisted = true;
							break;
						}
					}
					
					
				if (!isExisted) {
					AppEntity appEntity = new AppEntity();
					appEntity.setAppIcon(pm
							.getApplicationIcon(packageInfo.applicationInfo));
					appEntity.setAppName(pm.getApplicationLabel(
							packageInfo.applicationInfo).toString());
					appEntity.setPackageName(packageInfo.applicationInfo.packageName);
					apps.add(appEntity);
				}
			}
	
			return apps;
	
		}
	}
	
	
	
	/**
	 * limit counts scanned packages, not returned apps: with limit 10, duplicates by label and
	 * this app's own package (excluded only here) can leave fewer than 10 entries. Limit 0 returns
	 * an empty list, and a negative limit never matches the index, so every package is scanned.
	 */
	public static ArrayList<AppEntity> getInstalledAppsLimited(int limit) {
		synchronized(DeviceUtils.class){
			ArrayList<AppEntity> apps = new ArrayList<AppEntity>();
			PackageManager pm = AppContext.getContext().getPackageManager();
			List<PackageInfo> packageInfos = getNonSystemPackages(AppContext.getContext());
			
			for (int index = 0; index < packageInfos.size(); index++) {
				if(index == limit){
					break;
				}
				PackageInfo packageInfo = packageInfos.get(index);
				
				boolean isExisted = false;
			
					for(AppEntity es:apps){
						
						if(es.getAppName().equals(pm.getApplicationLabel(
								packageInfo.applicationInfo).toString())){
							isExisted = true;
							break;
						}
					}
					
					
				if (!isExisted && !packageInfo.packageName.equals(AppContext.getContext().getPackageName())) {
					AppEntity appEntity = new AppEntity();
					appEntity.setAppIcon(pm
							.getApplicationIcon(packageInfo.applicationInfo));
					appEntity.setAppName(pm.getApplicationLabel(
							packageInfo.applicationInfo).toString());
					appEntity.setPackageName(packageInfo.applicationInfo.packageName);
					apps.add(appEntity);
				}
			}
	
			return apps;
	
		}
	}
	
		/**
		 * Case-insensitive substring match over a freshly built installed-app list, stopping at 8
		 * matches; an empty name matches every label, so it returns the first 8 apps.
		 */
		public static ArrayList<AppEntity> searchApps(String name) {
			ArrayList<AppEntity> entities = new ArrayList<AppEntity>();

			for (AppEntity entity : getInstalledApps()) {
				Logger.log("qgl",
						"entity.getAppName() = " + entity.getAppName()
								+ " entity.getAppName().toLowerCase() = "
								+ entity.getAppName().toLowerCase() + "  name="
								+ name + " name.toLowerCase()=" + name.toLowerCase());
				if (entity.getAppName().toLowerCase().contains(name.toLowerCase())) {
					entities.add(entity);
					
					if (entities.size() == 8) {
						break;
					}
				}
			}

			return entities;
		}
	
	/**
	 * Keeps models whose label contains the trimmed, lowercased name, in list order, at most 8;
	 * the break on the eighth match skips that match's log line only.
	 */
	public static ArrayList<AppModel> filterAppModels(String name,List<AppModel> list)
	{
		
		Logger.log("list:"+list.size());
		ArrayList<AppModel> kList = new ArrayList<AppModel>();
		Logger.log("start");
		Logger.log("name"+name);
		Logger.log("list:"+list.toString());
		for (AppModel appModel : list) {
			Logger.log("appname:"+appModel.getLabel());
			if (appModel.getLabel().toLowerCase().contains(name.trim().toLowerCase())) {
				kList.add(appModel);
				if (kList.size() == 8) {
					break;
				}
				
				Logger.log("appmodel:"+appModel.getLabel().toString());
			}
		}
		
		Logger.log("stop");
		return kList;
		
	}

	private static List<PackageInfo> getNonSystemPackages(Context context) {
		List<PackageInfo> packages = new ArrayList<PackageInfo>();
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		for (int index = 0; index < packageInfos.size(); index++) {
			PackageInfo info = packageInfos.get(index);
			Logger.log("ccc", info.packageName + info.applicationInfo.name);
			// A package counts as non-system when its FLAG_SYSTEM bit is clear.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				packages.add(info);
			}
		}

		return packages;
	}
	
	
	/**
	 * Pixel height of the default display as reported by its DisplayMetrics.
	 */
	public static int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) AppContext.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) AppContext.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}


	public static boolean isWifiOn() {

		WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);

		return wifiManager.isWifiEnabled();

	}

	  /**
	   * False when there is no active network; otherwise whatever isAvailable reports for it.
	   */
	  public static boolean isNetworkAvailable() {
		    Context context = AppContext.getContext();
		    ConnectivityManager connectivity = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info = connectivity.getActiveNetworkInfo();
		    if (info != null) {
		      return info.isAvailable();
		    }
		    return false;
		  }
	
	/**
	 * Returns true whenever the call does not throw, regardless of the boolean that
	 * WifiManager.setWifiEnabled itself returns.
	 */
	public static boolean setWifiEnabled(boolean isOn) {

		try {
			
			WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
			if (isOn) {

				wifiManager.setWifiEnabled(true);
			} else {

				wifiManager.setWifiEnabled(false);
			}

			return true;
		} catch (Exception e) {
			Logger.log("qgl", "\u8bbe\u7f6ewifi\u51fa\u9519  " + e.getMessage());
		}

		return false;

	}

	/**
	 * True only when an active network exists and its type is TYPE_MOBILE.
	 */
	public static boolean isMobileNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager)AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
		if(activeNetInfo != null &&
		activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		return true;
		} else {
		return false;
		} 
		}
	
	/**
	 * getDefaultAdapter is null on hardware without Bluetooth, which counts as disabled.
	 */
	public static boolean isBluetoothEnabled(){

		BluetoothAdapter mAdapter = BluetoothAdapter
				.getDefaultAdapter();

		if (mAdapter == null)
			return false;

		return mAdapter.isEnabled();

	}
	
	
	public static int getRingerMode() {
		
		AudioManager audioManager = (AudioManager)AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();
		 
		}
	
	/** Plays a sound once; its player is released when it completes, and a sound that can't be played is skipped. */
	public static void playOnce(int rawId) {
		MediaPlayer player = MediaPlayer.create(AppContext.getContext(), rawId);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	public static void setRingerMode(int mode) {
		
		AudioManager audioManager = (AudioManager)AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(mode);
		 
		}
	
	/**
	 * Returns the adapter's own enable()/disable() result, or false when the device has no
	 * adapter.
	 */
	public static boolean setBluetoothEnabled(boolean enabled){

		BluetoothAdapter mAdapter = BluetoothAdapter
				.getDefaultAdapter();
		
		if (mAdapter != null) {
			return enabled ? mAdapter.enable() : mAdapter.disable();
		} else {
			return false;
		}
    }
	
	/**
	 * Shared by isFlashOn and setFlashOn; it stays open while the torch is lit and is null
	 * otherwise.
	 */
	private static Camera camera;

	  /**
	   * Scans the system feature list for the camera-flash feature rather than opening a camera.
	   */
	  public static boolean hasFlash() {
	    PackageManager pm = AppContext.getContext().getPackageManager();
	    if (pm != null) {
	      FeatureInfo[] fs = pm.getSystemAvailableFeatures();
	      if (fs != null) {
	        for (FeatureInfo f : fs) {
	          if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
	            return true;
	          }
	        }
	      }
	    }
	    return false;

	  }

	  /**
	   * Opens the shared camera if needed and reads its flash mode; anything other than torch
	   * releases it again. A camera another process holds makes Camera.open throw, which is logged
	   * and reported as false.
	   */
	  public static boolean isFlashOn() {

	    boolean isON = false;

	    try {
	      if (camera == null) {
	        camera = Camera.open();
	      }

	      String flashMode = camera.getParameters().getFlashMode();
	      
	      if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
	        // the torch stays on only while this camera is held
	        isON = true;
	      } else {
	        camera.release();
	        camera = null;
	      }

	    } catch (Exception e) {
	    	
	    	  Logger.log("qgl", "获取闪光灯状态出错了" + e.getMessage());
	    } 

	    return isON;
	  }

	  /**
	   * Turning on sets torch mode and starts a preview on a dummy SurfaceTexture; turning off
	   * stops the preview and releases the shared camera. Any failure is logged and returns false,
	   * and the camera field keeps whatever state it had reached.
	   */
	  public static boolean setFlashOn(boolean on) {
	    try {
	      if (camera == null) {
	        camera = Camera.open();
	      }

	      Camera.Parameters parameters = camera.getParameters();
	      if (on) {
	        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	        camera.setParameters(parameters);
	        camera.setPreviewTexture(new SurfaceTexture(0));
	        camera.startPreview();

	      } else {
	        camera.stopPreview();
	        camera.release();
	        camera = null;
	      }

	      return true;
	    } catch (Exception e) {
	    	  Logger.log("qgl", "设置闪光灯状态出错了" + e.getMessage());
	    }

	    return false;

	  }
		/**
		 * Parses a yyyy/MM/dd string and returns it as two-digit month and day, "MM/dd"; an
		 * unparseable string throws ParseException to the caller.
		 */
		public static String formatMonthDay(String time)
				throws java.text.ParseException {

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
			Date mDate = sdf1.parse(time);
			String month = String.format(Locale.ENGLISH, "%tm", mDate);
			String day = String.format(Locale.ENGLISH, "%td", mDate);

			return month + "/" + day;
		}
	
	
	/**
	 * The system brightness runs 0-255 and is scaled to a percent and truncated, so 128 gives 50;
	 * any failure, such as an unset content resolver, also returns 50.
	 */
	public static int getScreenBrightnessPercent() {
		int light = 0;
		try {

			
			
			light = Settings.System.getInt(LockSettings.contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
			Logger.log("qgl", "\u5c4f\u5e55\u7684\u5f53\u524d\u4eae\u5ea6= " + (int) ((light / 255f) * 100));
			return (int) ((light / 255f) * 100);

		} catch (Exception e) {
			Logger.log("qgl", "\u83b7\u53d6\u5c4f\u5e55\u7684\u5f53\u524d\u4eae\u5ea6\u51fa\u9519\u4e86 " + e.getMessage());
		}
		return 50;
	}

	/**
	 * Returns the raw STREAM_SYSTEM volume index, not a scaled percent; 50 is returned only when
	 * the lookup throws.
	 */
	public static int getSystemVolumePercent() {
		try {

			AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
			
			Logger.log("qgl", "\u7cfb\u7edf\u7684\u5f53\u524d\u58f0\u97f3= " + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
			return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

		} catch (Exception e) {
			Logger.log("qgl", "\u83b7\u53d6\u7cfb\u7edf\u5f53\u524d\u58f0\u97f3\u51fa\u9519\u4e86 " + e.getMessage());
		}
		return 50;
	}

	/**
	 * Like getSystemVolumePercent but for STREAM_RING: the raw index is returned, with 50 on
	 * failure.
	 */
	public static int getRingVolumePercent() {
		try {
			AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);

			Logger.log("qgl", "\u7cfb\u7edf\u7684\u5f53\u524d\u94c3\u58f0\u97f3\u91cf= " + audioManager.getStreamVolume(AudioManager.STREAM_RING));
			return audioManager.getStreamVolume(AudioManager.STREAM_RING);

		} catch (Exception e) {
			Logger.log("qgl", "\u83b7\u53d6\u7cfb\u7edf\u5f53\u524d\u94c3\u58f0\u51fa\u9519\u4e86 " + e.getMessage());
		}
		return 50;
	}
	
	/**
	 * Applies the percent twice, to the current window as a 0-1 fraction and to the system setting
	 * on a 0-255 scale, so 60 gives 0.6 and 153. It needs LockSettings.currentWindow and
	 * contentResolver set; failures, including missing settings permission, are only logged.
	 */
	public static void setScreenBrightnessPercent(int light) {
		try {
			
			int mode = Settings.System.getInt(LockSettings.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);  
			
			// Automatic brightness would override the manual value, so switch it off first
			if(mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
				Settings.System.putInt(LockSettings.contentResolver,Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			
		    Window window = LockSettings.currentWindow;  
		    WindowManager.LayoutParams layoutParams = window.getAttributes();  
		    layoutParams.screenBrightness = ((float) light / 100);  
		    window.setAttributes(layoutParams);  
		    
			Settings.System.putInt(LockSettings.contentResolver, Settings.System.SCREEN_BRIGHTNESS,
					(int) (255 * light / 100f));

		} catch (Exception e) {
			Logger.log("qgl", "\u8bbe\u7f6e\u5c4f\u5e55\u4eae\u5ea6\u51fa\u95ee\u9898\u4e86 " + e.getMessage());
		}
	}

	public static void setSystemVolumePercent(int volume) {

		// Divides the percent by 14 and truncates, so 100 gives index 7 and 70 gives 5; the flags
		// argument 0 changes the volume without showing UI.
		int index = (int) (volume / 14f);

		Logger.log("qgl", "\u8bbe\u7f6e\u94c3\u58f0\u97f3\u91cf\u4e3a  " + index);
		AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, index,
				0);

	}
	
	
	public static void setRingVolumePercent(int volume) {

		// Same percent-to-index mapping as setSystemVolumePercent, applied to the ring stream.
		int index = (int) (volume / 14f);

		Logger.log("qgl", "\u8bbe\u7f6e\u94c3\u58f0\u97f3\u91cf\u4e3a  " + index);
		AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, index,
				0);

	}

   private static long getAvailableMemoryMb() {
        ActivityManager am = (ActivityManager)AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        
        // Integer division of bytes by 1 MiB, so any remainder below a megabyte is dropped.
        return mi.availMem / (1024 * 1024); 
    }
 
   /**
    * Euclidean distance truncated to an int: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
    */
   public static int pointDistance(Point a, Point b) {
		 double x1 = a.x;
		 double y1 = a.y;
		 double x2 = b.x;
		 double y2 = b.y;

		    double x = (x1 > x2) ? (x1 - x2)
		                : (x2 - x1);
		    double y = (y1 > y2) ? (y1 - y2)
		                : (y2 - y1);
		    double distance = Math.sqrt(x * x + y * y);

		    return (int) distance;
	}
   
   /**
    * Both axes must fall strictly between 200 and 600 px from the centre, on either side. For
    * width 1080 (centre 540) an accepted x lies in 0-339 or 741-1079; the placeholder 1000000
    * coordinates are always replaced before return.
    */
   public static Point randomPointAwayFromCenter(int screenWidth, int screenHeight) {
	   
	   
	   Random random1, random2;
	   Point center = new Point(screenWidth / 2, screenHeight / 2);
	   Point randomPoint = new Point(1000000, 1000000);
	   
	   random1 = new Random();
	   random2 = new Random();
	   
	   // Retry until both coordinates lie 200-600 px away from the centre
	   while (true) {
		   int rx = random1.nextInt(screenWidth);
		   int ry = random2.nextInt(screenHeight);
		   
		   if ((rx>(center.x - 600)&&rx<(center.x - 200)||rx<(center.x + 600)&&rx>(center.x + 200))&&(ry>(center.y - 600)&&ry<(center.y - 200)||ry<(center.y + 600)&&ry>(center.y + 200))) {
			   randomPoint.x = rx;
			   randomPoint.y = ry;
			   break;
		   }
	   }
	   
	   return randomPoint;
	   		
   }

    
    /**
     * Parses the second whitespace-separated field of the first meminfo line as kB and converts it
     * to MB: 3907680 kB becomes 4001464320 bytes and then 3816 MB. Any failure leaves 0, which is
     * returned unchanged.
     */
    public static long getTotalMemoryMb() {
        long initialMemory = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // The first line of /proc/meminfo holds the total memory in kB
            String line = reader.readLine();
            String[] fields = line.split("\\s+");

            for (String num : fields) {
                Log.i(line, num + "\t");
            }
            
            // Multiplying by 1024L makes the product long, so large kB counts do not overflow an
            // int.
            initialMemory = Integer.valueOf(fields[1]).intValue() * 1024L;
            reader.close();

        } catch (Exception e) {
            
        }
        
        return initialMemory / (1024 * 1024);
    }
    
    /**
     * Used share of total memory, truncated: 3816 MB total with 1200 MB available gives
     * (2616*100)/3816 = 68.
     */
    public static int getMemoryUsagePercent(){
    	int percent = 0;
    	
    	Logger.log("qgl", "\u53ef\u7528\u5185\u5b58="+Math.abs(getAvailableMemoryMb())+"  \u603b\u5185\u5b58="+Math.abs(getTotalMemoryMb()));
    	percent = (int)(( (Math.abs(getTotalMemoryMb()) - Math.abs(getAvailableMemoryMb())) * 100f) / Math.abs(getTotalMemoryMb()));
    	
    	return percent;
    	
    }
 

	/**
	 * Kills each pid from getRunningAppPids; a null list throws inside the try and is only logged,
	 * so nothing is killed then.
	 */
	public static void killRunningApps() {
		
	ArrayList<Integer> pids = getRunningAppPids();
	
	try {
		for (int i = 0; i < pids.size(); i++) {
			
			 android.os.Process.killProcess(pids.get(i));

		 	Logger.log("qgl", "\u6b63\u5728\u5220\u9664\u8fd0\u884c\u7684\u7a0b\u5e8f   \u7a0b\u5e8f\u7684processid= " + pids.get(i));
		}

		} catch (Exception e) {
			Logger.log("qgl", "\u5220\u9664\u8fd0\u884c\u7684\u7a0b\u5e8f \u51fa\u9519\u4e86 " + e.getMessage());
		}
		
	}
	
	
	
	/**
	 * True once at least 10 whole minutes have passed since the stored clean time; 9.5 minutes
	 * gives 9 and returns false.
	 */
	public static boolean needsCleanup() {
        Date firstDate = new Date(
                LockSettings.getInstance().getClearCurrentTime());
        Date secondDate = new Date();
        
              
        Logger.log("qgl", "\u4e0a\u6b21\u6e05\u7406\u7684\u65f6\u95f4\uff1a" + firstDate.toString() + "  \u5f53\u524d\u65f6\u95f4\uff1a"
                + secondDate.toString() + "\u76f8\u5dee\u5206\u949f\uff1a" + minutesBetween(firstDate, secondDate));
     return minutesBetween(firstDate, secondDate) >= 10;
    }
    /**
     * Same 10-minute rule as needsCleanup, against the clean time stored for the
     * notification-message path.
     */
    public static boolean needsCleanupFromNotificationMsg() {
	        Date firstDate = new Date(
	                LockSettings.getInstance().getCleanCurrentTimeFromNotificationMsg());
	        Date secondDate = new Date();


	        return minutesBetween(firstDate, secondDate) >= 10;
	    }
	 /**
	  * Same 10-minute rule, against the clean time stored for the notification-clean path.
	  */
	 public static boolean needsCleanupFromNotificationClean() {
	        Date firstDate = new Date(
	                LockSettings.getInstance().getCleanCurrentTimeFromNotificationClean());
	        Date secondDate = new Date();



	        return minutesBetween(firstDate, secondDate) >= 10;
	    }
	 /**
	  * Same 10-minute rule, against the clean time stored for the elec path.
	  */
	 public static boolean needsCleanupFromElec() {
	        Date firstDate = new Date(
	                LockSettings.getInstance().getCleanCurrentTimeFromElec());
	        Date secondDate = new Date();


	        return minutesBetween(firstDate, secondDate) >= 10;
	    }

	/**
	 * Returns "" when the tracker has no address; otherwise it also stores the admin area under
	 * "tudeLatlon", the key fetchIpLocation fills with the IP region.
	 */
	public static String getLocationAdminArea() {
		Logger.log("getLocation");
		String adminArea="";
		Address address=LocationTracker.getInstance().getAddress();
		Logger.log("a:"+address);
		if (address != null) {
			adminArea = address.getAdminArea();



			Prefs.putString(AppContext.getContext(), "tudeLatlon", adminArea);
		}

		return adminArea;
	}


	/**
	 * Looks up the public IP, then asks the ipinfo service for it and reads "region" and "loc".
	 * Prefs are written only after both keys parse, so an empty response, a missing key or any
	 * network error returns false and leaves the stored values as they were.
	 */
	public static boolean fetchIpLocation() {
		boolean found=false;
		try {
			Logger.log("weatherErr", "getIpTude:");
			String ip=fetchPublicIp();
			Logger.log("weatherErr", "cityurl:" + ip);
			String ipInfo= HttpClient.get(ipInfoBaseUrl()+URLEncoder.encode(ip, "UTF-8")+"/json");
			if(!TextUtils.isEmpty(ipInfo)){
				Logger.log("weatherErr", "ipBean:" + ipInfo);
				JSONObject jsonObject=new JSONObject(ipInfo);
				String province=jsonObject.getString("region");
				String latLon=jsonObject.getString("loc");
				Logger.log("weatherErr", "latLon:" + latLon);
				Prefs.putString(AppContext.getContext(), "latLon", latLon);
				Prefs.putString(AppContext.getContext(), "tudeLatlon", province);
				found=true;

			}
		} catch (Exception e) {
			Logger.log("e:" + e);

		}
		return found;
	}
	/**
	 * Reads the sticky battery broadcast without registering a receiver; AC and USB count as
	 * charging, and wireless counts too above Jelly Bean.
	 */
	public static boolean isCharging(){
		boolean result = false;
		Intent intent= AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent != null) {
			int plugged= intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,-1);
			result = plugged==BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
				result = result || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
		}
		return result;
	}
	/**
	 * Width in density-independent pixels: 1080 px at density 3.0 gives 360.
	 */
	public static float getScreenWidthDp() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) AppContext.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		Logger.log("qgl", "\u5c4f\u5e55\u7684\u5bbd=" + dm.widthPixels + " \u5c4f\u5e55\u7684\u9ad8=" + dm.heightPixels);
		return (dm.widthPixels / dm.density);
	}

	/**
	 * Compares raw pixels, not dp, against 650, so a 720 px wide phone counts as wide.
	 */
	public static boolean isWideScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) AppContext.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		Logger.log("qgl", "\u5c4f\u5e55\u7684\u5bbd=" + dm.widthPixels + " \u5c4f\u5e55\u7684\u9ad8=" + dm.heightPixels);
		return dm.widthPixels > 650;
	}
    /**
     * Returns null when the asset can't be opened or decoded; the stream is closed only on the
     * success path.
     */
    public static Bitmap loadAssetBitmap(String fileName) {
        AssetManager mgr = AppContext.getContext().getResources().getAssets();
        Bitmap image = null;
        try {
            InputStream inputStream = mgr.open(fileName);
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
    /**
     * Besides CJK ideographs it also accepts general punctuation, CJK symbols and half/full-width
     * forms, so '…' returns true while ASCII 'a' returns false.
     */
    public static boolean isCjkChar(char charT) {
        final Character.UnicodeBlock currentCharBlock = Character.UnicodeBlock
                .of(charT);
        if ((currentCharBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (currentCharBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (currentCharBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (currentCharBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION)
                || (currentCharBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (currentCharBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS))
            return true;
        else
            return false;
    }
    /**
     * Formats epoch milliseconds as 24-hour "HH:mm" in the default time zone.
     */
    public static String formatTime(long time) {
        SimpleDateFormat sDate = new SimpleDateFormat("HH:mm", Locale.US);
        return sDate.format(time);
    }
    /**
     * Calendar numbering, with 1 for Sunday through 7 for Saturday.
     */
    public static int getDayOfWeek() {
        Calendar mCalendar = Calendar.getInstance();
        return mCalendar.get(Calendar.DAY_OF_WEEK);
    }

	/**
	 * The host can be overridden with the ip.whois.url system property; a response without an "ip"
	 * field throws JSONException to the caller.
	 */
	public static String fetchPublicIp() throws JSONException {
		String result= HttpClient.get(System.getProperty("ip.whois.url", "https://whois.pconline.com.cn") + "/ipJson.jsp?json=true");
		JSONObject jsonObject= new JSONObject(result);
		return jsonObject.getString("ip");


	}
}
