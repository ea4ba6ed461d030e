package cn.talreren.qqmf.util;

import java.math.BigDecimal;

/**
 * Text for amounts, play times, service hours and the phone check.
 */
public class DataUtil {

    /**
     * 分转元，两位小数：1234 -> "12.34"，5 -> "0.05"
     */
    public static String getFloat(int cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /**
     * 秒数转 "mm:ss"：75 -> "01:15"
     */
    public static String getTime(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 服务时间：参数是从零点起的半小时数，18 和 44 -> "09:00-22:00"
     */
    public static String getServesTime(String start, String end) {
        return halfHour(Integer.parseInt(start)) + "-" + halfHour(Integer.parseInt(end));
    }

    private static String halfHour(int n) {
        return String.format("%02d:%02d", n / 2, (n % 2) * 30);
    }

    /**
     * 11位数字且以1开头
     */
    public static boolean isMobileNum(CharSequence mobile) {
        return mobile != null && mobile.toString().matches("1\\d{10}");
    }
}
