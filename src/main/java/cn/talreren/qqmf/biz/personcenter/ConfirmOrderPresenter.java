/*
 * Signs a bargain contract with the server for a customer and passes the resulting
 * BargainOrderResp or error message to the view. The base URL is read once from the stored Config
 * when the presenter is constructed. confirmOrder appends the sign_contract path to it and sends
 * four POST parameters: the bargain id and the customer's name, mobile and nic. The loading
 * indicator is shown before the request and hidden in onCompleted.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.BargainOrderResp;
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

public class ConfirmOrderPresenter extends BasePresenter<IMvpView> {
    private DbManager dbManager;
    private String base_url;

    public ConfirmOrderPresenter() {
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            // If the database has no Config row or the read throws, base_url stays null, and
            // confirmOrder does nothing at all, not even report an error to the view.
            base_url = config != null ? config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    public void confirmOrder(String bargain_id, String customer_name, String customer_mobile, String customer_nic) {
        if (base_url != null) {
            if (mvpView != null)
                mvpView.showLoading();
            // Unlike the other presenters here, the HTTP bridge is looked up by key on every call
            // instead of being held in a field.
            OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
            httpManager.requestAsyncPostByTag(base_url + "/app/bargain/sign_contract", getName(), new ITRequestResult<BargainOrderResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(BargainOrderResp entity) {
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
            }, BargainOrderResp.class, new Param("customer_name", customer_name), new Param("customer_mobile", customer_mobile), new Param("bargain_id", bargain_id), new Param("customer_nic", customer_nic));
        }
    }
}
