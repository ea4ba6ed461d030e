/*
 * Looks up specialists for a user through two posts: one to /app/specialist/assign with user_id
 * and city, one to /app/user/specialist with user_id only. Both parse the reply as SpecialistResp
 * and forward it to the same view callbacks, so the type alone does not show which call answered.
 * The base address is read once from the first stored Config row in the constructor, and both
 * methods do nothing when it is missing.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.SpecialistResp;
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

public class SearchBargainPresenter extends BasePresenter<IMvpView>{

	private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
	private DbManager dbManager;
    /**
     * Null after a failed or empty Config lookup, which disables both request methods.
     */
    private String base_url;
	
	public SearchBargainPresenter() {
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
	
	/**
	 * Sends user_id and city together; loading is shown before the request is queued and hidden in
	 * onCompleted.
	 */
	public void checkSpecialist(String user_id, String city) {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/specialist/assign";
			httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<SpecialistResp>() {

				@Override
				public void onCompleted() {
					if (mvpView != null) {
						mvpView.hideLoading();
					}
				}

				@Override
				public void onSuccessful(SpecialistResp entity) {	
					System.out.println("斤斤计较军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军军");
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
				
			}, SpecialistResp.class, new Param("user_id", user_id), new Param("city", city));	
		}
	}
	
	/**
	 * Unlike checkSpecialist it sends no city; since both replies reach onSuccess as
	 * SpecialistResp, the caller must track which method it called.
	 */
	public void getSpecialist(String user_id) {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/user/specialist";
			httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<SpecialistResp>() {

				@Override
				public void onCompleted() {
					if (mvpView != null) {
						mvpView.hideLoading();
					}
				}

				@Override
				public void onSuccessful(SpecialistResp entity) {	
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
				
			}, SpecialistResp.class, new Param("user_id", user_id));	
		}
	}
}
