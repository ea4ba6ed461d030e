/*
 * Adds no fields or methods and carries only what BaseResp defines.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class EndTextResp extends BaseResp {
}
