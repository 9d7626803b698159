/*
 * Holds shared static constants for the login and scan screens: directory names, request and
 * service codes, document-type identifiers, preference keys, and labels for authorization-page
 * display styles. It has no state or methods, so callers read the fields directly.
 */
package com.elredor.treasure.view.sonview.my.login;

public class Constant {

    public static final String DIRECTORY_AUDIO = "Audio";
    public static final String DIRECTORY_PICTURE = "Picture";
    public static final String DIRECTORY_WORD = "Word";
    public static final String DIRECTORY_Temporary = "Temporary";


    public static final int LOGIN = 1;

    /**
     * The five scan-service codes run one after another from 100 to 104, one code per service.
     */
    public static final int SCAN_SERVICE_FILE_SCAN = 100;
    public static final int SCAN_SERVICE_PID_SCAN = 101;
    public static final int SCAN_SERVICE_PID_CAPTURE = 102;
    public static final int SCAN_SERVICE_OLD_REPAIRE = 103;
    public static final int SCAN_SERVICE_BLURRED_REPAIRE = 104;

    public static final String TOKEN_FYG = "fyg_token";

    /**
     * Values repeat across these groups. For example, PID_SMALL_ONE_SIZE and PID_HZ are both 4,
     * and PID_ONE_SIZE and PID_SFZ are both 1, so a value means something only together with the
     * group it came from.
     */
    public static final int PID_ONE_SIZE = 1;
    public static final int PID_TWO_SIZE = 2;
    public static final int PID_BIG_ONE_SIZE = 3;
    public static final int PID_SMALL_ONE_SIZE = 4;
    public static final int PID_HZ = 4;
    public static final int PID_FCZ = 5;
    public static final int PID_YHK = 6;
    public static final int PID_SFZ = 1;// 身份证
    public static final int PID_HKB = 2;// 户口本
    public static final int PID_HKBPJ = 3;// 户口本拼接
    public static final int PID_YYZZ = 7;// 营业执照
    public static final int PID_OLD_PIC_REPAIR = 10001;// 老照片修复
    public static final int PID_BLURED_PIC_REPAIR = 10002;// 模糊照片修复


    public static final int LOGIN_DELAY = 2;
    public static final String LOGIN_TYPE = "login_type";

    public static final String THEME_KEY = "theme";
    /**
     * The seven labels follow the order of the seven UI_TYPE constants, so an enum ordinal picks
     * its label.
     */
    public static final String[] TYPES = new String[]{"全屏（竖屏）", "全屏（横屏）", "弹窗（竖屏）", "弹窗（横屏）", "底部弹窗", "自定义View", "自定义View（Xml）"};

    //ui展示示例枚举
    public enum UI_TYPE {
        FULL_PORT,
        FULL_LAND,
        DIALOG_PORT,
        DIALOG_LAND,
        DIALOG_BOTTOM,
        CUSTOM_VIEW,
        CUSTOM_XML
    }

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

}
