/*
 * Presenter for an IMvpView, with no members beyond BasePresenter's.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;

public class WithdrawalsPresenter extends BasePresenter<IMvpView> {
}
