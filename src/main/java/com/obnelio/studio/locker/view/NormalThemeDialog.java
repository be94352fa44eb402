package com.obnelio.studio.locker.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.locker.fancy.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obnelio.studio.locker.logic.ThemeResourceLoader;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;

/**
 * 普通类型主题的介绍图片对话框
 */
public class NormalThemeDialog extends Dialog {

    private Activity activity;
    private View dialogView;

    private ImageView closeBtn, applyBtn, backgroundImage;
    private int type;
    private int imageResId;
    private String imageUrl;
    private boolean downloadStyle;
    private OnConfirmListener confirmListener;
    private int themeId;

    public NormalThemeDialog(Activity activity) {
        this(activity, R.style.ThemeDialog);
    }

    public NormalThemeDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialogView is inflated in show(), which runs before onCreate is triggered, so it is set
        // here.
        setContentView(dialogView);
        DeviceUtils.clearView(dialogView);
    }

    private void bindViews() {
        closeBtn = (ImageView) dialogView.findViewById(R.id.ivClose);
        applyBtn = (ImageView) dialogView.findViewById(R.id.ivApply);

        backgroundImage = (ImageView) dialogView.findViewById(R.id.ivBg);
    }

    /**
     * type 0 uses imageResId, type 1 downloads imageUrl, any other value looks up the cached theme
     * background by themeId. Call before show().
     */
    public void setContent(int type, int imageResId, String imageUrl, int themeId) {
        this.type = type;
        this.imageResId = imageResId;
        this.imageUrl = imageUrl;
        this.themeId = themeId;
    }

    // 改变应用按钮为下载样式
    public void setDownloadStyle() {
        // Takes effect on the next show(), because each show inflates a fresh view.
        downloadStyle = true;
    }

    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Logger.log("qglty", "show 了提示框");
        // The view is rebuilt on every show, so listeners and styles are applied again each time.
        if (DeviceUtils.isWideScreen()){
            dialogView = View.inflate(getContext(), R.layout.normal_theme_dialog, null);
        }else{
            dialogView = View.inflate(getContext(), R.layout.normal_theme_dialog_small, null);
        }
        bindViews();
        bindListeners();

        if (downloadStyle) {
            applyBtn.setImageResource(R.drawable.download_btn_w);
        }
        if (type == 0) {
            backgroundImage.setImageResource(imageResId);
            showIfActive();
        } else if (type == 1) {
            // The dialog appears only after the download succeeds; on error it is never shown.
            Picasso.with(AppContext.getContext()).load(imageUrl).into(backgroundImage, new Callback() {
                @Override
                public void onSuccess() {
                    showIfActive();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // themeCachePath and themeId are parallel arrays: folder i belongs to id i. With no
            // matching id or no bitmap, nothing is shown.
            String[] folder = AppContext.getContext().getResources().getStringArray(R.array.themeCachePath);
            int[] ids = AppContext.getContext().getResources().getIntArray(R.array.themeId);
            for (int i = 0; i < ids.length; i++) {
                if (themeId == ids[i]) {
                    Bitmap b = ThemeResourceLoader.getInstance().loadListBackground(folder[i]);
                    if (b != null) {
                        backgroundImage.setImageBitmap(b);
                        showIfActive();
                    }
                }
            }
        }
    }

    /**
     * Re-checks the activity because the image paths can finish after it has closed.
     */
    private void showIfActive() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }

    private void bindListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
