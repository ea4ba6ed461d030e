/*
 * Wraps the app's voice, review, account, specialist and chat-session HTTP endpoints for one MVP
 * view. The constructor reads the API base address once, from the first Config row in the local
 * xUtils database. Each public method then posts or gets asynchronously through the shared
 * OkHttpManager bridge at that address plus its own path. The result or error message goes back to
 * the attached view through onSuccess or onError. Every reply goes through the same onSuccess, so
 * a view that fires several of these calls must tell them apart by response class. When no base
 * address was loaded, every method returns without sending anything.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.bean.home.AddListenResp;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.CredentialsResp;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
import cn.talreren.qqmf.bean.home.ReviewDislikeResp;
import cn.talreren.qqmf.bean.home.ReviewResp;
import cn.talreren.qqmf.bean.home.ReviewlikeResp;
import cn.talreren.qqmf.bean.home.ReviewsResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.bean.home.VoiceCheckSessionResp;
import cn.talreren.qqmf.bean.home.VoiceDislikeResp;
import cn.talreren.qqmf.bean.home.VoiceInfoResp;
import cn.talreren.qqmf.bean.home.VoiceLikedResp;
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
 * Presenter bound to an IMvpView. Every request method here follows one pattern: check base_url,
 * send the call tagged with this presenter's name, then forward the typed response or error string
 * to mvpView if one is still attached.
 */
public class VoiceInfoPresenter extends BasePresenter<IMvpView> {
    /**
     * Looked up by string key from the bridge registry and cast, so a bridge of another type under
     * that key fails with ClassCastException when the presenter is created.
     */
    private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
    /**
     * API root read from the local Config table; null means no request method will send anything,
     * and the view then gets neither onSuccess nor onError.
     */
    private String base_url;
    private DbManager dbManager;

