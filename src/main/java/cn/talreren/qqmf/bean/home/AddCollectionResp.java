/*
 * Response that carries, on top of BaseResp, one favourite_id string, the same field name
 * ConsultantBean holds.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class AddCollectionResp extends BaseResp {
    private String favourite_id;//收藏ID

    @Override
    public String toString() {
        return "AddCollectionResp{" +
                "favourite_id='" + favourite_id + '\'' +
                '}';
    }

    public String getFavourite_id() {
        return favourite_id;
    }

    public void setFavourite_id(String favourite_id) {
        this.favourite_id = favourite_id;
    }
}
