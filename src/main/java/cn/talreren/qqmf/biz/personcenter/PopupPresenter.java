/*
 * Sends one request, to /app/imsession/cancel with the user and specialist ids, and reports the
 * BargainOrderResp reply to the attached view. The base address comes from the first stored Config
 * row read in the constructor; without it sessionEnd does nothing.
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

public class PopupPresenter extends BasePresenter<IMvpView>{

	private DbManager dbManager;
    private String base_url;
	
	/**
	 * A DbException is printed and leaves base_url null, which makes sessionEnd a no-op for the
	 * life of this presenter.
	 */
	public PopupPresenter() {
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
	
	public void sessionEnd(String user_id, String specialist_id) {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/imsession/cancel";
			// The HTTP bridge is looked up on every call here rather than kept in a field, so each
			// sessionEnd does a fresh lookup.
			OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
			httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<BargainOrderResp>() {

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
						// The view's loading state is cleared by onCompleted, not here, so this
						// branch only reports the message.
						mvpView.onError(errorMsg, "");
					}
				}
				
			}, BargainOrderResp.class, new Param("user_id", user_id), new Param("specialist_id", specialist_id));	
		}
	}
}
