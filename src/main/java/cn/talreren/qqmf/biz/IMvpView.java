package cn.talreren.qqmf.biz;

public interface IMvpView{
    void showLoading();
    void hideLoading();
    void onSuccess(Object entity);
    /**
     * The presenters here put the error text in code and leave msg empty.
     */
    void onError(String code,String msg);
}
