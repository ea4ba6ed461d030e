/*
 * Sends order, prepay, specialist and voice-detail requests to the server whose base address is
 * read from the first stored Config row, and passes each parsed response or error message to an
 * IUserLoginView. Most methods follow one pattern: return silently if no base address was found,
 * show loading, send an asynchronous request through the shared OkHttpManager, hide loading in
 * onCompleted, and forward the entity to onSuccess or the message to onError. The three prepay
 * methods post to the same endpoint and differ only in the class the reply is parsed into. Apart
 * from the HTTP bridge and the base address, nothing is kept between calls.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
import cn.talreren.qqmf.bean.home.PrepayResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.bean.home.VoiceInfoResp;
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

public class VoicepayPresenter extends BasePresenter<IUserLoginView> {

    /**
     * Shared HTTP bridge, looked up by key in the constructor; the cast throws ClassCastException
     * if that key maps to a different bridge type.
     */
    private OkHttpManager httpManager;

    public VoicepayPresenter(){
        httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
    }
    private DbManager dbManager;
    /**
     * API root taken from Config.getApi_base(); null means there was no Config row or the read
     * failed, and then every request method returns at once.
     */
    private String base_url;

    {
        // Runs on each construction, before the constructor body, so the database is read once per
        // presenter and a Config saved afterwards is not picked up by this instance.
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);

        try {
            Config config = dbManager.findFirst(Config.class);
            // An empty Config table makes findFirst return null, which leaves base_url null rather
            // than throwing.
            base_url = config != null ? config.getApi_base() : null;

        }catch (DbException e){
            // A database error is treated like an absent Config: the stack trace is printed and
            // requests are disabled.
            e.printStackTrace();
            base_url = null;
        }
    }

    /**
     * 创建订单
     * @param user_id
     * @param specialist_id
     */
    public void createOrder(String user_id, String specialist_id) {
        // Without a base address no request is built, so neither loading nor any view callback
        // happens and the caller gets no signal.
        if(base_url == null){
            return;
        }
        // Loading is shown before sending and hidden in onCompleted; if the view is null, only the
        // request is sent.
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // POST tagged with getName(), reply parsed into PaymentOrderResp, with both ids sent as
        // form parameters.
        httpManager.requestAsyncPostByTag(base_url+"/app/imsession/create", getName(), new ITRequestResult<PaymentOrderResp>() {
            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onSuccessful(PaymentOrderResp entity) {
                // onSuccess receives every response type this presenter produces, so a view that
                // handles several calls has to tell them apart by the entity's class.
                if (mvpView != null) mvpView.onSuccess(entity);
            }

            @Override
            public void onFailure(String errorMsg) {
                // The second onError argument is always an empty string here.
                if (mvpView != null) mvpView.onError(errorMsg, "");
            }
        }, PaymentOrderResp.class, new Param("user_id", user_id),new Param("specialist_id", specialist_id));
    }


    /**
     * 钱包支付
     * @param order_id
     * @param voucher
     * @param payment_gateway
     */
    public void getWalletOrderPrepay(String order_id,String voucher,String payment_gateway){
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // A null or empty voucher sends only order_id and payment_gateway; any other value adds a
        // voucher parameter, e.g. voucher "V1" sends three parameters.
        if(voucher == null || "".equals(voucher)){
            httpManager.requestAsyncPostByTag(base_url+"/app/order/prepay", getName(), new ITRequestResult<PrepayResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(PrepayResp entity) {
                    if (mvpView != null) mvpView.onSuccess(entity);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mvpView != null) mvpView.onError(errorMsg, "");
                }
            }, PrepayResp.class, new Param("order_id", order_id),new Param("payment_gateway", payment_gateway));
        }else{
            // Same endpoint and callbacks as the branch above; only the extra voucher parameter
            // differs.
            httpManager.requestAsyncPostByTag(base_url+"/app/order/prepay", getName(), new ITRequestResult<PrepayResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(PrepayResp entity) {
                    if (mvpView != null) mvpView.onSuccess(entity);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mvpView != null) mvpView.onError(errorMsg, "");
                }
            }, PrepayResp.class, new Param("order_id", order_id),new Param("voucher", voucher),new Param("payment_gateway", payment_gateway));
        }

    }
    /***
     * 微信获取订单
     */
    public void getWXOrderPrepay(String order_id,String voucher,String payment_gateway){
        // Same request and voucher rule as getWalletOrderPrepay, with the reply also parsed into
        // PrepayResp, so the two methods send identical requests for identical arguments.
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        if(voucher == null || "".equals(voucher)){
            httpManager.requestAsyncPostByTag(base_url+"/app/order/prepay", getName(), new ITRequestResult<PrepayResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(PrepayResp entity) {
                    if (mvpView != null) mvpView.onSuccess(entity);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mvpView != null) mvpView.onError(errorMsg, "");
                }
            }, PrepayResp.class, new Param("order_id", order_id),new Param("payment_gateway", payment_gateway));
        }else{
            httpManager.requestAsyncPostByTag(base_url+"/app/order/prepay", getName(), new ITRequestResult<PrepayResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(PrepayResp entity) {
                    if (mvpView != null) mvpView.onSuccess(entity);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mvpView != null) mvpView.onError(errorMsg, "");
                }
            }, PrepayResp.class, new Param("order_id", order_id),new Param("voucher", voucher),new Param("payment_gateway", payment_gateway));
        }

    }


    /**
     * Same endpoint and voucher rule as the other prepay methods, but the reply is parsed into
     * ZFBPrepayResp, so the view receives that type in onSuccess.
     */
    public void getZFBOrderPrepay(String order_id,String voucher,String payment_gateway){
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        if(voucher == null || "".equals(voucher)){
            httpManager.requestAsyncPostByTag(base_url+"/app/order/prepay", getName(), new ITRequestResult<ZFBPrepayResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(ZFBPrepayResp entity) {
                    if (mvpView != null) mvpView.onSuccess(entity);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mvpView != null) mvpView.onError(errorMsg, "");
                }
            }, ZFBPrepayResp.class, new Param("order_id", order_id),new Param("payment_gateway", payment_gateway));
        }else{
            httpManager.requestAsyncPostByTag(base_url+"/app/order/prepay", getName(), new ITRequestResult<ZFBPrepayResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.hideLoading();
                    }
                }

                @Override
                public void onSuccessful(ZFBPrepayResp entity) {
                    if (mvpView != null) mvpView.onSuccess(entity);
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mvpView != null) mvpView.onError(errorMsg, "");
                }
            }, ZFBPrepayResp.class, new Param("order_id", order_id),new Param("voucher", voucher),new Param("payment_gateway", payment_gateway));
        }
    }


    /**
     * 获取顾问信息
     * @param specialist_id
     */
    public void getConsultantInfo(String specialist_id) {
        if(base_url == null){
            return;
        }
        // GET with specialist_id appended to the path, e.g. id 42 requests base_url +
        // "/app/specialist/id/42"; unlike the POST methods it carries no tag and no form
        // parameters.
        httpManager.requestAsyncGet(base_url+"/app/specialist/id/"+specialist_id, new ITRequestResult<SpecialistResp>() {
            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onSuccessful(SpecialistResp entity) {
                if (mvpView != null) mvpView.onSuccess(entity);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mvpView != null) mvpView.onError(errorMsg, "");
            }
        }, SpecialistResp.class);
    }

    /**
     * 获取语音咨询详情
     * @param voice_id
     * @param user_token
     */
    public void getVoiceInfo(String voice_id, String user_token) {
        if(base_url == null){
            return;
        }
        if (mvpView != null) {
            mvpView.showLoading();
        }
        // Posts voice_id with the caller's user_token and forwards the parsed VoiceInfoResp.
        httpManager.requestAsyncPostByTag(base_url+"/app/voice/detail", getName(), new ITRequestResult<VoiceInfoResp>() {
            @Override
            public void onCompleted() {
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }

            @Override
            public void onSuccessful(VoiceInfoResp entity) {
                if (mvpView != null) mvpView.onSuccess(entity);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mvpView != null) mvpView.onError(errorMsg, "");
            }
        }, VoiceInfoResp.class, new Param("voice_id", voice_id),new Param("user_token", user_token));
    }
}
