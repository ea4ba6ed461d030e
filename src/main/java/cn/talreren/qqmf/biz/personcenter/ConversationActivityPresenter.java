/*
 * Loads a user's favourites from the remote API and passes the FavouriteResp, or the failure
 * message, to the attached view. The base URL is read once from the first local Config row in the
 * constructor. getFavourites posts user_id to the favourite endpoint, showing the loading
 * indicator first and hiding it in onCompleted. It sends the same request, to the same endpoint
 * with the same parameter, as CollectionPresenter.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.FavouriteResp;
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

public class ConversationActivityPresenter extends BasePresenter<IMvpView> {
    private DbManager dbManager;
    private String base_url;
    /**
     * The bridge lookup by key happens during field initialisation, before the constructor body
     * reads the database.
     */
    private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");

    public ConversationActivityPresenter() {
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

    public void getFavourites(String user_id) {
        // With no base URL the call returns without showing loading or reporting an error, leaving
        // the view unchanged.
        if (base_url != null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }
            httpManager.requestAsyncPostByTag(base_url + "/app/favourite", getName(), new ITRequestResult<FavouriteResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(FavouriteResp entity) {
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
            }, FavouriteResp.class, new Param("user_id", user_id));
        }
    }

}
