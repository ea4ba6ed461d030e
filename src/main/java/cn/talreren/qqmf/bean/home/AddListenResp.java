/*
 * Declares no fields, so it carries only what BaseResp defines.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class AddListenResp extends BaseResp {
}
