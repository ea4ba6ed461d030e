package cn.talreren.qqmf.bean.home;

/**
 * What a share carries (title, desc, link, image). Gson also fills it
 * from the base64 JSON of qm:// links, where url is the page to open.
 */
public class WholeLink {
    // 打开的地址
    private String url;
    // 分享标题
    private String title;
    // 分享描述
    private String desc;
    // 分享链接
    private String link;
    // 分享图片
    private String image;

    @Override
    public String toString() {
        return "WholeLink{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", image='" + image + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
