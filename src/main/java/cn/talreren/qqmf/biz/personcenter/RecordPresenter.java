/*
 * Fetches a user's purchase transactions by posting user_id to /app/transaction/purchase, with the
 * base address taken from the first stored Config row at construction. The reply is parsed as
 * WalletResp and handed to the view's onSuccess; failures reach onError, and hideLoading runs on
 * completion.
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

public class RecordPresenter extends BasePresenter<IMvpView>{

	private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
	private DbManager dbManager;
    /**
     * Stays null if no Config row exists or reading it throws; getPurchase then returns without
     * showing loading or sending anything.
     */
    private String base_url;
	
	public RecordPresenter() {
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
	
	public void getPurchase(String user_id) {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/transaction/purchase";
			httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<WalletResp>() {

				@Override
				public void onCompleted() {
					if (mvpView != null) {
						mvpView.hideLoading();
					}
				}

				@Override
				public void onSuccessful(WalletResp entity) {	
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
				
			}, WalletResp.class, new Param("user_id", user_id));	
		}
	}
}
