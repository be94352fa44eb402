package com.obnelio.studio.locker.view;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.locker.fancy.R;
import com.obnelio.studio.locker.activity.WndClean;
import com.obnelio.studio.locker.activity.WndTranslate;
import com.obnelio.studio.locker.bean.BatteryBean;
import com.obnelio.studio.locker.device.AppContext;

import java.util.Random;

public class AdManager {
    private RelativeLayout elecLayout;
    private StatePercentView_New elecPercentView;
    private StatePercentView_New memPercentView;
    private StatePercentView_New ramPercentView;
    private StatePercentView_New cpuPercentView;
    private SpacingTextView remainTimeText;
    private TextViewNoPadding elecPercentText;
    private TextViewNoPadding elecPercentEndText;
    private SpacingTextView elecTimeText;
    private RelativeLayout ramLayout;
    private TextViewNoPadding ramPercentText;
    private TextViewNoPadding ramPercentEndText;
    private SpacingTextView ramText;
    private RelativeLayout cpuLayout;
    private TextViewNoPadding cpuPercentText;
    private TextViewNoPadding cpuPercentEndText;
    private SpacingTextView cpuText;
    private RelativeLayout memLayout;
    private TextViewNoPadding memPercentText;
    private TextViewNoPadding memPercentEndText;
    private SpacingTextView memText;
    private int elecRingWidth;
    private int smallRingWidth;
    private android.view.View rootView;
    private boolean active;
    private int topOffset;
    private int bottomOffset;
    private LinearLayout adContainLayout;
    private RelativeLayout topContainLayout;
    private ImageView cleanButton;
    private RelativeLayout adContainExtraLayout;
    private CanNotScrollRelativeLayout adContainScrollLayout;

    private Handler handler = new Handler();

    public static AdManager newInstance() {
        return new AdManager();
    }

    private AdManager() {
    }

    public android.view.View createView(int top, int bottom) {
        this.topOffset = com.obnelio.studio.locker.device.DeviceUtils.dpToPxInt(top);
        this.bottomOffset = bottom;

        inflateViews();
        initParams();
        bindListeners();

        return this.rootView;
    }

    private void inflateViews() {
        this.rootView = View.inflate(AppContext.getContext(),
                R.layout.charge_state_new, null);
        com.obnelio.studio.locker.device.DeviceUtils.applyBoldFont(this.rootView);

        this.elecLayout = ((RelativeLayout) this.rootView.findViewById(R.id.rlElec));
        this.ramLayout = ((RelativeLayout) this.rootView.findViewById(R.id.rlRam));
        this.cpuLayout = ((RelativeLayout) this.rootView.findViewById(R.id.rlCpu));
        this.memLayout = ((RelativeLayout) this.rootView.findViewById(R.id.rlMem));

        this.elecPercentView = ((StatePercentView_New) this.rootView.findViewById(R.id.spvElec));
        this.ramPercentView = ((StatePercentView_New) this.rootView.findViewById(R.id.spvRam));
        this.cpuPercentView = ((StatePercentView_New) this.rootView.findViewById(R.id.spvCpu));
        this.memPercentView = ((StatePercentView_New) this.rootView.findViewById(R.id.spvMem));

        this.remainTimeText = ((SpacingTextView) this.rootView.findViewById(R.id.tvRemain));

        this.elecPercentText = ((TextViewNoPadding) this.rootView.findViewById(R.id.tvElecPercent));
        this.elecPercentEndText = ((TextViewNoPadding) this.rootView.findViewById(R.id.tvElecPercentEnd));
        this.elecTimeText = ((SpacingTextView) this.rootView.findViewById(R.id.tvElecTime));

        this.ramPercentText = ((TextViewNoPadding) this.rootView.findViewById(R.id.tvRamPercent));
        this.ramPercentEndText = ((TextViewNoPadding) this.rootView.findViewById(R.id.tvRamPercentEnd));
        this.ramText = ((SpacingTextView) this.rootView.findViewById(R.id.tvRam));

        this.cpuPercentText = ((TextViewNoPadding) this.rootView.findViewById(R.id.tvCpuPercent));
        this.cpuPercentEndText = ((TextViewNoPadding) this.rootView.findViewById(R.id.tvCpuPercentEnd));
        this.cpuText = ((SpacingTextView) this.rootView.findViewById(R.id.tvCpu));

        this.memPercentText = ((TextViewNoPadding) this.rootView.findViewById(R.id.tvMemPercent));
        this.memPercentEndText = ((TextViewNoPadding) this.rootView.findViewById(R.id.tvMemPercentEnd));
        this.memText = ((SpacingTextView) this.rootView.findViewById(R.id.tvMem));

        this.topContainLayout = ((RelativeLayout) this.rootView.findViewById(R.id.rlTopContain));
        this.adContainScrollLayout = ((CanNotScrollRelativeLayout) this.rootView.findViewById(R.id.rlAdContain));
        this.adContainLayout = ((LinearLayout) this.rootView.findViewById(R.id.llAdContain));
        this.adContainExtraLayout = ((RelativeLayout) this.rootView.findViewById(R.id.rlAdContainExra));

        this.cleanButton = ((ImageView) this.rootView.findViewById(R.id.ivClean));

    }

