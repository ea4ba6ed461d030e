/*
 * Submits user feedback to "/app/user/feedback" and reports the CodeResp reply to the attached
 * view. The constructor reads the API base once from the first Config row, and confirmFeedback
 * does nothing while that base is null. The two branches send the same request with the same
 * callbacks; they differ only in whether an email parameter is included.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.CodeResp;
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

public class FeedbackPresenter extends BasePresenter<IMvpView> {

    /**
     * Opened in the constructor; used only for the Config read there.
     */
    private DbManager dbManager;
    private String base_url;
    private OkHttpManager httpManager;

    public FeedbackPresenter(){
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
     * 提交用户反馈，邮箱为空时不发送邮箱参数
     */
    public void confirmFeedback(String email, String feedback, String uuid) {
        // With a null base_url neither branch runs, so the view gets neither showLoading nor any
        // result.
        if (base_url !=null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }

            // Null and empty email both take this branch, so an email of "" sends only feedback
            // and uuid. Any other value, including " ", takes the else branch and adds email.
            // Calling toString on a String returns the same string.
            if (email==null || "".equals(email.toString())) {
                // Endpoint, tag and callbacks here match the else branch exactly; keep them in
                // step when changing either, since only the parameter list differs.
                httpManager.requestAsyncPostByTag(base_url + "/app/user/feedback", getName(), new ITRequestResult<CodeResp>() {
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
                }, CodeResp.class,
                        new Param("feedback", feedback),
                        new Param("uuid", uuid)
                );
            } else {
                // Same request as above, with email added as the first parameter.
                httpManager.requestAsyncPostByTag(base_url + "/app/user/feedback", getName(), new ITRequestResult<CodeResp>() {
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
                }, CodeResp.class,
                        new Param("email", email),
                        new Param("feedback", feedback),
                        new Param("uuid", uuid)
                );
            }

        }
    }

}
