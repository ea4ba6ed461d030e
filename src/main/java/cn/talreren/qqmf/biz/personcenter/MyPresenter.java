/*
 * Fetches unread counts for the personal page: getOrderUnread asks "/app/bargain/unread" and
 * getNotificationUnread asks "/app/notification/unread", each posting a single user identifier.
 * Both deliver their reply through the same mvpView.onSuccess, so only the entity's class,
 * OrderUnreadResp or NotificationUnreadResp, tells the view which count arrived. Neither call
 * shows a loading indicator, and as separate asynchronous requests their replies may arrive in
 * either order. A missing Config row, a missing api_base or a failed read leaves base_url null,
 * and then both methods send nothing.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.NotificationUnreadResp;
import cn.talreren.qqmf.bean.home.OrderUnreadResp;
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

public class MyPresenter extends BasePresenter<IMvpView> {
    private OkHttpManager httpManager;
    private String base_url;
    private DbManager dbManager;

    public MyPresenter() {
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

    public void getOrderUnread(String user_id) {
        if (base_url != null) {
            // The id goes under "user_id" for this endpoint.
            httpManager.requestAsyncPostByTag(base_url + "/app/bargain/unread", this.getName(), new ITRequestResult<OrderUnreadResp>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onSuccessful(OrderUnreadResp entity) {
                    if (mvpView != null) {
                        mvpView.onSuccess(entity);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mvpView != null) {
                        // Failures carry an empty code and give the view no hint which of the two
                        // requests failed.
                        mvpView.onError(errorMsg, "");
                    }
                }
            }, OrderUnreadResp.class,
                    new Param("user_id", user_id)
            );
        }
    }

    public void getNotificationUnread(String user_id) {
        if (base_url != null) {
            // The same id is sent under "uuid" for this endpoint, not "user_id".
            httpManager.requestAsyncPostByTag(base_url + "/app/notification/unread", this.getName(), new ITRequestResult<NotificationUnreadResp>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onSuccessful(NotificationUnreadResp entity) {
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
            }, NotificationUnreadResp.class,
                    new Param("uuid", user_id)
            );
        }
    }
}
