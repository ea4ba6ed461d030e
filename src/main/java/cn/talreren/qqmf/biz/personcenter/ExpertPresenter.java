/*
 * Requests one page of consultants filtered by city and tag and passes the reply to the attached
 * view. The constructor reads the API base from the first Config row and stores it.
 * getConsultantList uses that stored value only as a gate: it reads the Config row again and
 * builds the URL from the freshly read api_base. The reply is parsed as ConsultantResp. Loading is
 * shown before the second lookup and hidden when the request completes.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantResp;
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

public class ExpertPresenter extends BasePresenter<IMvpView> {

    /**
     * HTTP bridge looked up by its key in BridgeFactory and cast to OkHttpManager.
     */
    private OkHttpManager httpManager;
    private DbManager dbManager;
    private String base_url;

    public ExpertPresenter(){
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
     * 根据 page,city,tag 获取筛选Consultant列表结果
     * @param pageNumber
     * @param city
     * @param tag
     */
    public void getConsultantList(int pageNumber, String city, String tag) {
        // A null base_url from construction blocks the call. Otherwise the URL comes from the row
        // read below, so a base changed in the database after construction is picked up here.
        if (base_url!=null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }
            DbManager.DaoConfig config = QQMFdb.getDaoConfig();
            DbManager dbManager = x.getDb(config);
            Config configTable;
            try {
                configTable = dbManager.findFirst(Config.class);

                // page is sent as an int-valued Param next to the city and tag strings. For
                // example, page 2 with city "A" and tag "B" posts page=2, city=A, tag=B.
                httpManager.requestAsyncPostByTag(configTable.getApi_base() + "/app/specialist", getName(),new ITRequestResult<ConsultantResp>() {
                    @Override
                    public void onCompleted() {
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
                            mvpView.onError(errorMsg, "");
                        }
                    }
                }, ConsultantResp.class,
                        new Param("page",pageNumber),
                        new Param("city",city),
                        new Param("tag",tag)
                );
            } catch (DbException e) {
                // On a DbException the request is never sent; only the stack trace is printed.
                e.printStackTrace();
            }

        }
    }

}
