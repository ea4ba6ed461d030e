/*
 * Row type stored with xUtils. The Table annotation maps it to a table named ChatBean, and each
 * Column field maps to a column keyed by specialist_id, holding a portrait and a nickname for one
 * specialist.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ChatBean")
public class ChatBean extends BaseResp {
    /**
     * isId makes specialist_id the primary key, and autoGen=false means the database will not
     * generate it, so it must be set before the bean is saved.
     */
    @Column(name = "specialist_id", isId = true, autoGen = false)
    private String specialist_id;
    @Column(name = "portrait")
    private String portrait;
    @Column(name = "nickName")
    private String nickName;

    @Override
    public String toString() {
        return "ChatBean{" +
                "specialist_id=" + specialist_id +
                ", portrait='" + portrait + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }

    public String getSpecialist_id() {
        return specialist_id;
    }

    public void setSpecialist_id(String specialist_id) {
        this.specialist_id = specialist_id;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
