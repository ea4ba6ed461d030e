package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

/**
 * One page of /app/notification.
 */
public class NotificationResp extends BaseResp {
    private List<NotificationBean> notifications;

    @Override
    public String toString() {
        return "NotificationResp{" +
                "notifications=" + notifications +
                '}';
    }

    public List<NotificationBean> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationBean> notifications) {
        this.notifications = notifications;
    }
}
