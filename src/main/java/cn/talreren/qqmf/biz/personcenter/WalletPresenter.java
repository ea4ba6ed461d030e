/*
 * Fetches a user's wallet data by posting user_id to the API root read from the first stored
 * Config row, and passes the parsed WalletResp or the error message to a plain IMvpView. The base
 * address is read once when the presenter is built; if it is absent, getWalletList returns without
 * showing loading or calling the view.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.WalletResp;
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

public class WalletPresenter extends BasePresenter<IMvpView> {
    private OkHttpManager httpManager;

    public WalletPresenter(){
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
    }
    private DbManager dbManager;
    private String base_url;

    {
        // Runs before the constructor body; no Config row or a database error leaves base_url
        // null.
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);

        try {
            Config config = dbManager.findFirst(Config.class);
            base_url = config != null ? config.getApi_base() : null;

        }catch (DbException e){
            e.printStackTrace();
            base_url = null;
        }
    }
    /**
     * 获取钱包信息
     * @param user_id
     */
    public void getWalletList(String user_id) {
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // The loading shown above is hidden in onCompleted; the error code passed to onError is
        // always empty.
        httpManager.requestAsyncPostByTag(base_url+"/app/transaction/wallet", getName(), new ITRequestResult<WalletResp>() {
            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onSuccessful(WalletResp entity) {
                if (mvpView != null) mvpView.onSuccess(entity);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mvpView != null) mvpView.onError(errorMsg, "");
            }
        },WalletResp.class, new Param("user_id", user_id));

    }
}
