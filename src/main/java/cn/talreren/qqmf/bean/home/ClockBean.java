package cn.talreren.qqmf.bean.home;

import java.util.ArrayList;
import java.util.List;

/**
 * One pending guide prompt of IMService (when it was asked for and
 * for which relative). getInstance() hands out the one shared list the service queues them in.
 */
public class ClockBean {
    private static List<ClockBean> instance = new ArrayList<>();

    // 加入时间（毫秒）
    private long time;
    private String relative;

    public ClockBean(long time, String relative) {
        this.time = time;
        this.relative = relative;
    }

    public static List<ClockBean> getInstance() {
        return instance;
    }

    @Override
    public String toString() {
        return "ClockBean{" +
                "time=" + time +
                ", relative='" + relative + '\'' +
                '}';
    }

    public long getTime() {
        return time;
    }

    public String getRelative() {
        return relative;
    }
}
