package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

/**
 * unread is the number of unread notifications of the user (/app/notification/unread);
 * it reads 0 when the answer leaves it out.
 */
public class NotificationUnreadResp extends BaseResp {
    private int unread;

    @Override
    public String toString() {
        return "NotificationUnreadResp{" +
                "unread=" + unread +
                '}';
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
