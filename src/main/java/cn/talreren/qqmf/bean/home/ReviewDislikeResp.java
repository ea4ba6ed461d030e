/*
 * Empty subclass; any data it carries comes from BaseResp alone.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class ReviewDislikeResp extends BaseResp {
}
