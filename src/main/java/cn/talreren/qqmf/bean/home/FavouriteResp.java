/*
 * Carries the favourites as a list of ConsultantBean items, the same element type ConsultantResp
 * uses. The list reference is stored and returned without copying.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

public class FavouriteResp extends BaseResp {
    private List<ConsultantBean> favourites;

    @Override
    public String toString() {
        return "FavouriteResp{" +
                "favourites=" + favourites +
                '}';
    }

    public List<ConsultantBean> getFavourites() {
        return favourites;
    }

    public void setFavourites(List<ConsultantBean> favourites) {
        this.favourites = favourites;
    }
}
