/*
 * Empty subclass that holds exactly the state BaseResp defines.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class CodeResp extends BaseResp {
}
