package com.calrarix.audience.unionsdk;

import com.locker.fancy.R;

/**
 * The SDK's names for the app's resources.
 */
public final class R2 {

    public static final class Drawable {
        public static final int close_btn_normal = R.drawable.close_btn_normal;
        public static final int close_btn_press = R.drawable.close_btn_press;
    }

    public static final class Id {
        public static final int ad_icon = R.id.ad_icon;
        public static final int ad_layout = R.id.ad_layout;
        public static final int ad_subtitle_text = R.id.ad_subtitle_text;
        public static final int ad_title_text = R.id.ad_title_text;
        public static final int anim_layer = R.id.anim_layer;
        public static final int app_name = R.id.app_name;
        public static final int avalible_memory_text = R.id.avalible_memory_text;
        public static final int ballview = R.id.ballview;
        public static final int big_ad_image = R.id.big_ad_image;
        public static final int big_img = R.id.big_img;
        public static final int boost_success_layout = R.id.boost_success_layout;
        public static final int charge_ad_fb_icon_image = R.id.charge_ad_fb_icon_image;
        public static final int charge_ad_image = R.id.charge_ad_image;
        public static final int charge_ad_install_btn = R.id.charge_ad_install_btn;
        public static final int charge_ad_subtitle = R.id.charge_ad_subtitle;
        public static final int charge_ad_thum = R.id.charge_ad_thum;
        public static final int charge_ad_title = R.id.charge_ad_title;
        public static final int circle = R.id.circle;
        public static final int circle_bg = R.id.circle_bg;
        public static final int close_btn = R.id.close_btn;
        public static final int ctaBtn = R.id.ctaBtn;
        public static final int fbIcon = R.id.fbIcon;
        public static final int fb_cover = R.id.fb_cover;
        public static final int fb_icon = R.id.fb_icon;
        public static final int icon = R.id.icon;
        public static final int icon_img = R.id.icon_img;
        public static final int install_btn = R.id.install_btn;
        public static final int main_ad_layout = R.id.main_ad_layout;
        public static final int main_anim_layout = R.id.main_anim_layout;
        public static final int percent_text = R.id.percent_text;
        public static final int replace_memory_number = R.id.replace_memory_number;
        public static final int rocket = R.id.rocket;
        public static final int rotation_bg = R.id.rotation_bg;
        public static final int settings = R.id.settings;
        public static final int subTitle = R.id.subTitle;
        public static final int tick_animation_view = R.id.tick_animation_view;
        public static final int title = R.id.title;
    }

    public static final class Layout {
        public static final int battery_lockscreen_ad_layout = R.layout.battery_lockscreen_ad_layout;
        public static final int clean_ad_layout = R.layout.clean_ad_layout;
        public static final int clean_layout = R.layout.clean_layout;
        public static final int icon_ad_layout = R.layout.icon_ad_layout;
        public static final int layout_clean_ad_view = R.layout.layout_clean_ad_view;
        public static final int layout_common_adview = R.layout.layout_common_adview;
        public static final int layout_exit_ad_view = R.layout.layout_exit_ad_view;
        public static final int layout_floating_adview = R.layout.layout_floating_adview;
        public static final int layout_intersitial_adview = R.layout.layout_intersitial_adview;
        public static final int layout_tools_adview = R.layout.layout_tools_adview;
    }

    public static final class String {
        public static final int app_name = R.string.app_name;
    }
}
