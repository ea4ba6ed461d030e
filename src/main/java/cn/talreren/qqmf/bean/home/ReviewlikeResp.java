package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

/**
 * 对会话点评点赞
 */

public class ReviewlikeResp extends BaseResp {
}
