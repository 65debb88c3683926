/*
 * Defines numeric event codes and maps each back to a label. The 37 codes run one after another
 * from 398505, so getEventLabel finds a label by subtracting the first code. The two download
 * codes sit apart and are checked before that subtraction.
 */
package pelmelix.wifi.util;

public class WifiEventCodes {

    /**
     * The label text that code reads lives in EVENT_LABELS; these trailing comments are only
     * copies of it.
     */
    public static int EVENT_CODE_01 = 398505;	//"进入免费WiFi界面"
    public static int EVENT_CODE_02 = 398506;	//"识别到众包WiFi（界面内"
    public static int EVENT_CODE_03 = 398507;	//"识别到开放WiFi（界面内）"
    public static int EVENT_CODE_04 = 398508;	//"点击开始连接众包WiFi"
    public static int EVENT_CODE_05 = 398509;	//"连接众包WiFi被中断"
    public static int EVENT_CODE_06 = 398510;	//"连接众包WiFi成功"
    public static int EVENT_CODE_07 = 398511;	//"连接众包WiFi失败（附失败原因）"
    public static int EVENT_CODE_08 = 398512;	//"点击开始连接开放WiFi"
    public static int EVENT_CODE_09 = 398513;	//"连接开放WiFi被中断"
    public static int EVENT_CODE_10 = 398514;	//"连接开放WiFi成功"
    public static int EVENT_CODE_11 = 398515;	//"连接开放WiFi失败（附失败原因)"
    public static int EVENT_CODE_12 = 398516;	//"点击连接需密码WiFi"
    public static int EVENT_CODE_13 = 398517;	//"开始连接需密码WiFi（已输入密码开始提交）"
    public static int EVENT_CODE_14 = 398518;	//"连接需密码WiFi中断"
    public static int EVENT_CODE_15 = 398519;	//"连接需密码WiFi成功"
    public static int EVENT_CODE_16 = 398520;	//"连接需密码WiFi失败（附失败原因）"

    public static int EVENT_CODE_17 = 398521;	//出现头部banner（未下载）
    public static int EVENT_CODE_18 = 398522;	//点击头部banner（未下载）
    public static int EVENT_CODE_19 = 398523;	//出现头部banner（已下载）
    public static int EVENT_CODE_20 = 398524;	//点击头部banner（已下载）
    public static int EVENT_CODE_21 = 398525;	//出现头部banner（已安装)
    public static int EVENT_CODE_22 = 398526;	//点击头部banner（已安装）
    public static int EVENT_CODE_23 = 398527;	//出现网络测速按钮
    public static int EVENT_CODE_24 = 398528;	//点击网络测速按钮
    public static int EVENT_CODE_25 = 398529;	//出现网络测速引导下载对话框
    public static int EVENT_CODE_26 = 398530;	//点击网络测速引导下载立即下载
    public static int EVENT_CODE_27 = 398531;	//出现网络测速引导开启对话框
    public static int EVENT_CODE_28 = 398532;	//点击网络测速引导下载免流量开启

    public static int EVENT_CODE_29 = 398533;  // 出现附近没有WiFi页面
    public static int EVENT_CODE_30 = 398534;  // 出现受限免费WiFi
    public static int EVENT_CODE_31 = 398535;  // 点击受限免费WiFi
    public static int EVENT_CODE_32 = 398536;  // 出现受限免费WiFi对话框（未下载）
    public static int EVENT_CODE_33 = 398537;  // 点击受限免费WiFi对话框按钮（未下载）
    public static int EVENT_CODE_34 = 398538;  // 出现受限免费WiFi对话框（已下载）
    public static int EVENT_CODE_35 = 398539;  // 点击受限免费WiFi对话框按钮（已下载）
    public static int EVENT_CODE_36 = 398540;  // 出现受限免费WiFi对话框（已安装)
    public static int EVENT_CODE_37 = 398541;  // 点击受限免费WiFi对话框按钮（已安装）

    /**
     * These two lie outside the 398505 range and have no entry in EVENT_LABELS.
     */
    public static int WIFI_DOWNLOAD_START = 1320058;
    public static int WIFI_DOWNLOAD_FAILED = 1320059;

    /**
     * Order must match the codes one to one: the entry at index i belongs to code 398505 + i, so a
     * new code needs its label appended at the same position.
     */
    private static String[] EVENT_LABELS = {
            "进入免费WiFi界面", "识别到众包WiFi（界面内", "识别到开放WiFi（界面内）",
            "点击开始连接众包WiFi", "连接众包WiFi被中断", "连接众包WiFi成功",
            "连接众包WiFi失败（附失败原因）", "点击开始连接开放WiFi", "连接开放WiFi被中断",
            "连接开放WiFi成功", "连接开放WiFi失败（附失败原因)", "点击连接需密码WiFi",
            "开始连接需密码WiFi（已输入密码开始提交）", "连接需密码WiFi中断",
            "连接需密码WiFi成功", "连接需密码WiFi失败（附失败原因）",
            "出现头部banner（未下载）", "点击头部banner（未下载）", "出现头部banner（已下载）",
            "点击头部banner（已下载）", "出现头部banner（已安装)", "点击头部banner（已安装）",
            "出现网络测速按钮", "点击网络测速按钮", "出现网络测速引导下载对话框",
            "点击网络测速引导下载立即下载", "出现网络测速引导开启对话框", "点击网络测速引导下载免流量开启",
            "出现附近没有WiFi页面", "出现受限免费WiFi", "点击受限免费WiFi", "出现受限免费WiFi对话框（未下载）",
            "点击受限免费WiFi对话框按钮（未下载）", "出现受限免费WiFi对话框（已下载）", "点击受限免费WiFi对话框按钮（已下载）",
            "出现受限免费WiFi对话框（已安装)", "点击受限免费WiFi对话框按钮（已安装）"
    };

    public static String getEventLabel(int code) {
        // The download codes are far from the consecutive range, so they must be handled before
        // the subtraction below.
        if (code == WIFI_DOWNLOAD_FAILED) {
            return "SDK_WIFI_下载失败";
        }

        if (code == WIFI_DOWNLOAD_START) {
            return "SDK_WIFI_开始下载";
        }

        // Example: EVENT_CODE_12 = 398516 gives index 11, and the last code 398541 gives index 36;
        // any other code outside 398505..398541 gives an index outside the array and throws
        // ArrayIndexOutOfBoundsException.
        return EVENT_LABELS[code - 398505];
    }

}
