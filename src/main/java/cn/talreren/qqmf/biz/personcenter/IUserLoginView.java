/*
 * Extends IMvpView with clearEditContent, which HomeFragmentPresenter calls after several requests
 * complete.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.biz.IMvpView;

public interface IUserLoginView extends IMvpView {
    void clearEditContent();
}
