package cn.talreren.qqmf.bean.home;

/**
 * One ad of /app/ads/get. billboard is the slot as text ("6" is the
 * specialists tab ticker); image and link are what a banner or AdvDialog shows and opens.
 */
public class ADSBean {
    // 广告id
    private String ad_id;
    // 广告位
    private String billboard;
    // 标题
    private String title;
    // 图片地址
    private String image;
    // 点击跳转地址
    private String link;

    @Override
    public String toString() {
        return "ADSBean{" +
                "ad_id='" + ad_id + '\'' +
                ", billboard='" + billboard + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getBillboard() {
        return billboard;
    }

    public void setBillboard(String billboard) {
        this.billboard = billboard;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
