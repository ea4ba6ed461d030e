/*
 * Runs the home screen's network loads: account details, advertisements for a billboard slot, an
 * IM session check, the filtered consultant list and the selection list. Each is posted to a path
 * under the API base and tagged with getName(). The constructor reads that base once from the
 * first Config row, and every method returns without a request while it is null. getConsultantList
 * and getTopicList read Config again and build their URL from that row instead of the stored base.
 * All replies reach the view through one onSuccess, which receives AccountResp, ADSResp, CodeResp,
 * ConsultantResp and SelectionResp. Only getConsultantList shows and hides a loading indicator.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.ADSResp;
import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.bean.home.SelectionResp;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.capabilities.http.Param;
import cn.talreren.qqmf.util.QQMFdb;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Bound to IUserLoginView instead of plain IMvpView so that completion callbacks can call
 * clearEditContent.
 */
public class HomeFragmentPresenter extends BasePresenter<IUserLoginView> {

    private OkHttpManager httpManager;
    private DbManager dbManager;
    private String base_url;

    public HomeFragmentPresenter(){
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
        DbManager.DaoConfig config = QQMFdb.getDaoConfig();
        dbManager = x.getDb(config);

        Config configTable;
        try {
            configTable = dbManager.findFirst(Config.class);
            base_url = configTable != null ? configTable.getApi_base() : null;

        } catch (DbException e) {
            base_url=null;
            e.printStackTrace();
        }
    }

    /**
     * 根据用户 uuid 获取账户信息
     */
    public void getAccounts(String user_id) {
        // No loading indicator is shown and onCompleted is empty, so the view learns of this call
        // only through onSuccess or onError.
        if (base_url!=null) {

            // The user_id argument is sent under the form key "uuid", not "user_id".
            httpManager.requestAsyncPostByTag(base_url + "/app/account/get", getName(),new ITRequestResult<AccountResp>() {
                @Override
                public void onCompleted() {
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
            }, AccountResp.class,
                    new Param("uuid", user_id)
            );

        }
    }

    /**
     * 根据广告版位获取广告
     * @param billboard
     */
    public void getAdvertisement(int billboard) {
        if (base_url!=null) {

            // billboard, the ad slot number, is sent as an int Param. On completion the view's
            // clearEditContent runs rather than hideLoading.
            httpManager.requestAsyncPostByTag(base_url + "/app/ads/get", getName(), new ITRequestResult<ADSResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.clearEditContent();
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
            }, ADSResp.class
                    ,
                    new Param("billboard", billboard)
            );

        }
    }

    /**
     * 根据 user_id 和 specialist_id 获取会话
     * @param user_id
     * @param specialist_id
     */
    public void checkSession(String user_id, String specialist_id) {
        if (base_url!=null) {

            // Parameters go out as specialist_id then user_id, the reverse of the argument order;
            // the reply is a plain CodeResp, and onCompleted does nothing.
            httpManager.requestAsyncPostByTag(base_url + "/app/imsession/get", getName(),new ITRequestResult<CodeResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onSuccessful(CodeResp entity) {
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
            }, CodeResp.class,
                    new Param("specialist_id", specialist_id)
                    ,
                    new Param("user_id", user_id)
            );

        }
    }

    /**
     * 根据 page,city,tag 获取筛选Consultant列表结果
     * @param pageNumber
     * @param city
     * @param tag
     */
    public void getConsultantList(int pageNumber, String city, String tag) {
        if (base_url!=null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }
            // Config is read again here and its api_base is used for the URL; base_url only
            // decides whether the call is made at all.
            DbManager.DaoConfig config = QQMFdb.getDaoConfig();
            DbManager dbManager = x.getDb(config);
            Config configTable;
            try {
                configTable = dbManager.findFirst(Config.class);

                httpManager.requestAsyncPostByTag(configTable.getApi_base() + "/app/specialist", getName(),new ITRequestResult<ConsultantResp>() {
                    @Override
                    public void onCompleted() {
                        // This is the only completion in this class that both hides loading and
                        // clears edit content.
                        if (mvpView != null) {
                            mvpView.hideLoading();
                            mvpView.clearEditContent();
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
                }, ConsultantResp.class,
                        new Param("page",pageNumber),
                        new Param("city",city),
                        new Param("tag",tag)
                );
            } catch (DbException e) {
                // On a DbException from the second read the request is skipped and only the stack
                // trace is printed.
                e.printStackTrace();
            }

        }
    }

    /**
     * 根据 user_token,city,appver 获取精选列表
     */
    public void getTopicList(String user_token, String city, String appver) {
        if (base_url!=null) {

            DbManager.DaoConfig config = QQMFdb.getDaoConfig();
            DbManager dbManager = x.getDb(config);
            Config configTable;
            try {
                configTable = dbManager.findFirst(Config.class);

                // Uses the same second Config read as getConsultantList. No loading indicator is
                // shown, and completion only calls clearEditContent.
                httpManager.requestAsyncPostByTag(configTable.getApi_base() + "/app/voice/selection", getName(),new ITRequestResult<SelectionResp>() {
                    @Override
                    public void onCompleted() {
                        if (mvpView != null) {
                            mvpView.clearEditContent();
                        }
                    }

                    @Override
                    public void onSuccessful(SelectionResp entity) {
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
                }, SelectionResp.class,
                        new Param("user_token",user_token),
                        new Param("city",city),
                        new Param("appver",appver)
                );
            } catch (DbException e) {
                // A DbException from the second read skips the request; only the trace is printed.
                e.printStackTrace();
            }

        }
    }



}
