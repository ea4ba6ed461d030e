package cn.talreren.qqmf.biz;

public interface IMvpView{
    void showLoading();
    void hideLoading();
    void onSuccess(Object entity);
    /**
     * The presenters here put the error text in errorMsg and often leave code empty.
     */
    void onError(String errorMsg,String code);
}
