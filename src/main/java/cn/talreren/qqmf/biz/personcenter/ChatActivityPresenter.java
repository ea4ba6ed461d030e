/*
 * Handles the server side of a chat with a specialist: looking up an IM session, loading the
 * specialist's details, cancelling a session and creating one, which answers with a
 * PaymentOrderResp. The API base address is read once in the constructor from the first Config row
 * of the local database; with no address every method returns without a request. Each method shows
 * the loading indicator, sends through OkHttpManager, hides it in onCompleted and forwards the
 * parsed response or error to the attached IMvpView when one is set. Four response types share
 * onSuccess(Object), so the view tells them apart by class.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.EndTextResp;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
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

public class ChatActivityPresenter extends BasePresenter<IMvpView> {
    /**
     * Shared HTTP bridge used by checkSession, getConsultantInfo and createOrder; sessionCancel
     * looks up its own.
     */
    private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
    private String base_url;
    private DbManager dbManager;

    /**
     * The database query runs synchronously on the constructing thread; a DbException is printed
     * and leaves base_url null.
     */
    public ChatActivityPresenter() {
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
     * Calling this and createOrder together can give two showLoading calls before either
     * hideLoading, since nothing here tracks requests in flight.
     */
    public void checkSession(String user_id, String specialist_id) {
        if (base_url!=null){
            if (mvpView != null)
                mvpView.showLoading();
            // Posts specialist_id and user_id, tagged with getName(); the answer is parsed as
            // CodeResp.
            httpManager.requestAsyncPostByTag(base_url + "/app/imsession/get", getName(),
                    new ITRequestResult<CodeResp>() {

                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                                mvpView.hideLoading();
                            }
                        }

                        @Override
                        public void onSuccessful(CodeResp entity) {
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
                    }, CodeResp.class, new Param("specialist_id", specialist_id), new Param("user_id", user_id));
        }
    }

    public void getConsultantInfo(String consultant_id){
        if (base_url!=null){
            if (mvpView != null)
                mvpView.showLoading();
            // Same GET as in BargainInfoPresenter: consultant_id is appended to the path, so id 42
            // yields base_url + "/app/specialist/id/42", and no tag is attached.
            httpManager.requestAsyncGet(base_url + "/app/specialist/id/" + consultant_id,
                    new ITRequestResult<SpecialistResp>() {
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

    public void sessionCancel(String user_id, String specialist_id){
        if (base_url!=null){
            if (mvpView != null)
                mvpView.showLoading();
            // Looks up the bridge again into a local variable that hides the field of the same
            // name; both come from the same BridgeFactory key.
            OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
            // Posts user_id and specialist_id; the server's reply is parsed as EndTextResp.
            httpManager.requestAsyncPostByTag(base_url + "/app/imsession/cancel", getName(),
                    new ITRequestResult<EndTextResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                                mvpView.hideLoading();
                            }
                        }

                        @Override
                        public void onSuccessful(EndTextResp entity) {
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
                    }, EndTextResp.class, new Param("user_id", user_id), new Param("specialist_id",specialist_id ));
        }
    }

    public void createOrder(String user_id, String specialist_id){
        if (base_url!=null){
            if (mvpView != null)
                mvpView.showLoading();
            // Posts the same two ids to the create endpoint; the PaymentOrderResp handed to the
            // view carries whatever the server returned, and nothing is stored in the presenter.
            httpManager.requestAsyncPostByTag(base_url + "/app/imsession/create", getName(),
                    new ITRequestResult<PaymentOrderResp>() {
                        @Override
                        public void onCompleted() {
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
                                mvpView.onError(errorMsg, "");
                            }
                        }
                    }, PaymentOrderResp.class, new Param("user_id", user_id), new Param("specialist_id", specialist_id));
        }
    }



}
