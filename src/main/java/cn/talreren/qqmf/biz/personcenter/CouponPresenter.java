/*
 * Fetches the user's vouchers from the server and passes the result to the attached view. The
 * constructor resolves the HTTP bridge and reads the API base address from the first stored Config
 * row. getCoupons then posts user_id to that base plus "/app/user/vouchers". It turns the reply
 * into view calls: showLoading before sending, onSuccess or onError (with an empty second
 * argument) for the outcome, and hideLoading on completion.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.VoucherResp;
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

public class CouponPresenter extends BasePresenter<IMvpView> {

    /**
     * Database handle opened in the constructor; this class uses it only for the one Config
     * lookup.
     */
    private DbManager dbManager;
    /**
     * API root read from Config; while it is null, getCoupons sends nothing.
     */
    private String base_url;
    private OkHttpManager httpManager;

    /**
     * base_url is read once, from the first stored Config row. If that read throws DbException,
     * base_url stays null and getCoupons then does nothing.
     */
    public CouponPresenter(){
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
     * 从服务器获取代金券
     */
    public void getCoupons(String user_id) {
        // When base_url is null, no loading indicator appears and no callback fires, so the view
        // gets no signal at all.
        if (base_url!=null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }

            // The URL is base_url with the path appended as is, so a base of X gives
            // X/app/user/vouchers; the request is tagged with getName().
            httpManager.requestAsyncPostByTag(base_url + "/app/user/vouchers", getName(),new ITRequestResult<VoucherResp>() {

                @Override
                public void onCompleted() {
                    // mvpView is read when the reply arrives, not when the request is sent, so a
                    // view that is gone by then is skipped.
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(VoucherResp entity) {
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
            }, VoucherResp.class,
                    new Param("user_id",user_id)
            );

        }
    }

}
