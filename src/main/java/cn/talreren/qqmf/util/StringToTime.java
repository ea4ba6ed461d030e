package cn.talreren.qqmf.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the backend's epoch-seconds strings (created,
 * expire_time). Text that is not a number comes back unchanged.
 */
public class StringToTime {

    /**
     * 钱包、订单记录："MM-dd HH:mm"
     */
    public static String stringToTime(String time) {
        return format(time, "MM-dd HH:mm");
    }

    /**
     * 代金券有效期、语音列表："yyyy-MM-dd"
     */
    public static String stringToTimeYear(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 评论、语音详情："yyyy.MM.dd"
     */
    public static String stringToTimeYearOther(String time) {
        return format(time, "yyyy.MM.dd");
    }

    /**
     * 消息通知："yyyy-MM-dd HH:mm"
     */
    public static String stringToTimeYearTwo(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    private static String format(String time, String pattern) {
        long seconds;
        try {
            seconds = Long.parseLong(time.trim());
        } catch (Exception e) {
            return time;
        }
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
