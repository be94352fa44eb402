/*
 * Assembles the theme's root screen: a pager holding the clean page and the gift main page over a
 * sharp and a blurred background image. getView inflates the layout, adds both pages and opens on
 * the main one. Any scroll reveals the blurred layer, and landing back on the main page hides it
 * and resets the gift icon. show fills both backgrounds from BitmapCache, keyed by the theme
 * index, and loads and blurs the image when the cache misses.
 */
package com.obnelio.studio.locker.modules.theme.clear;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.BitmapCache;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.logic.ThemeResourceLoader;
import com.obnelio.studio.locker.view.CustomImageView;
import com.obnelio.studio.locker.view.ScrollerLayout;

public class GiftRootView {
    private ScrollerLayout pager;
    private int currentPage;
    private static GiftRootView instance = new GiftRootView();
    private static Object lock = new Object();
    private View rootView;
    private ImageView backgroundView, blurBackgroundView;

    private GiftRootView() {
    }

    public static GiftRootView getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GiftRootView();
                }
            }
        }
        return instance;
    }

    public View getView() {
        initViews();
        return rootView;
    }

    private void initViews() {
        rootView = View.inflate(AppContext.getContext(), R.layout.window_christmas_gift_root, null);

        DeviceUtils.clearView(rootView);
        pager = (ScrollerLayout) rootView.findViewById(R.id.viewPager);

        backgroundView = (CustomImageView) rootView.findViewById(R.id.ivBg);
        blurBackgroundView = (CustomImageView) rootView.findViewById(R.id.ivGaussBg);

        // Adding order sets the indices: CleanWindow is item 0 and GiftMainView item 1, which is
        // why currentPage starts at 1 and onPageSelected treats 1 as the main page.
        // GiftMainView.getView here also registers its receivers and builds its ad view.
        pager.addView(CleanWindow.getInstance().getView());
        pager.addView(GiftMainView.getInstance().getView());
        currentPage = 1;
        pager.setCurrentItem(currentPage);
        pager.setOnPageChangeListener(new ScrollerLayout.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float distanceX, int scrollX) {
                Logger.log("qglk", "onPageScrolled  distanceX = " + distanceX);
                // Only landing on page 1 hides the layer again, so it stays visible while page 0
                // is showing.
                blurBackgroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                if (i == 1) {
                    blurBackgroundView.setVisibility(View.GONE);
                    GiftMainView.getInstance().resetGift();
                }
            }

            @Override
            public void onPageScrollStateChanged() {

            }
        });
    }
    public void show() {
        updateBackground();
    }
    /**
     * The sharp image is cached under the theme index as text and the blurred one under the index
     * written twice; for example, theme 3 uses "3" and "33". The sharp image falls back from the
     * cache to the theme loader, then to the wallpaper, and the wallpaper is not cached, so the
     * next show tries the loader again.
     */
    private void updateBackground() {
        int themeIndex = LockSettings.getInstance().getUsingThemeIndex();
        Bitmap cacheBitmap = BitmapCache.getInstance().getBitmap(themeIndex + "");
        Bitmap gaussBitmap = BitmapCache.getInstance().getBitmap(themeIndex + "" + themeIndex);
        Bitmap loadedBitmap = null;
        //背景图
        if (cacheBitmap != null) {
            backgroundView.setImageBitmap(cacheBitmap);
        } else {
            loadedBitmap = ThemeResourceLoader.getInstance().loadChristmasGiftBackground();
            if (loadedBitmap != null) {
                backgroundView.setImageBitmap(loadedBitmap);
                BitmapCache.getInstance().putBitmap(themeIndex + "", loadedBitmap);
            } else {
                backgroundView.setImageBitmap(LockSettings.getInstance().getWallpaperBitmap());
            }
        }

        //高斯模糊
        if (gaussBitmap != null) {
            blurBackgroundView.setImageBitmap(gaussBitmap);
        } else if (cacheBitmap != null) {
            Bitmap blurBitmap = LockSettings.getInstance().createGaussBlurBitmap(cacheBitmap);
            if (blurBitmap != null) {
                blurBackgroundView.setImageBitmap(blurBitmap);
                BitmapCache.getInstance().putBitmap(themeIndex + "" + themeIndex, blurBitmap);
            }
        } else if (loadedBitmap != null) {
            Bitmap blurBitmap = LockSettings.getInstance().createGaussBlurBitmap(loadedBitmap);
            if (blurBitmap != null) {
                blurBackgroundView.setImageBitmap(blurBitmap);
                BitmapCache.getInstance().putBitmap(themeIndex + "" + themeIndex, blurBitmap);
            }
        } else {
            // Reached only when the sharp image came from neither the cache nor the loader, so the
            // loader is tried once more before the shared blur bitmap is used.
            Bitmap bitmap = ThemeResourceLoader.getInstance().loadChristmasGiftBackground();
            if (bitmap != null) {
                Bitmap blurBitmap = LockSettings.getInstance().createGaussBlurBitmap(bitmap);
                if (blurBitmap != null) {
                    blurBackgroundView.setImageBitmap(blurBitmap);
                    BitmapCache.getInstance().putBitmap(themeIndex + "" + themeIndex, blurBitmap);
                }

            } else {
                blurBackgroundView.setImageBitmap(LockSettings.getInstance().getBlurBitmap());
            }
        }
    }
}
