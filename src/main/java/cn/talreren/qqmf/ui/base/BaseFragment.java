/*
 * Base for fragments that act as MVP views: a subclass assigns the protected presenter, and
 * onDestroy detaches this fragment from it only when one was set. The four abstract hooks run from
 * onActivityCreated, once the host activity exists, so views found in initViews are there before
 * listeners and data use them.
 */
package cn.talreren.qqmf.ui.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;

/**
 * 所有 Fragment 的基类。布局由 onCreateView 返回后依次调用 initViews、initListeners、initData、setHeader。
 */
public abstract class BaseFragment extends Fragment implements IMvpView {

    protected BasePresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        initData();
        setHeader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView(this);
        }
    }

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    public abstract void setHeader();

    /**
     * Builds an explicit intent from the host activity to cls; null extras leave the intent
     * without extras.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
