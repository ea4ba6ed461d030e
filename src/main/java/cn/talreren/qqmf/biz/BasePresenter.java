package cn.talreren.qqmf.biz;

/**
 * 所有 Presenter 的基类：持有当前界面
 */
public class BasePresenter<V extends IMvpView> implements Presenter<V> {

    protected V mvpView;

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public void attachView(V v) {
        mvpView = v;
    }

    @Override
    public void detachView(V v) {
        mvpView = null;
    }
}
