package cn.talreren.qqmf.bean.home;

/**
 * One notification. A non-empty link opens in a WebView;
 * created is epoch seconds as text.
 */
public class NotificationBean {
    // 标题
    private String title;
    // 内容
    private String message;
    // 链接
    private String link;
    // 创建时间
    private String created;

    @Override
    public String toString() {
        return "NotificationBean{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", link='" + link + '\'' +
                ", created='" + created + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
