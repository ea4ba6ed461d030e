/*
 * Loads a consultant's details and submits a review, forwarding each server reply to the attached
 * view. The constructor resolves the HTTP bridge and reads the API base once from the first Config
 * row. Both methods are skipped entirely when that base is null. getConsultantInfo sends a GET
 * with the id in the path and expects SpecialistResp; sendEvaluate posts six form parameters to
 * "/app/review/create" and expects ReviewResp. Both wrap the call in showLoading and hideLoading
 * and report onSuccess or onError to the same view.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ReviewResp;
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

public class EvaluatePresenter extends BasePresenter<IMvpView> {

    private DbManager dbManager;
    private String base_url;
    private OkHttpManager httpManager;

    /**
     * findFirst returns null on an empty Config table, which leaves base_url null, just as a
     * DbException does.
     */
    public EvaluatePresenter(){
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
     * 根据 specialist_id 查看Consultant详细信息
     * @param specialist_id
     */
    public void getConsultantInfo(String specialist_id) {
        // A null base_url means no loading indicator and no callback, so the view hears nothing
        // back.
        if (base_url!=null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }

            // specialist_id is placed into the path as given, so an id of "42" yields base_url +
            // "/app/specialist/id/42". Unlike the other calls in this class, this one is a GET and
            // carries no tag.
            httpManager.requestAsyncGet(base_url + "/app/specialist/id/"+specialist_id, new ITRequestResult<SpecialistResp>() {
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
            }, SpecialistResp.class
            );

        }
    }

    /**
     * 提交评价信息
     * @param nominee_id 被评人user_id
     * @param content 评价内容
     * @param reviewer_id 评价人user_id
     * @param reviewer_name 评价人名字
     * @param reviewer_portrait 评价人头像
     * @param service_ref 服务引用
     */
    public void sendEvaluate(String nominee_id,  String service_ref, String content, String reviewer_id, String reviewer_name, String reviewer_portrait) {
        // The arguments come in the order nominee_id, service_ref, content, reviewer_id,
        // reviewer_name, reviewer_portrait, which differs from the Javadoc order above, so callers
        // must pass service_ref second.
        if (base_url !=null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }
            // Each argument goes out under a form key equal to its parameter name. The view
            // receives SpecialistResp and ReviewResp through the same onSuccess, and only the type
            // tells them apart.
            httpManager.requestAsyncPostByTag(base_url + "/app/review/create", getName(), new ITRequestResult<ReviewResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(ReviewResp entity) {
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
            }, ReviewResp.class,
            new Param("nominee_id",nominee_id),
            new Param("service_ref",service_ref),
            new Param("content",content),
            new Param("reviewer_id",reviewer_id),
            new Param("reviewer_name",reviewer_name),
            new Param("reviewer_portrait",reviewer_portrait)
            );

        }
    }

}
