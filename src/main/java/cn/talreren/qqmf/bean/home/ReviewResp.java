/*
 * Response holding one ReviewBean beside the BaseResp fields. The reference passes through the
 * setter and getter unchanged and may be null.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class ReviewResp extends BaseResp {
    private ReviewBean review;

    @Override
    public String toString() {
        return "ReviewResp{" +
                "review=" + review +
                '}';
    }

    public void setReview(ReviewBean review) {
        this.review = review;
    }

    public ReviewBean getReview() {
        return review;
    }
}
