/*
 * No fields of its own; callers get only the inherited BaseResp data.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class VoiceCheckSessionResp extends BaseResp {
}
