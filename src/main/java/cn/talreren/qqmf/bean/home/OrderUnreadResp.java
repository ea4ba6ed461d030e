package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

/**
 * unread is the number of bargains whose state changed since the user last listed them (/app/bargain/unread);
 * it reads 0 when the answer leaves it out.
 */
public class OrderUnreadResp extends BaseResp {
    private int unread;

    @Override
    public String toString() {
        return "OrderUnreadResp{" +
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
