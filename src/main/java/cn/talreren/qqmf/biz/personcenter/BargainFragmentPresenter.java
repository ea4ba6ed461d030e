/*
 * Fetches account data, a city's professional list and advertisements from the server and hands
 * each parsed response to the attached IMvpView. The constructor reads the API base address once
 * from the first Config row in the local xUtils database. Every request method builds its URL from
 * that address and posts through the shared OkHttpManager, tagged with getName(). Each response
 * type arrives at the same onSuccess(Object), so the view has to tell them apart by class.
 * Callbacks check mvpView for null, so results that arrive while no view is set are dropped.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.ADSResp;
import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.capabilities.http.Param;
import cn.talreren.qqmf.util.QQMFdb;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BargainFragmentPresenter extends BasePresenter<IMvpView> {
    /**
     * Looked up from BridgeFactory by key and cast when the presenter is created; an object of
     * another type registered under that key makes construction throw ClassCastException.
     */
    private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
    /**
     * Null when no Config row exists or the read failed; every request method then returns without
     * contacting the server or notifying the view.
     */
    private String base_url;

    public BargainFragmentPresenter(){
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        DbManager dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            base_url = config != null ? config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    public void getAccounts(String user_id) {
        if (base_url != null) {
            if (mvpView != null)
                mvpView.showLoading();

            // With base_url B the request goes to B/app/account/get with a single uuid parameter
            // taken from user_id.
            httpManager.requestAsyncPostByTag(base_url + "/app/account/get", getName(),
                    new ITRequestResult<AccountResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                                mvpView.hideLoading();
                            }
                        }

                        @Override
                        public void onSuccessful(AccountResp entity) {
                            if (mvpView != null) {
                                mvpView.onSuccess(entity);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (mvpView != null) {
                                mvpView.onError(errorMsg, "");
                            }
                        }
                    }, AccountResp.class, new Param("uuid", user_id));

        }
    }

    public void getProfessionalList(String user_token, String city) {
        if (base_url != null) {
            if (mvpView != null)
                mvpView.showLoading();
            // Posts user_token and city as two form parameters; the view receives a ConsultantResp
            // through onSuccess.
            httpManager.requestAsyncPostByTag(base_url + "/app/specialist/professional_list", getName(),
                    new ITRequestResult<ConsultantResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                                mvpView.hideLoading();
                            }
                        }

                        @Override
                        public void onSuccessful(ConsultantResp entity) {
                            if (mvpView != null) {
                                mvpView.onSuccess(entity);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (mvpView != null) {
                                mvpView.onError(errorMsg, "");
                            }
                        }
                    }, ConsultantResp.class, new Param("user_token", user_token), new Param("city", city));
        }


    }

    public void getAdvertisement(int billboard) {
        if (base_url != null) {
            // Unlike the other two calls, no loading indicator is shown and onCompleted does
            // nothing, so the view only hears about the result or the error.
            httpManager.requestAsyncPostByTag(base_url + "/app/ads/get", getName(),
                    new ITRequestResult<ADSResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null){

                            }
                        }

                        @Override
                        public void onSuccessful(ADSResp entity) {
                            if (mvpView != null) {
                                mvpView.onSuccess(entity);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (mvpView != null) {
                                mvpView.onError(errorMsg, "");
                            }
                        }
                    }, ADSResp.class, new Param("billboard", billboard));
        }
    }

}
