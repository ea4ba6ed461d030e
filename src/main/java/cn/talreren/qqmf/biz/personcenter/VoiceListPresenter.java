/*
 * Loads the paged voice list for one specialist and places voice purchase orders for a single MVP
 * view. The API base address is read once from the first Config row in the local xUtils database
 * when the presenter is built. Both requests show the view's loading indicator before sending and
 * hide it in onCompleted. Results and error messages go to the view through onSuccess and onError.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.VoiceOrderResp;
import cn.talreren.qqmf.bean.home.VoiceResp;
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

/**
 * Same request pattern as VoiceInfoPresenter: each call is skipped when base_url is null, is
 * tagged with this presenter's name, and reports only to a still-attached view.
 */
public class VoiceListPresenter extends BasePresenter<IMvpView> {
    private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
    private String base_url;
    private DbManager dbManager;

    /**
     * A missing Config row or a DbException leaves base_url null, after which neither request
     * method sends anything or shows the loading indicator.
     */
    public VoiceListPresenter() {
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
     * 获取语音列表
     * @param consultant_id
     * @param page
     */
    public void getVoiceList(String consultant_id, int page, String appver) {

        // consultant_id is sent under the key specialist_id, and page and appver are forwarded
        // unchanged, so page bounds are left to the server.
        if(base_url!=null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }
            // Each page arrives as its own VoiceResp through onSuccess; any merging of pages is up
            // to the view.
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/get", VoiceListPresenter.this.getName(), new ITRequestResult<VoiceResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                                mvpView.hideLoading();
                            }

                        }

                        @Override
                        public void onSuccessful(VoiceResp entity) {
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
                    }, VoiceResp.class,
                    new Param("page", page),
                    new Param("specialist_id", consultant_id),
                    new Param("appver", appver));
        }

    }

    /**
     * Same endpoint and parameters as the purchase call in VoiceInfoPresenter, but wrapped in
     * showLoading and hideLoading here.
     */
    public void getVoiceOrder(String user_id, String voice_id) {

        if(base_url!=null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/buy", VoiceListPresenter.this.getName(), new ITRequestResult<VoiceOrderResp>() {
                        @Override
                        public void onCompleted() {

                            if (mvpView != null) {
                                mvpView.hideLoading();
                            }

                        }

                        @Override
                        public void onSuccessful(VoiceOrderResp entity) {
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
                    }, VoiceOrderResp.class,
                    new Param("user_id", user_id),
                    new Param("voice_id", voice_id));
        }
    }
}
