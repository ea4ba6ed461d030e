/*
 * Declares no members; it only binds BasePresenter to the generic IMvpView.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;

public class ContaceCustomerPresenter extends BasePresenter<IMvpView> {
}
