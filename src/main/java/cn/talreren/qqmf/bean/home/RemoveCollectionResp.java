package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

/**
 * 删除收藏
 */

public class RemoveCollectionResp extends BaseResp {
}
