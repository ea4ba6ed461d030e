/*
 * Declares nothing of its own, so all its state comes from BaseResp.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class BindEmailResp extends BaseResp {
}
