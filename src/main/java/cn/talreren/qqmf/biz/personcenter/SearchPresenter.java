/*
 * Declares a presenter for an IMvpView that adds nothing to BasePresenter.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;

public class SearchPresenter extends BasePresenter<IMvpView> {
}