    private void bindListeners() {
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow.getInstance().setWindowVisible(false);
                com.obnelio.studio.locker.logic.ActivityStack.getInstance().finishAll();

                Intent intent = new Intent(AppContext.getContext(), WndClean.class);
                intent.putExtra("index_from", 20);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            }
        });
        this.elecLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((AdManager.this.isAccessibilityEnabled())
                        && (com.obnelio.studio.locker.logic.DepthCleanWindow.create().tryShow(true))) {
                    AdManager.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            com.obnelio.studio.locker.modules.theme.window.PwdLockWindow.getInstance().setWindowVisible(false);
                            com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow.getInstance().setWindowVisible(false);
                        }
                    }, 2000L);
                }
            }
        });
    }

    // True when this app is listed among the enabled accessibility services;
    // opens WndTranslate first when no content resolver is available yet.
    private boolean isAccessibilityEnabled() {
        boolean enabled = false;
        try {
            if (com.obnelio.studio.locker.logic.LockSettings.contentResolver == null) {
                Intent intent = new Intent(AppContext.getContext(),
                        WndTranslate.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            }
            String enabledServices = Settings.Secure.getString(com.obnelio.studio.locker.logic.LockSettings.contentResolver,
                    "enabled_accessibility_services");
            enabled = enabledServices.contains(AppContext.getContext().getPackageName());
        } catch (Exception e) {
            com.obnelio.studio.locker.device.Logger.log(
                    "lockdbg",
                    " 点击电量出错了 "
                            + e.getMessage());
        }
        return enabled;
    }

    public void loadAd(FrameLayout adLayout) {
        com.obnelio.studio.locker.device.Logger.log("lockdbg", "开始获取主屏广告了");
    }

    public void refreshDemoValues(boolean animate) {
        Random random = new Random();
        int ramPercent = 60 + random.nextInt(10);
        int cpuPercent = 30 + random.nextInt(10);
        int memPercent = 30 + random.nextInt(10);
        updateStats(BatteryBean.batteryPercent, ramPercent, cpuPercent,
                memPercent, animate);
    }

    private void initParams() {
        com.obnelio.studio.locker.device.Logger.log("lockdbg initParams", "initParams开始");
        if (com.obnelio.studio.locker.logic.LockSettings.getInstance().getUsingThemeIndex() == 10003) {
            RelativeLayout.LayoutParams cleanParams = (RelativeLayout.LayoutParams) this.cleanButton.getLayoutParams();
            cleanParams.rightMargin = com.obnelio.studio.locker.device.DeviceUtils.dpToPxInt(6.0F);
            this.cleanButton.setLayoutParams(cleanParams);
        }
        // pick the layout variant by screen width
        float screenWidth = com.obnelio.studio.locker.device.DeviceUtils.getScreenWidth();
        if (screenWidth > 1050f) {
            layoutLarge();
        } else if (screenWidth > 450f && screenWidth < 550f) {
            layoutMedium();
        } else if (screenWidth > 300f && screenWidth < 350f) {
            layoutCompact();
        } else {
            layoutDefault();
        }
        com.obnelio.studio.locker.device.Logger.log("lockdbg initParams", "initParams结束");
    }

    private void layoutLarge() {
        float screenWidth = com.obnelio.studio.locker.device.DeviceUtils.getScreenWidthDp();
        this.elecRingWidth = ((int) (screenWidth * 0.02F));
        this.smallRingWidth = ((int) (screenWidth * 0.01F));
        float mainPercentTextSize = screenWidth * 0.12F;
        float endMainPercentTextSize = screenWidth * 0.04F;
        float remainTextSize = screenWidth * 0.03F;
        if (com.obnelio.studio.locker.device.DeviceUtils.getScreenWidth() > 1300) {
            remainTextSize = screenWidth * 0.026F;
        }
        float smallPercentTextSize = screenWidth * 0.04F;
        float endSmallPercentTextSize = screenWidth * 0.03F;
        float centerSize = (int) (screenWidth * 0.5F);

        RelativeLayout.LayoutParams elecParams = (RelativeLayout.LayoutParams) this.elecLayout
                .getLayoutParams();
        elecParams.leftMargin = ((int) (screenWidth * 0.2F));
        elecParams.topMargin = ((int) (screenWidth * 0.08F) + this.topOffset);
        elecParams.width = ((int) (screenWidth * 1.4F));
        elecParams.height = ((int) (screenWidth * 1.4F));
        this.elecLayout.setLayoutParams(elecParams);
        RelativeLayout.LayoutParams elecViewParams = (RelativeLayout.LayoutParams) this.elecPercentView
                .getLayoutParams();
        elecViewParams.width = ((int) (screenWidth * 1.4F));
        elecViewParams.height = ((int) (screenWidth * 1.4F));
        this.elecPercentView.setLayoutParams(elecViewParams);
        this.remainTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.remainTimeText.setText("REMAIN TIME");
        this.remainTimeText.setSpacing(5);
        this.elecPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainPercentTextSize);
        this.elecPercentEndText
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, endMainPercentTextSize);
        RelativeLayout.LayoutParams endElecParams = (RelativeLayout.LayoutParams) this.elecPercentEndText
                .getLayoutParams();
        endElecParams.leftMargin = (int) (screenWidth * 0.04F);
        endElecParams.rightMargin = (int) (screenWidth * 0.04F);
        this.elecPercentEndText.setLayoutParams(endElecParams);
        this.elecPercentEndText.setPadding(0, 0, 0, 20);
        this.elecTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidth * 0.04F);

        RelativeLayout.LayoutParams ramParams = (RelativeLayout.LayoutParams) this.ramLayout
                .getLayoutParams();
        ramParams.rightMargin = ((int) (screenWidth / 2));
        ramParams.topMargin = (this.topOffset + 0);
        ramParams.width = ((int) centerSize);
        ramParams.height = ((int) centerSize);
        this.ramLayout.setLayoutParams(ramParams);

        RelativeLayout.LayoutParams ramViewParams = (RelativeLayout.LayoutParams) this.ramPercentView
                .getLayoutParams();
        ramViewParams.width = ((int) centerSize);
        ramViewParams.height = ((int) centerSize);
        this.ramPercentView.setLayoutParams(ramViewParams);

        this.ramPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.ramPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.ramPercentEndText.setPadding(0, 0, 0, 4);
        this.ramText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.ramText.setText("RAM");
        this.ramText.setSpacing(5);
        RelativeLayout.LayoutParams ramTextParams = (RelativeLayout.LayoutParams) this.ramText
                .getLayoutParams();
        ramTextParams.bottomMargin = ((int) com.obnelio.studio.locker.device.DeviceUtils.dpToPxFloat(7.0f));
        this.ramText.setLayoutParams(ramTextParams);

        RelativeLayout.LayoutParams cpuParams = (RelativeLayout.LayoutParams) this.cpuLayout
                .getLayoutParams();
        cpuParams.rightMargin = ((int) (screenWidth / 2));
        cpuParams.topMargin = ((int) (screenWidth * 0.6F) + this.topOffset);
        cpuParams.width = ((int) centerSize);
        cpuParams.height = ((int) centerSize);
        this.cpuLayout.setLayoutParams(cpuParams);

        RelativeLayout.LayoutParams cpuViewParams = (RelativeLayout.LayoutParams) this.cpuPercentView
                .getLayoutParams();
        cpuViewParams.width = ((int) centerSize);
        cpuViewParams.height = ((int) centerSize);
        this.cpuPercentView.setLayoutParams(cpuViewParams);
        this.cpuPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.cpuPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.cpuPercentEndText.setPadding(0, 0, 0, 4);
        this.cpuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.cpuText.setText("CPU");
        this.cpuText.setSpacing(5);
        RelativeLayout.LayoutParams cpuTextParams = (RelativeLayout.LayoutParams) this.cpuText
                .getLayoutParams();
        cpuTextParams.bottomMargin = ((int) com.obnelio.studio.locker.device.DeviceUtils.dpToPxFloat(7.0f));
        this.cpuText.setLayoutParams(cpuTextParams);

        RelativeLayout.LayoutParams memLayoutParams = (RelativeLayout.LayoutParams) this.memLayout
                .getLayoutParams();
        memLayoutParams.rightMargin = ((int) (screenWidth / 2));
        memLayoutParams.topMargin = ((int) (screenWidth * 0.6F) * 2 + this.topOffset);
        memLayoutParams.width = ((int) centerSize);
        memLayoutParams.height = ((int) centerSize);
        this.memLayout.setLayoutParams(memLayoutParams);

        RelativeLayout.LayoutParams memPercentViewParams = (RelativeLayout.LayoutParams) this.memPercentView
                .getLayoutParams();
        memPercentViewParams.width = ((int) centerSize);
        memPercentViewParams.height = ((int) centerSize);
        this.memPercentView.setLayoutParams(memPercentViewParams);

        this.memPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.memPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.memPercentEndText.setPadding(0, 0, 0, 4);
        this.memText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.memText.setText("MEM");
        this.memText.setSpacing(5);
        RelativeLayout.LayoutParams memTextParams = (RelativeLayout.LayoutParams) this.memText
                .getLayoutParams();
        memTextParams.bottomMargin = ((int) com.obnelio.studio.locker.device.DeviceUtils.dpToPxFloat(7.0f));
        this.memText.setLayoutParams(memTextParams);

        RelativeLayout.LayoutParams extraParams = (RelativeLayout.LayoutParams) this.adContainExtraLayout
                .getLayoutParams();
        extraParams.leftMargin = (int) (screenWidth * 0.1f * 2);
        extraParams.rightMargin = (int) (screenWidth * 0.1f * 2);
        extraParams.topMargin = (com.obnelio.studio.locker.device.DeviceUtils.dpToPxInt(40.0f));
        this.adContainExtraLayout.setLayoutParams(extraParams);

    }

    private void layoutMedium() {
        int screenWidth = com.obnelio.studio.locker.device.DeviceUtils.getScreenWidth();
        this.elecRingWidth = ((int) (screenWidth * 0.01f));
        this.smallRingWidth = ((int) (screenWidth * 0.005f));
        float mainPercentTextSize = screenWidth * 0.12F / 2.0F;
        float endMainPercentTextSize = screenWidth * 0.04F / 2.0F;
        float remainTextSize = screenWidth * 0.03F / 2.0F;
        float smallPercentTextSize = screenWidth * 0.044F / 2.0F;
        float endSmallPercentTextSize = screenWidth * 0.035F / 2.0F;
        int centerSize = (int) (screenWidth * 0.2f);
        int leftRight = (int) (screenWidth * 0.04f);
        RelativeLayout.LayoutParams elecParams = (RelativeLayout.LayoutParams) this.elecLayout
                .getLayoutParams();
        elecParams.leftMargin = ((int) (screenWidth * 0.1f));
        elecParams.topMargin = ((int) (screenWidth * 0.04f) + this.topOffset);
        elecParams.width = ((int) (screenWidth * 0.45f));
        elecParams.height = ((int) (screenWidth * 0.45f));
        this.elecLayout.setLayoutParams(elecParams);

        RelativeLayout.LayoutParams elecViewParams = (RelativeLayout.LayoutParams) this.elecPercentView
                .getLayoutParams();
        elecViewParams.width = ((int) (screenWidth * 0.45f));
        elecViewParams.height = ((int) (screenWidth * 0.45f));
        this.elecPercentView.setLayoutParams(elecViewParams);
        this.remainTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.remainTimeText.setText("REMAIN TIME");
        this.remainTimeText.setSpacing(5);
        this.elecPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainPercentTextSize);

        this.elecPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endMainPercentTextSize);
        this.elecPercentEndText.setText("% ");
        RelativeLayout.LayoutParams endElecParams = (RelativeLayout.LayoutParams) this.elecPercentEndText
                .getLayoutParams();
        endElecParams.width = ((int) (screenWidth * 0.08f));
        endElecParams.leftMargin = ((int) (screenWidth * 0.02f));
        endElecParams.rightMargin = ((int) (screenWidth * 0.02f));
        this.elecPercentEndText.setLayoutParams(endElecParams);
        this.elecPercentEndText.setPadding(0, 0, 0, 6);

        this.elecTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidth * 0.05F / 2.0F);

        RelativeLayout.LayoutParams ramParams = (RelativeLayout.LayoutParams) this.ramLayout
                .getLayoutParams();
        ramParams.rightMargin = (leftRight);
        ramParams.topMargin = (this.topOffset + 0);
        ramParams.width = (centerSize);
        ramParams.height = (centerSize);
        this.ramLayout.setLayoutParams(ramParams);

        RelativeLayout.LayoutParams ramViewParams = (RelativeLayout.LayoutParams) this.ramPercentView
                .getLayoutParams();
        ramViewParams.width = (centerSize);
        ramViewParams.height = (centerSize);
        this.ramPercentView.setLayoutParams(ramViewParams);

        this.ramPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.ramPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.ramPercentEndText.setPadding(0, 0, 0, 1);
        this.ramText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.ramText.setText("RAM");
        this.ramText.setSpacing(5);

        RelativeLayout.LayoutParams cpuParams = (RelativeLayout.LayoutParams) this.cpuLayout
                .getLayoutParams();
        cpuParams.rightMargin = (leftRight);
        cpuParams.topMargin = ((int) (screenWidth * 0.18F) + this.topOffset);
        cpuParams.width = (centerSize);
        cpuParams.height = (centerSize);
        this.cpuLayout.setLayoutParams(cpuParams);

        RelativeLayout.LayoutParams cpuViewParams = (RelativeLayout.LayoutParams) this.cpuPercentView
                .getLayoutParams();
        cpuViewParams.width = (centerSize);
        cpuViewParams.height = (centerSize);

        this.cpuPercentView.setLayoutParams(cpuViewParams);
        this.cpuPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.cpuPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.cpuPercentEndText.setPadding(0, 0, 0, 1);
        this.cpuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.cpuText.setText("CPU");
        this.cpuText.setSpacing(5);

        RelativeLayout.LayoutParams memLayoutParams = (RelativeLayout.LayoutParams) this.memLayout
                .getLayoutParams();
        memLayoutParams.rightMargin = (leftRight);
        memLayoutParams.topMargin = ((int) (screenWidth * 0.36F) + this.topOffset);
        memLayoutParams.width = (centerSize);
        memLayoutParams.height = (centerSize);

        this.memLayout.setLayoutParams(memLayoutParams);
        RelativeLayout.LayoutParams memPercentViewParams = (RelativeLayout.LayoutParams) this.memPercentView
                .getLayoutParams();
        memPercentViewParams.width = (centerSize);
        memPercentViewParams.height = (centerSize);

        this.memPercentView.setLayoutParams(memPercentViewParams);

        this.memPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.memPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.memPercentEndText.setPadding(0, 0, 0, 1);
        this.memText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.memText.setText("MEM");
        this.memText.setSpacing(5);

        RelativeLayout.LayoutParams extraParams = (RelativeLayout.LayoutParams) this.adContainExtraLayout
                .getLayoutParams();
        extraParams.leftMargin = (int) (screenWidth * 0.05f * 2);
        extraParams.rightMargin = (int) (screenWidth * 0.05f * 2);
        this.adContainExtraLayout.setLayoutParams(extraParams);
    }

    private void layoutCompact() {
        int screenWidth = com.obnelio.studio.locker.device.DeviceUtils.getScreenWidth();
        this.elecRingWidth = ((int) (screenWidth * 0.01f));
        this.smallRingWidth = ((int) (screenWidth * 0.005f));
        float mainPercentTextSize = screenWidth * 0.12F / 2.0F;
        float endMainPercentTextSize = screenWidth * 0.04F / 2.0F;
        float remainTextSize = screenWidth * 0.03F / 2.0F;

        float smallPercentTextSize = screenWidth * 0.05F / 2.0F;
        float endSmallPercentTextSize = screenWidth * 0.04F / 2.0F;
        int centerSize = (int) (screenWidth * 0.25f);

        RelativeLayout.LayoutParams elecParams = (RelativeLayout.LayoutParams) this.elecLayout
                .getLayoutParams();
        elecParams.leftMargin = ((int) (screenWidth * 0.1f));
        elecParams.topMargin = ((int) (screenWidth * 0.04f) + this.topOffset);
        elecParams.width = ((int) (screenWidth * 0.45F));
        elecParams.height = ((int) (screenWidth * 0.45F));
        this.elecLayout.setLayoutParams(elecParams);

        RelativeLayout.LayoutParams elecViewParams = (RelativeLayout.LayoutParams) this.elecPercentView
                .getLayoutParams();
        elecViewParams.width = ((int) (screenWidth * 0.45F));
        elecViewParams.height = ((int) (screenWidth * 0.45F));
        this.elecPercentView.setLayoutParams(elecViewParams);
        this.remainTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.remainTimeText.setText("REMAIN TIME");
        this.remainTimeText.setSpacing(5);
        this.elecPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainPercentTextSize);

        this.elecPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endMainPercentTextSize);
        RelativeLayout.LayoutParams endElecParams = (RelativeLayout.LayoutParams) this.elecPercentEndText
                .getLayoutParams();
        endElecParams.leftMargin = (int) (screenWidth * 0.02f);
        endElecParams.rightMargin = (int) (screenWidth * 0.02f);
        this.elecPercentEndText.setLayoutParams(endElecParams);
        this.elecPercentEndText.setPadding(0, 0, 0, 4);
        this.elecTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidth * 0.05F / 2.0F);
        RelativeLayout.LayoutParams ramParams = (RelativeLayout.LayoutParams) this.ramLayout
                .getLayoutParams();
        ramParams.rightMargin = ((int) (screenWidth * 0.16f));
        ramParams.topMargin = (this.topOffset + 0);
        ramParams.width = (centerSize);
        ramParams.height = (centerSize);
        this.ramLayout.setLayoutParams(ramParams);

        RelativeLayout.LayoutParams ramViewParams = (RelativeLayout.LayoutParams) this.ramPercentView
                .getLayoutParams();
        ramViewParams.width = (centerSize);
        ramViewParams.height = (centerSize);
        this.ramPercentView.setLayoutParams(ramViewParams);

        this.ramPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.ramPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.ramText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.ramText.setText("RAM");
        this.ramText.setSpacing(5);
        RelativeLayout.LayoutParams ramTextParams = (RelativeLayout.LayoutParams) this.ramText
                .getLayoutParams();
        ramTextParams.bottomMargin = (20);
        this.ramText.setLayoutParams(ramTextParams);
        RelativeLayout.LayoutParams cpuParams = (RelativeLayout.LayoutParams) this.cpuLayout
                .getLayoutParams();
        cpuParams.rightMargin = ((int) (screenWidth * 0.16f));
        cpuParams.topMargin = ((int) (screenWidth * 0.18F) + this.topOffset);
        cpuParams.width = (centerSize);
        cpuParams.height = (centerSize);
        this.cpuLayout.setLayoutParams(cpuParams);

        RelativeLayout.LayoutParams cpuViewParams = (RelativeLayout.LayoutParams) this.cpuPercentView
                .getLayoutParams();
        cpuViewParams.width = (centerSize);
        cpuViewParams.height = (centerSize);

        this.cpuPercentView.setLayoutParams(cpuViewParams);
        this.cpuPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.cpuPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.cpuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.cpuText.setText("CPU");
        this.cpuText.setSpacing(5);
        RelativeLayout.LayoutParams cpuTextParams = (RelativeLayout.LayoutParams) this.cpuText
                .getLayoutParams();
        cpuTextParams.bottomMargin = (20);
        this.cpuText.setLayoutParams(cpuTextParams);

        RelativeLayout.LayoutParams memLayoutParams = (RelativeLayout.LayoutParams) this.memLayout
                .getLayoutParams();
        memLayoutParams.rightMargin = ((int) (screenWidth * 0.16f));
        memLayoutParams.topMargin = ((int) (screenWidth * 0.36F) + this.topOffset);
        memLayoutParams.width = (centerSize);
        memLayoutParams.height = (centerSize);

        this.memLayout.setLayoutParams(memLayoutParams);
        RelativeLayout.LayoutParams memPercentViewParams = (RelativeLayout.LayoutParams) this.memPercentView
                .getLayoutParams();
        memPercentViewParams.width = (centerSize);
        memPercentViewParams.height = (centerSize);

        this.memPercentView.setLayoutParams(memPercentViewParams);

        this.memPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.memPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.memText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.memText.setText("MEM");
        this.memText.setSpacing(5);
        RelativeLayout.LayoutParams memTextParams = (RelativeLayout.LayoutParams) this.memText
                .getLayoutParams();
        memTextParams.bottomMargin = (20);
        this.memText.setLayoutParams(memTextParams);

        RelativeLayout.LayoutParams extraParams = (RelativeLayout.LayoutParams) this.adContainExtraLayout
                .getLayoutParams();
        extraParams.leftMargin = (int) (screenWidth * 0.05f * 2);
        extraParams.rightMargin = (int) (screenWidth * 0.05f * 2);
        this.adContainExtraLayout.setLayoutParams(extraParams);
    }

    private void layoutDefault() {
        int screenWidth = com.obnelio.studio.locker.device.DeviceUtils.getScreenWidth();
        this.topOffset += com.obnelio.studio.locker.device.DeviceUtils.dpToPxInt(20f);
        this.elecRingWidth = ((int) (screenWidth * 0.01f));
        this.smallRingWidth = ((int) (screenWidth * 0.005f));
        float mainPercentTextSize = screenWidth * 0.12F / 2.0F;
        float endMainPercentTextSize = screenWidth * 0.04F / 2.0F;
        float remainTextSize = screenWidth * 0.03F / 2.0F;

        float smallPercentTextSize = screenWidth * 0.044F / 2.0F;
        float endSmallPercentTextSize = screenWidth * 0.035F / 2.0F;
        int centerSize = (int) (screenWidth * 0.2f);

        RelativeLayout.LayoutParams elecParams = (RelativeLayout.LayoutParams) this.elecLayout
                .getLayoutParams();
        elecParams.leftMargin = ((int) (screenWidth * 0.1f));
        elecParams.topMargin = ((int) (screenWidth * 0.04f) + this.topOffset);
        elecParams.width = ((int) (screenWidth * 0.45F));
        elecParams.height = ((int) (screenWidth * 0.45F));
        this.elecLayout.setLayoutParams(elecParams);

        RelativeLayout.LayoutParams elecViewParams = (RelativeLayout.LayoutParams) this.elecPercentView
                .getLayoutParams();
        elecViewParams.width = ((int) (screenWidth * 0.45F));
        elecViewParams.height = ((int) (screenWidth * 0.45F));
        this.elecPercentView.setLayoutParams(elecViewParams);
        this.remainTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.remainTimeText.setText("REMAIN TIME");
        this.remainTimeText.setSpacing(5);
        this.elecPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mainPercentTextSize);
        this.elecPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endMainPercentTextSize);
        RelativeLayout.LayoutParams endElecParams = (RelativeLayout.LayoutParams) this.elecPercentEndText
                .getLayoutParams();
        endElecParams.leftMargin = (int) (screenWidth * 0.02f);
        endElecParams.rightMargin = (int) (screenWidth * 0.02f);
        this.elecPercentEndText.setLayoutParams(endElecParams);
        this.elecPercentEndText.setPadding(0, 0, 0, 14);
        this.elecTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenWidth * 0.05F / 2.0F);
        RelativeLayout.LayoutParams ramParams = (RelativeLayout.LayoutParams) this.ramLayout
                .getLayoutParams();
        ramParams.rightMargin = ((int) (screenWidth * 0.16F));
        ramParams.topMargin = (this.topOffset + 0);
        ramParams.width = (centerSize);
        ramParams.height = (centerSize);
        this.ramLayout.setLayoutParams(ramParams);

        RelativeLayout.LayoutParams ramViewParams = (RelativeLayout.LayoutParams) this.ramPercentView
                .getLayoutParams();
        ramViewParams.width = (centerSize);
        ramViewParams.height = (centerSize);
        this.ramPercentView.setLayoutParams(ramViewParams);

        this.ramPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.ramPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.ramPercentEndText.setPadding(0, 0, 0, 2);
        this.ramText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.ramText.setText("RAM");
        this.ramText.setSpacing(5);

        RelativeLayout.LayoutParams cpuParams = (RelativeLayout.LayoutParams) this.cpuLayout
                .getLayoutParams();
        cpuParams.rightMargin = ((int) (screenWidth * 0.16F));
        cpuParams.topMargin = ((int) (screenWidth * 0.18F) + this.topOffset);
        cpuParams.width = (centerSize);
        cpuParams.height = (centerSize);
        this.cpuLayout.setLayoutParams(cpuParams);

        RelativeLayout.LayoutParams cpuViewParams = (RelativeLayout.LayoutParams) this.cpuPercentView
                .getLayoutParams();
        cpuViewParams.width = (centerSize);
        cpuViewParams.height = (centerSize);

        this.cpuPercentView.setLayoutParams(cpuViewParams);
        this.cpuPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.cpuPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.cpuPercentEndText.setPadding(0, 0, 0, 2);
        this.cpuText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.cpuText.setText("CPU");
        this.cpuText.setSpacing(5);

        RelativeLayout.LayoutParams memLayoutParams = (RelativeLayout.LayoutParams) this.memLayout
                .getLayoutParams();
        memLayoutParams.rightMargin = ((int) (screenWidth * 0.16F));
        memLayoutParams.topMargin = ((int) (screenWidth * 0.36F) + this.topOffset);
        memLayoutParams.width = (centerSize);
        memLayoutParams.height = (centerSize);

        this.memLayout.setLayoutParams(memLayoutParams);
        RelativeLayout.LayoutParams memPercentViewParams = (RelativeLayout.LayoutParams) this.memPercentView
                .getLayoutParams();
        memPercentViewParams.width = (centerSize);
        memPercentViewParams.height = (centerSize);

        this.memPercentView.setLayoutParams(memPercentViewParams);

        this.memPercentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallPercentTextSize);
        this.memPercentEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, endSmallPercentTextSize);
        this.memPercentEndText.setPadding(0, 0, 0, 2);
        this.memText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, remainTextSize);
        this.memText.setText("MEM");
        this.memText.setSpacing(5);

        RelativeLayout.LayoutParams extraParams = (RelativeLayout.LayoutParams) this.adContainExtraLayout
                .getLayoutParams();
        extraParams.leftMargin = (int) (screenWidth * 0.05f * 2);
        extraParams.rightMargin = (int) (screenWidth * 0.05f * 2);
        extraParams.topMargin = (com.obnelio.studio.locker.device.DeviceUtils.dpToPxInt(30.0f));
        this.adContainExtraLayout.setLayoutParams(extraParams);

    }

    public void setAdVisible(boolean visible) {
        if (visible) {
            this.adContainScrollLayout.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) this.topContainLayout
                    .getLayoutParams();
            topParams.topMargin = ((int) com.obnelio.studio.locker.device.DeviceUtils.dpToPxFloat(30.0F));
            this.topContainLayout.setLayoutParams(topParams);
            this.adContainScrollLayout.setVisibility(View.GONE);
        }
    }

    public void updateStats(int batteryPercent,
                            int memoryUsagePercent, int cpuUsagePercent, int mountUsagePercent,
                            boolean animate) {
        this.elecLayout.setVisibility(View.VISIBLE);
        this.ramLayout.setVisibility(View.VISIBLE);
        this.cpuLayout.setVisibility(View.VISIBLE);
        this.memLayout.setVisibility(View.VISIBLE);

        // estimated minutes left, 120 at an empty battery
        int remainMinutes = (int) (120 * (1 - batteryPercent / 100.0F));

        String remainText;
        if (remainMinutes <= 60) {
            remainText = remainMinutes + "m";
        } else {
            remainMinutes -= 60;
            remainText = "1h " + remainMinutes + "m";
        }
        String elecPercentStr = " " + batteryPercent;

        this.elecPercentText.setText(elecPercentStr);

        this.elecTimeText.setText(remainText);
        this.elecTimeText.setSpacing(3.0F);

        this.elecPercentView.setInfo(batteryPercent, 90, 360,
                this.elecRingWidth, false, null);

        this.ramPercentText.setText(memoryUsagePercent + "");
        this.ramPercentView.setInfo(memoryUsagePercent, 140,
                260, this.smallRingWidth, false, null);

        this.cpuPercentText.setText(cpuUsagePercent + "");
        this.cpuPercentView.setInfo(cpuUsagePercent, 140, 260,
                this.smallRingWidth, false, null);

        this.memPercentText.setText(mountUsagePercent + "");
        this.memPercentView.setInfo(mountUsagePercent, 140,
                260, this.smallRingWidth, false, null);

    }

    public void hideViews() {
        this.elecLayout.setVisibility(View.INVISIBLE);
        this.ramLayout.setVisibility(View.INVISIBLE);
        this.cpuLayout.setVisibility(View.INVISIBLE);
        this.memLayout.setVisibility(View.INVISIBLE);

        this.active = false;
    }

    public void deactivate() {
        this.active = false;
    }

}
