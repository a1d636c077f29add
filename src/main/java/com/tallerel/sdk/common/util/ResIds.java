package com.tallerel.sdk.common.util;

import com.shenhai.sjxl.am.R;

/**
 * Generated resource ids gathered in one place; each named resource must exist in the app's
 * resources or the build fails.
 */
public class ResIds {
    public static class ResLayout {
        public static final int float_ball = R.layout.float_ball;
        public static final int float_panel = R.layout.float_panel;
        public static final int float_menu = R.layout.float_menu;
        public static final int float_trash = R.layout.float_trash;
    }

    public static class ResDrawable {
        public static final int float_ball_normal = R.drawable.float_ball_normal;
        public static final int float_ball_pressed = R.drawable.float_ball_pressed;
        public static final int float_trash_normal = R.drawable.float_trash_normal;
        public static final int float_trash_active = R.drawable.float_trash_active;
        public static final int default_avatar = R.drawable.default_avatar;
    }

    public static class ResId {
        public static final int tv_daily_tip = R.id.tv_daily_tip;
        public static final int iv_ball = R.id.iv_ball;
        public static final int iv_panel = R.id.iv_panel;
        public static final int iv_tip = R.id.iv_tip;
        public static final int iv_hide = R.id.iv_hide;
        public static final int tv_download = R.id.tv_download;
        public static final int tv_service = R.id.tv_service;
        public static final int layout_settings = R.id.layout_settings;
        public static final int layout_help = R.id.layout_help;
        public static final int layout_trade = R.id.layout_trade;
        public static final int view_divider = R.id.view_divider;
        public static final int iv_sign = R.id.iv_sign;
        public static final int iv_spare = R.id.iv_spare;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int iv_close = R.id.iv_close;
        public static final int layout_welfare = R.id.layout_welfare;
        public static final int iv_welfare = R.id.iv_welfare;
        public static final int layout_gift = R.id.layout_gift;
        public static final int iv_gift = R.id.iv_gift;
        public static final int layout_community = R.id.layout_community;
        public static final int iv_community = R.id.iv_community;
        public static final int iv_trash = R.id.iv_trash;
    }
}
