package cn.talreren.qqmf.bean.home;

/**
 * The QQ user info that LoginActivity parses with Gson.
 */
public class QQUser {
    // 昵称
    private String nickname;
    // 40x40 头像
    private String figureurl_qq_1;

    @Override
    public String toString() {
        return "QQUser{" +
                "nickname='" + nickname + '\'' +
                ", figureurl_qq_1='" + figureurl_qq_1 + '\'' +
                '}';
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    public void setFigureurl_qq_1(String figureurl_qq_1) {
        this.figureurl_qq_1 = figureurl_qq_1;
    }
}