    /**
     * Resolves base_url synchronously on the calling thread, so creating the presenter performs a
     * database read before any request can be made.
     */
    public VoiceInfoPresenter() {
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            // An empty Config table yields no row here, which leaves base_url null rather than
            // failing.
            base_url = config != null ? config.getApi_base() : null;
        } catch (DbException e) {
            // A database error is treated the same as a missing config: the presenter still
            // constructs, but all later calls do nothing.
            base_url = null;
            e.printStackTrace();
        }

    }

    /**
     * 增加音频播放次数
     * @param voice_id
     */
    public void addListens(String voice_id) {
        // Without a base address the call is dropped silently; callers waiting on a response or
        // loading state get no callback.
        if(base_url!=null) {
            // Posts voice_id to the play-count endpoint; the reply is parsed into AddListenResp
            // and handed to the view unchanged.
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/count", VoiceInfoPresenter.this.getName(), new ITRequestResult<AddListenResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onSuccessful(AddListenResp entity) {
                            // The view may have been detached while the request was in flight, so
                            // every callback checks mvpView before touching it.
                            if (mvpView != null) {
                                mvpView.onSuccess(entity);
                            }

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (mvpView != null) {
                                // Errors are passed with an empty second argument; only the
                                // message text from the HTTP layer reaches the view.
                                mvpView.onError(errorMsg, "");
                            }
                        }
                    }, AddListenResp.class, new Param("voice_id", voice_id));
        }

    }
    /**
     * 发表评论
     * @param reviewer_id
     * @param reviewer_name
     * @param reviewer_portrait
     * @param nominee_id
     * @param content
     * @param service_ref
     * @param service_type
     */
    public void sendComment(String reviewer_id, String reviewer_name, String reviewer_portrait
                            , String nominee_id, String content, String service_ref, int service_type) {


        // Sends all seven review fields as separate form parameters, with service_type passed as
        // an int rather than a string; no field is validated or checked for null here.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/review/create", VoiceInfoPresenter.this.getName(), new ITRequestResult<ReviewResp>() {
                        @Override
                        public void onCompleted() {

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
                    new Param("reviewer_id", reviewer_id),
                    new Param("reviewer_name", reviewer_name),
                    new Param("reviewer_portrait", reviewer_portrait),
                    new Param("nominee_id", nominee_id),
                    new Param("content", content),
                    new Param("service_ref", service_ref),
                    new Param("service_type", service_type));
        }
    }
    /**
     * 语音喜欢
     * @param user_id
     * @param voice_id
     */
    public void voiceLike(String user_id, String voice_id) {

        // Posts the like for voice_id by user_id; success arrives as a generic CodeResp, unlike
        // the dislike and liked calls, which have their own response classes.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/like", VoiceInfoPresenter.this.getName(), new ITRequestResult<CodeResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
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
                    new Param("voice_id", voice_id),
                    new Param("user_id", user_id));
        }
    }
    /**
     * 语音不喜欢
     * @param user_id
     * @param voice_id
     */
    public void voiceDislike(String user_id, String voice_id) {

        // Same parameters as voiceLike but a different endpoint and response class,
        // VoiceDislikeResp, which the view can use to tell the two replies apart.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/dislike", VoiceInfoPresenter.this.getName(), new ITRequestResult<VoiceDislikeResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                            }
                        }

                        @Override
                        public void onSuccessful(VoiceDislikeResp entity) {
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
                    }, VoiceDislikeResp.class,
                    new Param("voice_id", voice_id),
                    new Param("user_id", user_id));
        }
    }

    /**
     * @param user_id
     * @param voice_id
     */
    public void voiceLiked(String user_id, String voice_id) {

        // Posts to the liked endpoint with the same voice_id and user_id pair; the reply arrives
        // as VoiceLikedResp.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/liked", VoiceInfoPresenter.this.getName(), new ITRequestResult<VoiceLikedResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                            }
                        }

                        @Override
                        public void onSuccessful(VoiceLikedResp entity) {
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
                    }, VoiceLikedResp.class,
                    new Param("voice_id", voice_id),
                    new Param("user_id", user_id));
        }
    }

    /**
     * 获取评论列表
     * @param voice_id
     * @param page
     */
    public void getCommentList(String voice_id, int page, String userToken) {

        // Requests one page of reviews for a voice; page is forwarded as given, so numbering and
        // bounds are whatever the server accepts, and userToken is sent under the key user_token.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/reviews", VoiceInfoPresenter.this.getName(), new ITRequestResult<ReviewsResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                            }
                        }

                        @Override
                        public void onSuccessful(ReviewsResp entity) {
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
                    }, ReviewsResp.class,
                    new Param("voice_id", voice_id),
                    new Param("page", page),
                    new Param("user_token", userToken));
        }
    }

    /**
     * 语音详情
     * @param voiceId
     */
    public void getVoiceInfo(String voiceId, String userToken) {

        // The Java parameter voiceId goes out under the form key voice_id, alongside user_token;
        // the parsed VoiceInfoResp is passed to the view as a whole.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/detail", VoiceInfoPresenter.this.getName(), new ITRequestResult<VoiceInfoResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onSuccessful(VoiceInfoResp entity) {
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
                    }, VoiceInfoResp.class,
                    new Param("voice_id", voiceId),
                    new Param("user_token", userToken));
        }
    }

    /**
     * Posts a dislike of one review by one user; review_id and user_id go out as form parameters
     * and the reply arrives as ReviewDislikeResp.
     */
    public void reviewDislike(String user_id, String review_id) {

        if(base_url!=null) {
            //不喜欢
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/review/dislike", VoiceInfoPresenter.this.getName(), new ITRequestResult<ReviewDislikeResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                            }
                        }

                        @Override
                        public void onSuccessful(ReviewDislikeResp entity) {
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
                    }, ReviewDislikeResp.class,
                    new Param("review_id", review_id),
                    new Param("user_id", user_id));
        }
    }

    /**
     * Counterpart of reviewDislike on the review like endpoint with identical parameters; the
     * reply is ReviewlikeResp, so the view can distinguish it by class.
     */
    public void reviewlike(String user_id, String review_id) {

        if(base_url!=null) {
//喜欢
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/review/like", VoiceInfoPresenter.this.getName(), new ITRequestResult<ReviewlikeResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                            }
                        }

                        @Override
                        public void onSuccessful(ReviewlikeResp entity) {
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
                    }, ReviewlikeResp.class,
                    new Param("review_id", review_id),
                    new Param("user_id", user_id));
        }
    }

    /**
     * Fetches voices recommended alongside voice_id, also sending user_token and the app version
     * string; the reply uses VoiceResp, the same class as the voice list request in
     * VoiceListPresenter.
     */
    public void getVoiceRecommend(String voice_id, String user_token, String appver) {

        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/recommend", VoiceInfoPresenter.this.getName(), new ITRequestResult<VoiceResp>() {
                        @Override
                        public void onCompleted() {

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
                    new Param("voice_id", voice_id),
                    new Param("user_token", user_token),
                    new Param("appver", appver));
        }
    }
    /**
     * Posts a purchase for voice_id by user_id; unlike the same call in VoiceListPresenter, no
     * loading indicator is shown or hidden here.
     */
    public void getVoiceOrder(String user_id, String voice_id) {

        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/voice/buy", VoiceInfoPresenter.this.getName(), new ITRequestResult<VoiceOrderResp>() {
                        @Override
                        public void onCompleted() {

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

    /**
     * 获取账户信息
     * @param user_id
     */
    public void getAccounts(String user_id) {
        // The user id is sent under the form key uuid, not user_id, so callers must pass the
        // identifier that endpoint expects under that name.
        if(base_url!=null) {
        httpManager
                .requestAsyncPostByTag(base_url + "/app/account/get", VoiceInfoPresenter.this.getName(), new ITRequestResult<AccountResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onSuccessful(AccountResp entity) {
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
                }, AccountResp.class, new Param("uuid", user_id));
        }
    }
    /**
     * 获得咨询师信息
     * @param consultant_id
     */
    public void getConsultantInfo(String consultant_id) {

        // Only request in this class that drives the loading indicator, and the only one sent as a
        // GET without the presenter's tag.
        if(base_url!=null) {
            if (mvpView != null) {
                // Shown before the request starts; the matching hideLoading is in onCompleted
                // below, so a request that is never sent (null base_url) never shows the spinner
                // at all.
                mvpView.showLoading();
            }
            // The id is appended to the path as is, with no encoding: consultant_id "42" requests
            // base_url + "/app/specialist/id/42", and a null id would produce ".../id/null".
            httpManager
                    .requestAsyncGet(base_url + "/app/specialist/id/" + consultant_id, new ITRequestResult<SpecialistResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                                // Only place the spinner opened above is cleared; onSuccessful and
                                // onFailure leave it alone.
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
    /**
     * 获取session
     * @param user_id
     * @param specialist_id
     */
    public void checkSession(String user_id, String specialist_id) {

        // Asks the server for an existing chat session between user_id and specialist_id; the
        // reply is VoiceCheckSessionResp.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/imsession/get", VoiceInfoPresenter.this.getName(), new ITRequestResult<VoiceCheckSessionResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onSuccessful(VoiceCheckSessionResp entity) {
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
                    }, VoiceCheckSessionResp.class,
                    new Param("specialist_id", specialist_id),
                    new Param("user_id", user_id));
        }
    }
    /**
     * 创建会话
     * @param user_id
     * @param specialist_id
     */
    public void createOrder(String user_id, String specialist_id) {

        // Posts to the session-create endpoint with the same user and specialist pair as
        // checkSession, but the reply is parsed as PaymentOrderResp, so the view receives it as an
        // order object.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag(base_url + "/app/imsession/create", VoiceInfoPresenter.this.getName(), new ITRequestResult<PaymentOrderResp>() {
                        @Override
                        public void onCompleted() {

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
                    }, PaymentOrderResp.class,
                    new Param("user_id", user_id),
                    new Param("specialist_id", specialist_id));
        }
    }

    /**
     * @param user_id
     */
    public void getALiYunSTS(String user_id) {

        // The request goes to a fixed absolute address rather than one built from base_url, yet it
        // is still skipped when base_url is null; the reply is parsed into CredentialsResp for the
        // view.
        if(base_url!=null) {
            httpManager
                    .requestAsyncPostByTag("https://uat.service.example/api/app/security/sts_authorisation", VoiceInfoPresenter.this.getName(), new ITRequestResult<CredentialsResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onSuccessful(CredentialsResp entity) {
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
                    }, CredentialsResp.class, new Param("user_id", user_id));
        }
    }

}
