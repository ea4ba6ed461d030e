/*
 * Sends keyword searches for specialists and for voice topics to an API base URL and hands the
 * parsed reply to the attached view. The base URL comes from the first stored Config row, read
 * once when the presenter is built. Each search shows loading, starts an asynchronous post that
 * carries this presenter's getName(), and passes completion, success and failure back through the
 * callback. The callback checks the view for null each time because the reply can arrive after the
 * view has gone.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.bean.home.VoiceResp;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.util.QQMFdb;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SearchExpertPresenter extends BasePresenter<IMvpView> {

    private DbManager dbManager;
    private OkHttpManager httpManager;
    /**
     * Null when no Config row exists or the read threw. Both search methods then return at once,
     * without showing loading or telling the view anything.
     */
    private String base_url;

    /**
     * The base URL is fixed at construction, so a Config row saved after this presenter is built
     * is never seen by it.
     */
    public SearchExpertPresenter() {
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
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

    public void searchExpert(String key, String value, String user_token, String token_value) {
        if (base_url == null) {
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // The key, value, user_token and token_value strings are passed on in this order;
        // OkHttpManager builds the request from them.
        httpManager.requestAsyncPostKeywordExpert(base_url + "/app/specialist/search", this.getName(), new ITRequestResult<ConsultantResp>() {
            @Override
            public void onCompleted() {
                // Loading shown before the request is hidden only here, not in the success or
                // failure paths.
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onSuccessful(ConsultantResp entity) {
                if (mvpView != null) {
                    mvpView.onSuccess(entity);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mvpView != null) {
                    // Every failure passes an empty string as the second onError argument.
                    mvpView.onError(errorMsg, "");
                }
            }

        }, ConsultantResp.class, key, value, user_token, token_value);
    }


    /**
     * Follows the same flow as searchExpert, but posts to the voice search path, adds the appver
     * and appver_value strings, and parses a VoiceResp.
     */
    public void searchTopic(String key, String value, String user_token, String token_value, String appver, String appver_value) {
        if (base_url == null) {
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        httpManager.requestAsyncPostKeyword(base_url + "/app/voice/search", this.getName(), new ITRequestResult<VoiceResp>() {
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

        }, VoiceResp.class, key, value, user_token, token_value, appver, appver_value);
    }
}
