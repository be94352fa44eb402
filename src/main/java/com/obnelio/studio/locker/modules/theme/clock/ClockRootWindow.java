/*
 * Builds the root lock page: a ScrollerLayout pager holds the clock page at index 0 and the clear
 * page at index 1, over a sharp wallpaper and a blurred copy. While the user swipes on page 0, the
 * listener shows the blur, records and shifts the clock rows, and unlocks once the drag passes
 * 250. Selecting page 0 again puts the rows back. refresh sets the wallpaper, or the theme's own
 * background when the daily-wallpaper setting applies.
 */
package com.obnelio.studio.locker.modules.theme.clock;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.BitmapCache;
import com.obnelio.studio.locker.logic.ThemeResourceLoader;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.window.ClearPage;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.view.CustomImageView;
import com.obnelio.studio.locker.view.ScrollerLayout;

/**
 * 主图层，包含时间样式和清理页面
 */
public class ClockRootWindow {
	static private ClockRootWindow instance = new ClockRootWindow();
	static private Object instanceLock = new Object();

	private ScrollerLayout pager;
	private View rootView;
	private ImageView background;
	private ImageView blurBackground;
	private int currentPage;

	/**
	 * Lets recordTimeLeft run only once per swipe, before any shift, so the base position is taken
	 * while the rows are unmoved; selecting page 0 clears it.
	 */
	private boolean leftRecorded;

	/**
	 * Tracks the blur layer so each scroll callback does not call setVisibility again.
	 */
	private boolean blurVisible;

	/**
	 * 获取单例对象
	 * 
	 * @return 单例对象
	 */
	public static ClockRootWindow getInstance() {
		// 先检查实例是否存在，如果不存在才进入下面的同步块
		if (instance == null) {
			// 同步块，线程安全的创建实例
			synchronized (instanceLock) {
				// 再次检查实例是否存在，如果不存在才真正的创建实例
				if (instance == null) {
					instance = new ClockRootWindow();
				}
			}
		}

		return instance;
	}

	private ClockRootWindow() {

	}

	/**
	 * 获得时间样式图层对象
	 * 
	 * @return：时间样式图层对象
	 */
	public View getView() {
		buildView();

		return rootView;
	}

