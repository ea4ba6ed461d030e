/*
 * Fetches a user's account data from the API base URL and passes the AccountResp to the attached
 * view. As in the search presenter, the base URL is read from the first Config row once, at
 * construction. A null base URL makes getAccounts return without showing loading or reporting any
 * error.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.bean.home.Config;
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

public class SetPresenter extends BasePresenter<IMvpView> {

    private DbManager dbManager;
    private OkHttpManager httpManager;
    /**
     * Stays null if the Config row is missing or the database read throws.
     */
    private String base_url;

    public SetPresenter() {
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            base_url = config != null ? config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    /**
     * The user_id argument is sent as the uuid parameter. The view first sees loading, then
     * success or failure, and onCompleted hides the loading.
     */
    public void getAccounts(String user_id) {
        if (base_url == null) {
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        httpManager.requestAsyncPostByTag(base_url + "/app/account/get", this.getName(), new ITRequestResult<AccountResp>() {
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
