/*
 * Pairs a string favourite_id with an int favourites count on top of BaseResp. The count is a
 * primitive, so it reads 0 when never set, and a missing value cannot be told apart from a real 0.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

/**
 * 关注专家
 */

public class Favourite extends BaseResp {
    private String favourite_id;
    private int favourites;

    @Override
    public String toString() {
        return "Favourite{" +
                "favourites=" + favourites +
                ", favourite_id='" + favourite_id + '\'' +
                '}';
    }

    public String getFavourite_id() {
        return favourite_id;
    }

    public void setFavourite_id(String favourite_id) {
        this.favourite_id = favourite_id;
    }

    public int getFavourites() {
        return favourites;
    }

    public void setFavourites(int favourites) {
        this.favourites = favourites;
    }
}
