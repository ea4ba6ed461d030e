/*
 * Binds an IMvpView through BasePresenter and adds no requests or state.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;

public class PersonalPresenter extends BasePresenter<IMvpView>{


	public PersonalPresenter() {

	}
}
