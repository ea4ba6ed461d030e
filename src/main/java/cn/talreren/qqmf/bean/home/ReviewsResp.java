package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

import java.util.List;

/**
 * One page of reviews, plus likes, the review_ids the user
 * has already liked.
 */
public class ReviewsResp extends BaseResp {
    private List<ReviewBean> reviews;
    private List<String> likes;

    @Override
    public String toString() {
        return "ReviewsResp{" +
                "reviews=" + reviews +
                ", likes=" + likes +
                '}';
    }

    public List<ReviewBean> getReviews() {
        return reviews;
    }

    public void setReviews(List<ReviewBean> reviews) {
        this.reviews = reviews;
    }

    public List<String> getLikes() {
        return likes;
    }

    public void setLikes(List<String> likes) {
        this.likes = likes;
    }
}
