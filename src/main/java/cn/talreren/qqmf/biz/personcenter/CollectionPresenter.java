/*
 * Fetches a user's favourites from the remote API and hands the parsed FavouriteResp, or the
 * failure message, to the attached view. The constructor reads the API base from the first Config
 * row in the local xUtils database. getFavourites then posts user_id to the favourite endpoint. It
 * shows the loading indicator before sending and hides it in onCompleted.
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

public class CollectionPresenter extends BasePresenter<IMvpView> {
    private DbManager dbManager;
    private String base_url;
    /**
     * Looked up from the bridge registry by key and cast to OkHttpManager while the presenter is
     * built, so every request from this instance goes through the same manager.
     */
    private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");

    public CollectionPresenter() {
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            // A missing Config row, or a failed read, leaves base_url null, which turns
            // getFavourites into a silent no-op.
            base_url = config != null ? config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    public void getFavourites(String user_id) {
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
