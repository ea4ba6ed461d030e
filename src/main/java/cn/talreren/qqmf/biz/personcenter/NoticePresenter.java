/*
 * Loads one page of the user's notifications: getNotices posts the user's uuid and a page number
 * to "/app/notification" and passes the NotificationResp straight to the view's onSuccess. A
 * loading indicator is shown before the post and hidden in onCompleted. The base address is read
 * once from the first stored Config row. If that row or its api_base is missing, or the read
 * throws, base_url is null and getNotices sends nothing, not even showLoading.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.NotificationResp;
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

public class NoticePresenter extends BasePresenter<IMvpView> {

    private OkHttpManager httpManager;
    private String base_url;
    private DbManager dbManager;


    public NoticePresenter() {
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


    /*
     *  获取通知列表
     */
    public void getNotices(String uuid,int page) {
        if (base_url!=null) {
        if (mvpView != null) {
            mvpView.showLoading();
        }

        httpManager.requestAsyncPostByTag(base_url + "/app/notification", this.getName(), new ITRequestResult<NotificationResp>() {
            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onSuccessful(NotificationResp entity) {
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
        }, NotificationResp.class,
                new Param("uuid", uuid),
                new Param("page", page)

        );

        }
    }


}
