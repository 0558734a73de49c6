/*
 * Holds shared string and int constants for the SDK: report channel names, login type codes, local
 * storage key names and permission request codes. Most fields are static final; the rest can be
 * reassigned at runtime, and readers such as the payment controller's log calls see the current
 * value.
 */
package com.belnevex.mtsdk.requests;

public class NetWorkConst {

    /**
     * Not final, so whatever value is assigned later becomes the tag of every later log call that
     * reads it.
     */
    public  static  String EYUTAG = "GameSDK";
    public static final String AL_APP_PAY = "al_app_pay";
    public static final String WX_APP_PAY = "wx_app_pay";
    /**
     * The replace call runs once at class initialisation and strips every underscore from the
     * literal.
     */
    public static final String REPORT_TYPE_WEIXIN = "w_e_i_x_i_n".replace("_","");
    public static final String REPORT_TYPE_UC = "uctoutiao_int";
    public static final String REPORT_TYPE_TOUTIAO = "bytedance_int";
    public static final String REPORT_TYPE_UNKONWN = "eyugame";
    public static final String REPORT_TYPE_KUAISHOU = "kuaishou_int";
    public static final String REPORT_TYPE_AF = "af";
    public static final String REPORT_TYPE_BAIDU = "baidu_int";
    public static final String REPORT_TYPE_TENCENT = "tencent_int";


    public static final String ANIM_TYPE_BACK = "back";
    //登录类型
    public static final String LOGIN_TYPE_TOKEN = "token";
    public static final String LOGIN_TYPE_MOBILE = "mobile";
    public static final String LOGIN_TYPE_CHUANGLAN = "one_click_chuanglan";     //创蓝一键登录
    public static final String LOGIN_TYPE_QUIT = "quit";
    public static final String LOGIN_TYPE_MOBI = "MOBI";
    public static final String LOGIN_TYPE_DYAPP = "DYAPP";
    public static final String LOGIN_TYPE_WXAPP = "WXAPP";
    public static final String LOGIN_TYPE_ACPW = "ACPW";
    public static final String LOGIN_TYPE_GUEST = "GUEST";

    public static String KSharedPreferences_LASTLOGINTYPE = "KSharedPreferences_LASTLOGINTYPE";
    public static String kEYU_USERAGENT = "kEYU_UserAgent";
    /**
     * These URL fields start empty and stay empty until some code assigns them.
     */
    public static String KProtocolURL = "";
    public static String KPrivacyURL = "";
    public static String KPersonURL = "";
    public static String KSharedPreferences_REAL_GPID = "KSharedPreferences_REAL_GPID";
    public static String KSharedPreferences_UUID = "KSharedPreferences_UUID";
    public static String KShareCheckURL = "";

    public static String EYU_USER_DATA = "kEYU_USER_DATA";
    public static String kEYU_USER_INFOMATION_ARRAY = "kEYU_USER_INFOMATION_ARRAY";
    public static String kEYU_USER_READPRIVACY = "kEYU_USER_READPRIVACY_INIT"; //个人信息声明开关
    public static String kEYU_USER_TOKEN = "kEYU_USER_TOKEN";
    public static String kEYU_USER_ID = "kEYU_USER_ID";
    public static String kEYU_REALIMEI = "kEYU_REALIMEI";
    public static String kEYU_REALMAC = "kEYU_REALMAC";
    public static String kEYU_REALANDROIDID = "kEYU_REALANDROIDID";
    public static String kEYU_BINDINGINFO = "kEYU_BINDINGINFO";
    public static String kEYU_IDCARD = "kEYU_IDCARD";
    public static String kEYU_ACCOUNT = "kEYU_ACCOUNT";
    public static String kEYU_PASSWORD = "kEYU_PASSWORD";
    public static String kEYU_IVCHECK = "kEYU_IVCHECK";
    public static String kEYU_YSDK_USER_INFO = "kEYU_YSDK_USER_INFO";

    public static String KEY_SIMULATOR = "key_infoDev";
    /**
     * Has no initialiser, so it is null until assigned.
     */
    public static String KSignKey ;
    public static String KEY_LOGINSET = "key_loginSet";
    public static String KEY_REALNAME_REWARD = "key_realNameReward";
    public static String KEY_REG_TIME = "key_regTime";
    public static String KEY_SHARE_PAGE = "key_sharePage";

    public static final String KEY_JWTTOKEN = "key_User-Token";


    /**
     * Each permission code has a different value, so a result handler can tell the requests apart
     * by code.
     */
    public static final int PERMISSION_CODE_OF_READ_PHONE_STATES = 9999;
    public static final int PERMISSION_CODE_OF_STORAGE = 9998;
    public static final int PERMISSION_CODE_OF_SD = 6666;

    /**
     * Computed once at class initialisation. The format adds no separator between the two parts,
     * so any slash before "user/login" has to come from USER_URL.
     */
    public final static String LOGIN_URL =  String.format("%s%s", NetHostConst.USER_URL,"user/login");
}
