/*
 * Loads the city list with a GET to /app/config/cities, parses it as CityResp and hands it to the
 * view. The base address comes from the first stored Config row read in the constructor; when none
 * is found, getCities neither shows loading nor sends a request.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.CityResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.util.QQMFdb;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SearchCityPresenter extends BasePresenter<IMvpView>{

	private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
	private DbManager dbManager;
    private String base_url;
	
	public SearchCityPresenter() {
		DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
		dbManager = x.getDb(daoConfig);
		try {
			Config config = dbManager.findFirst(Config.class);
			base_url = config != null ? config.getApi_base() : null;
		} catch (DbException e) {
			// The error is printed and base_url falls back to null, which turns getCities into a
			// no-op.
			e.printStackTrace();
			base_url = null;
		}
	}
	
	public void getCities() {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/config/cities";
			// Takes no tag and no params, unlike the tagged posts in the other presenters here;
			// the whole query is the fixed path.
			httpManager.requestAsyncGet(url, new ITRequestResult<CityResp>() {

				@Override
				public void onCompleted() {
					if (mvpView != null) {
						mvpView.hideLoading();
					}
				}

				@Override
				public void onSuccessful(CityResp entity) {	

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
				
			}, CityResp.class);	
		}
	}
	
	
}
