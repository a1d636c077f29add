package com.dornebex.util;

import android.os.Build;

/**
 * Values the SDK shares between its parts: ids set by the game, device fields set by init, the
 * switches the init answer brings and the state of the logged-in user.
 */
public class SDKSettings {
    /** Base address of the SDK server; every request path is appended to it. */
    public static String baseUrl = "https://mixsdk.platform.example/";
    public static String gameId = "";
    public static String channelId = "";
    public static String package_code = "";
    public static String imei = "";
    public static String system = "android";
    public static String version = Build.VERSION.RELEASE;
    public static String uid = "";
    public static String token = "";
    public static String uname = "";
    public static String plat_uid = "";
    public static String isCertification = "";
    public static String kf_phone = "";
    public static String kf_qq = "";
    public static String kf_weixin = "";
    public static String kf_time = "";
    public static String kf_qqun = "";
    public static String lb_title = "";
    public static String lb_content = "";
    public static String url = "";
    public static String md5 = "";
    public static String phone = "";
    public static String mail = "";
    public static String ad_limit_rolelevel = "";
    public static String ad_limit_money = "";
    public static boolean isThirdLogin;
    public static boolean isThirdPayment;
    public static boolean isPhoneRegister;
    public static boolean isForceUpdate;
    public static boolean isPrivacyPolicy;
    public static boolean bPhoneBind;
    public static boolean bMailBind;
}
