/*
 * Calls the /app/imsession/create, /app/order/prepay and /app/specialist/id endpoints. The
 * server's base address is read from the first stored Config row when the presenter is built. Each
 * public method sends an asynchronous request through the HTTP bridge and passes the parsed reply
 * to the attached view: hideLoading on completion, onSuccess with the typed response, or onError
 * with the message. When no base address was found, every method returns without sending anything
 * or touching the view.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
import cn.talreren.qqmf.bean.home.PrepayResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.bean.home.ZFBPrepayResp;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.capabilities.http.Param;
import cn.talreren.qqmf.util.QQMFdb;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PaymentPresenter extends BasePresenter<IUserLoginView>{

	/**
	 * The bridge is looked up once, when the presenter is built, and every request method reuses
	 * it; the cast assumes the bridge registered under this key is an OkHttpManager.
	 */
	private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
	private DbManager dbManager;
    /**
     * Null when no Config row exists or reading it fails; every request method checks it first and
     * does nothing while it is null.
     */
    private String base_url;
	
	/**
	 * Reads the base address only once, so a Config saved after this presenter is built is not
	 * seen until a new presenter is created. A DbException is printed and leaves base_url null
	 * instead of propagating.
	 */
	public PaymentPresenter() {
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
	 * Sends user_id and specialist_id as the two request params; the view gets showLoading before
	 * the request is queued and hideLoading from onCompleted.
	 */
	public void createOrder(String user_id, String specialist_id) {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/imsession/create";
			httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<PaymentOrderResp>() {

				@Override
				public void onCompleted() {
					// The callback runs after the request returns, so the view field is checked at
					// that moment rather than earlier; when it is null the result is dropped.
					if (mvpView != null) {
						mvpView.hideLoading();
					}
				}

				@Override
				public void onSuccessful(PaymentOrderResp entity) {	
					if (mvpView != null) {
					
						mvpView.onSuccess(entity);
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					if (mvpView != null) {
						// The second onError argument is always empty in this presenter.
						mvpView.onError(errorMsg, "");
					}
				}
				
			}, PaymentOrderResp.class, new Param("user_id", user_id), new Param("specialist_id", specialist_id));	
		}
	}
	
	/**
	 * Both branches post to the same prepay URL and differ only in whether a voucher param is
	 * sent: for voucher null or "" only order_id and payment_gateway go out, so an empty voucher
	 * value is never sent.
	 */
	public void getWalletOrderPrepay(String order_id, String voucher, String payment_gateway) {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/order/prepay";
			if (voucher != null && !"".equals(voucher)) {
				httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<PrepayResp>() {

					@Override
					public void onCompleted() {
						if (mvpView != null) {
							mvpView.hideLoading();
						}
					}

					@Override
					public void onSuccessful(PrepayResp entity) {	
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
					
				}, PrepayResp.class, new Param("order_id", order_id),new Param("voucher", voucher), new Param("payment_gateway", payment_gateway));	
			} else {
				// No-voucher branch: order_id "A1", voucher "" and gateway "g" send just
				// order_id=A1 and payment_gateway=g.
				httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<PrepayResp>() {

					@Override
					public void onCompleted() {
						if (mvpView != null) {
							mvpView.hideLoading();
						}
					}

					@Override
					public void onSuccessful(PrepayResp entity) {	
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
					
				}, PrepayResp.class, new Param("order_id", order_id), new Param("payment_gateway", payment_gateway));	
			}
		}
	}
	
	/**
	 * Builds exactly the same request as getWalletOrderPrepay, with the same voucher rule and
	 * PrepayResp type, so any difference between the two comes only from the arguments the caller
	 * passes.
	 */
	public void getWXOrderPrepay(String order_id, String voucher, String payment_gateway) {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/order/prepay";
			if (voucher != null && !"".equals(voucher)) {
				httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<PrepayResp>() {

					@Override
					public void onCompleted() {
						if (mvpView != null) {
							mvpView.hideLoading();
						}
					}

					@Override
					public void onSuccessful(PrepayResp entity) {	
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
					
				}, PrepayResp.class, new Param("order_id", order_id),new Param("voucher", voucher), new Param("payment_gateway", payment_gateway));	
			} else {
				httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<PrepayResp>() {

					@Override
					public void onCompleted() {
						if (mvpView != null) {
							mvpView.hideLoading();
						}
					}

					@Override
					public void onSuccessful(PrepayResp entity) {	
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
					
				}, PrepayResp.class, new Param("order_id", order_id), new Param("payment_gateway", payment_gateway));	
			}
		}
	}
	
	/**
	 * Same URL and voucher rule as the other prepay methods, but the reply is parsed into
	 * ZFBPrepayResp, so the view's onSuccess receives that type instead of PrepayResp.
	 */
	public void getZFBOrderPrepay(String order_id, String voucher, String payment_gateway) {
		if (base_url != null) {
			// mvpView 的引用
			if (mvpView != null) {
				mvpView.showLoading();
			}
			String url = base_url+"/app/order/prepay";
			if (voucher != null && !"".equals(voucher)) {
				httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<ZFBPrepayResp>() {

					@Override
					public void onCompleted() {
						if (mvpView != null) {
							mvpView.hideLoading();
						}
					}

					@Override
					public void onSuccessful(ZFBPrepayResp entity) {	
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
					
				}, ZFBPrepayResp.class, new Param("order_id", order_id),new Param("voucher", voucher), new Param("payment_gateway", payment_gateway));	
			} else {
				httpManager.requestAsyncPostByTag(url, getName(), new ITRequestResult<ZFBPrepayResp>() {

					@Override
					public void onCompleted() {
						if (mvpView != null) {
							mvpView.hideLoading();
						}
					}

					@Override
					public void onSuccessful(ZFBPrepayResp entity) {	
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
					
				}, ZFBPrepayResp.class, new Param("order_id", order_id), new Param("payment_gateway", payment_gateway));	
			}
		}
	}
	
	/**
	 * Uses requestAsyncGet without the presenter's tag and appends specialist_id to the path as
	 * is: "42" gives base_url + "/app/specialist/id/42", and a null id puts the text "null" into
	 * the path.
	 */
	public void getConsultantInfo(String specialist_id) {
		if (base_url != null) {
			String url = base_url+"/app/specialist/id/"+specialist_id;
			httpManager.requestAsyncGet(url, new ITRequestResult<SpecialistResp>() {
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
			}, SpecialistResp.class);		
		}
	}
}