	/**
	 * Each call inflates a new layout and also rebuilds ClockMainWindow's view, so both singletons
	 * end up pointing at the new views.
	 */
	private void buildView() {
		rootView = View.inflate(AppContext.getContext(), R.layout.window_time_root, null);
		DeviceUtils.clearView(rootView);
		pager = (ScrollerLayout) rootView.findViewById(R.id.viewPager);
		background = (CustomImageView) rootView.findViewById(R.id.ivBg);
		blurBackground = (CustomImageView) rootView.findViewById(R.id.ivGaussBg);
		// 添加跟图层应用
		pager.addView(ClockMainWindow.getInstance().getView());
		pager.addView(ClearPage.getInstance().createView());

		// 与图层的改变事件
		currentPage = 0;
		pager.setCurrentItem(0);

		pager.setOnPageChangeListener(new ScrollerLayout.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 当全部滑动到了最顶端或者滑过了的时候调用 位置变成1的时候说明已经到了清理
				currentPage = position;
				blurVisible = false;
				blurBackground.setVisibility(View.GONE);
				if (position == 0) {
					leftRecorded = false;
					ClockMainWindow.getInstance().shiftClocks(-1);
				}
			}

			@Override
			public void onPageScrolled(int position, float distanceX, int offsetPixels) {
				// 滑动中
				Logger.log("qglk", "onPageScrolled  distanceX = " + distanceX);
				if (!blurVisible) {
					blurVisible = true;
					blurBackground.setVisibility(View.VISIBLE);
				}
				if (!leftRecorded) {
					leftRecorded = true;
					ClockMainWindow.getInstance().recordTimeLeft();
				}
				// Shifting happens only during a rightward drag that is still on page 0.
				if (currentPage == position && position == 0 && distanceX > 0) {
					ClockMainWindow.getInstance().shiftClocks((int) (distanceX));
				}
				// Checked separately from the shift, so a drag of 300 first shifts the rows and
				// then unlocks.
				if (currentPage == position && position == 0 && distanceX > 250) {
					ThemeLockWindow.getInstance().handleUnlock();
				}
			}

			@Override
			public void onPageScrollStateChanged() {

			}
		});

	}

	/**
	 * 刷新时间样式的各个组件
	 */
	public void refresh() {
		// 背景图
		refreshBackground();
	}


	/**
	 * 刷新背景图
	 */
	private void refreshBackground() {
		// The settings wallpaper and blur are the defaults; the branch below overrides them only
		// when the daily wallpaper is active and the stored click day is not today.
		background.setImageBitmap(LockSettings.getInstance().getWallpaperBitmap());
		blurBackground.setImageBitmap(LockSettings.getInstance().getBlurBitmap());

		int themeIndex = LockSettings.getInstance().getUsingThemeIndex();
		boolean isActivateWallPaper = LockSettings.getInstance().isUseActivateDaliyWallpaper();
		String currentClickWallpaperDay = LockSettings.getInstance().getCurrentClickWallpaperDay();
		if (isActivateWallPaper && !(DeviceUtils.getTodayDate().equals(currentClickWallpaperDay))) {
			// Sharp images are cached under the theme index and blurred ones under the index
			// written twice; index 3 gives the keys "3" and "33".
			Bitmap loadThemeBackgroundSharp = BitmapCache.getInstance().getBitmap("" + themeIndex);
			Bitmap bitmap2 = BitmapCache.getInstance().getBitmap("" + themeIndex + themeIndex);
			Bitmap loadThemeBackground = null;
			if (loadThemeBackgroundSharp != null) {
				background.setImageBitmap(loadThemeBackgroundSharp);
			} else {
				loadThemeBackground = ThemeResourceLoader.getInstance().loadThemeBackground("time");
				if (loadThemeBackground != null) {
					background.setImageBitmap(loadThemeBackground);
					BitmapCache.getInstance().putBitmap("" + themeIndex, loadThemeBackground);
				}
			}

			// Order of preference: a cached blur, a blur of the cached sharp image, a blur of the
			// image just loaded, and finally a fresh load blurred here. Each new blur is cached
			// for later refreshes.
			if (bitmap2 != null) {
				blurBackground.setImageBitmap(bitmap2);
			} else if (loadThemeBackgroundSharp != null) {
				// 内存中有清晰图，生成模糊图
				Bitmap createGaussBlurBitmap = LockSettings.getInstance().createGaussBlurBitmap(loadThemeBackgroundSharp);
				if (createGaussBlurBitmap != null) {
					blurBackground.setImageBitmap(createGaussBlurBitmap);
					BitmapCache.getInstance().putBitmap("" + themeIndex + themeIndex, createGaussBlurBitmap);
				}
			} else if (loadThemeBackground != null) {
				// 用本地清晰图生成模糊图
				Bitmap createGaussBlurBitmap = LockSettings.getInstance().createGaussBlurBitmap(loadThemeBackground);
				if (createGaussBlurBitmap != null) {
					blurBackground.setImageBitmap(createGaussBlurBitmap);
					BitmapCache.getInstance().putBitmap("" + themeIndex + themeIndex, createGaussBlurBitmap);
				}
			} else {
				Bitmap loadThemeBackgroundBitmap = ThemeResourceLoader.getInstance().loadThemeBackground("time");
				if (loadThemeBackgroundBitmap != null) {
					Bitmap createGaussBlurBitmap = LockSettings.getInstance().createGaussBlurBitmap(loadThemeBackgroundBitmap);
					if (createGaussBlurBitmap != null) {
						blurBackground.setImageBitmap(createGaussBlurBitmap);
						BitmapCache.getInstance().putBitmap("" + themeIndex + themeIndex, createGaussBlurBitmap);
					}
				}
			}
		}
	}

}
