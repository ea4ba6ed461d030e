/*
 * Loads the user's bargain orders: getOrderList posts the user id to "/app/bargain/search" and
 * hands the BargainOrderResp to the view's onSuccess, or the transport error to onError with an
 * empty code. A loading indicator is shown before the post and hidden in onCompleted. The base
 * address is read once from the first stored Config row. A missing row, a missing api_base or a
 * failed read leaves it null, and then getOrderList does nothing at all.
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

public class OrderPresenter extends BasePresenter<IMvpView> {
    private OkHttpManager httpManager;
    private String base_url;
    private DbManager dbManager;

    public OrderPresenter() {
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config db_Config = dbManager.findFirst(Config.class);
            base_url = db_Config != null ? db_Config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    public void getOrderList(String user_id) {
        if (base_url!=null) {
        if (mvpView != null) {
            mvpView.showLoading();
        }

        // No page or filter Param is sent, so any limit on the list's length is set by the
        // backend.
        httpManager.requestAsyncPostByTag(base_url + "/app/bargain/search", this.getName(), new ITRequestResult<BargainOrderResp>() {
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
        }, BargainOrderResp.class,
                new Param("user_id", user_id)
        );
        }
    }
}
