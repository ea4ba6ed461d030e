/*
 * Reports the device's position to the backend as a fire-and-forget post: sendLocation sends user
 * id, longitude, latitude and city to "/app/user/geoloc". All three callbacks are empty, so
 * neither the view nor any stored state changes. The base address is read once from the first
 * stored Config row in the constructor. If there is no row or no api_base, or the read throws,
 * base_url stays null and sendLocation sends nothing.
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

public class MainActivityPresenter extends BasePresenter<IMvpView> {
    private OkHttpManager httpManager;
    private String base_url;

    public MainActivityPresenter() {
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        // The DbManager is a local variable here, used only for this one lookup.
        DbManager dbManager = x.getDb(daoConfig);
        try {
            Config db_Config = dbManager.findFirst(Config.class);
            base_url = db_Config != null ? db_Config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    public void sendLocation(String user_id, String longitude, String latitude, String city) {
        if (base_url!=null) {
        // Coordinates go out as the strings the caller passes; no parsing or range check happens
        // here.
        httpManager.requestAsyncPostByTag(base_url + "/app/user/geoloc", this.getName(), new ITRequestResult<CodeResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onSuccessful(CodeResp entity) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                }, CodeResp.class,
                new Param("user_id", user_id),
                new Param("longitude", longitude),
                new Param("latitude", latitude),
                new Param("city", city)
        );
        }
    }
}
