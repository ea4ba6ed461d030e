package cn.talreren.qqmf.bean.home;

/**
 * One review. likes is an int string (parsed and rewritten by the
 * like/unlike handlers); reply is the specialist's answer, shown only when non-empty.
 */
public class ReviewBean {
    // 评论id
    private String review_id;
    // 评论人昵称
    private String name;
    // 评论人头像
    private String icon;
    // 标题
    private String title;
    // 评论内容
    private String content;
    // 评论时间
    private String created;
    // 点赞数
    private String likes;
    // 是否vip
    private String vip;
    // 回复
    private String reply;

    @Override
    public String toString() {
        return "ReviewBean{" +
                "review_id='" + review_id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", created='" + created + '\'' +
                ", likes='" + likes + '\'' +
                ", vip='" + vip + '\'' +
                ", reply='" + reply + '\'' +
                '}';
    }

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
