/*
 * Presenter with no requests; it inherits everything from BasePresenter.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;

public class HelpPresenter extends BasePresenter<IMvpView>{

    public HelpPresenter(){
    }

}
