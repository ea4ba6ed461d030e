/*
 * Adds nothing to BasePresenter; it only binds it to IMvpView.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;

public class NoticeInfoPresenter extends BasePresenter<IMvpView> {

}
