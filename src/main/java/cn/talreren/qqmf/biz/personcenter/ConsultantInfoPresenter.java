/*
 * Drives consultant-related requests against the remote API: the specialist profile, checking and
 * toggling favourites, looking up or creating a chat session, buying voice items, and fetching
 * accounts, voice and review lists and recommendations. It also likes or dislikes reviews. The
 * constructor reads the API base from the first stored Config row, and every request method skips
 * the call silently when it is null. Each asynchronous reply goes to the same view callback,
 * onSuccess, so the view tells results apart by entity type. Failures reach onError with an empty
 * second argument. Only getConsultantInfo toggles the loading indicator.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.bean.home.AddCollectionResp;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.bean.home.Favourite;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
import cn.talreren.qqmf.bean.home.RemoveCollectionResp;
import cn.talreren.qqmf.bean.home.ReviewDislikeResp;
import cn.talreren.qqmf.bean.home.ReviewlikeResp;
import cn.talreren.qqmf.bean.home.ReviewsResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.bean.home.VoiceOrderResp;
import cn.talreren.qqmf.bean.home.VoiceResp;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.http.OkHttpManager;
import cn.talreren.qqmf.capabilities.http.ITRequestResult;
import cn.talreren.qqmf.capabilities.http.Param;
import cn.talreren.qqmf.util.QQMFdb;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ConsultantInfoPresenter extends BasePresenter<IUserLoginView> {
    private DbManager dbManager;
    /**
     * The API root is set only in the constructor and never refreshed, so a later change to the
     * stored Config needs a new presenter.
     */
    private String base_url;
    /**
     * Shared by every request method; it is obtained during field initialisation, which runs
     * before the constructor body reads the database.
     */
    private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");

    public ConsultantInfoPresenter() {
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            // An empty Config table and a DbException both end with base_url null, which disables
            // every method below.
            base_url = config != null ? config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    /**
     * Builds a GET URL by appending the id to the path: consultant_id "17" gives base_url +
     * "/app/specialist/id/17", and a null id is concatenated as the text null. It is the only
     * request here sent without a tag, and the only one that shows loading, which onCompleted
     * hides.
     */
    public void getConsultantInfo(String consultant_id) {
        if (base_url != null) {
            if (mvpView != null) {
                mvpView.showLoading();
            }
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

    /**
     * Posts user_id and specialist_id to the has-favourite endpoint. The answer arrives as a
     * Favourite entity, a different type from the AddCollectionResp and RemoveCollectionResp that
     * the toggle methods deliver, so one view can route all three replies.
     */
    public void checkFavourite(String user_id, String specialist_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/favourite/has", getName(), new ITRequestResult<Favourite>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onSuccessful(Favourite entity) {


                    // mvpView is read when the callback runs, not captured when the request is
                    // sent, so a view cleared in between is skipped.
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
            }, Favourite.class, new Param("user_id", user_id), new Param("specialist_id", specialist_id));
        }
    }

    /**
     * Looks up an existing chat session between the user and the specialist; its CodeResp reaches
     * onSuccess with no loading indicator shown while it runs.
     */
    public void checkSession(String user_id, String specialist_id) {
        if (base_url != null) {
            // getName() is passed as the request tag here, as in every POST in this class.
            httpManager.requestAsyncPostByTag(base_url + "/app/imsession/get", getName(), new ITRequestResult<CodeResp>() {
                @Override
                public void onCompleted() {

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
            }, CodeResp.class, new Param("specialist_id",specialist_id),new Param("user_id", user_id));
        }
    }

    /**
     * Adds the specialist to the user's favourites. Undoing it through removeCollection needs a
     * favourite id, not the user and specialist pair sent here.
     */
    public void addCollection(String user_id, String specialist_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/favourite/add", getName(), new ITRequestResult<AddCollectionResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onSuccessful(AddCollectionResp entity) {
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
            }, AddCollectionResp.class, new Param("specialist_id", specialist_id), new Param("user_id", user_id));
        }
    }

    /**
     * Removes one favourite by its id alone; no user id goes with the request.
     */
    public void removeCollection(String favourite_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/favourite/remove", getName(), new ITRequestResult<RemoveCollectionResp>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onSuccessful(RemoveCollectionResp entity) {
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
            }, RemoveCollectionResp.class, new Param("favourite_id", favourite_id));
        }
    }

    /**
     * Posts a purchase request for one voice item on behalf of the user and forwards the
     * VoiceOrderResp unchanged.
     */
    public void getVoiceOrder(String user_id, String voice_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/voice/buy", getName(), new ITRequestResult<VoiceOrderResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {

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
            }, VoiceOrderResp.class, new Param("user_id", user_id), new Param("voice_id", voice_id));
        }
    }

    /**
     * The user id is sent under the parameter name uuid instead of user_id as in the other calls,
     * so the value passed must be what the account endpoint expects under that name.
     */
    public void getAccounts(String user_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/account/get", getName(), new ITRequestResult<AccountResp>() {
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
     * Requests one page of a specialist's voice items. pageNumber goes out as an int Param
     * alongside the token and app version strings. Each page arrives as a separate VoiceResp, so
     * any merging of pages is left to the view.
     */
    public void getVoiceList(String specialist_id, int pageNumber, String user_token, String appver) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/voice/get", getName(), new ITRequestResult<VoiceResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {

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
            }, VoiceResp.class, new Param("page", pageNumber), new Param("specialist_id", specialist_id), new Param("user_token", user_token), new Param("appver", appver));
        }
    }

    /**
     * Fetches recommendations for a voice item. The reply is parsed as ReviewsResp, the same type
     * getReviewList delivers, so a view that issues both cannot tell them apart by type alone.
     */
    public void getVoiceRecommend(String voice_id, String user_token, String appver) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/voice/recommend", getName(), new ITRequestResult<ReviewsResp>() {
                @Override
                public void onCompleted() {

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
            }, ReviewsResp.class, new Param("voice_id", voice_id), new Param("user_token", user_token), new Param("appver", appver));
        }
    }

    /**
     * Pages through the reviews of a nominee using page, nominee_id and user_token; unlike the
     * voice calls, no appver is sent.
     */
    public void getReviewList(String nominee_id, int pageNumber, String user_token) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/review/get", getName(), new ITRequestResult<ReviewsResp>() {
                @Override
                public void onCompleted() {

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
            }, ReviewsResp.class, new Param("page", pageNumber), new Param("nominee_id", nominee_id), new Param("user_token", user_token));
        }
    }

    /**
     * Records the user's dislike of a review. It sends the same review_id and user_id pair as
     * reviewlike; only the endpoint and the response type differ.
     */
    public void reviewDislike(String user_id, String review_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/review/dislike", getName(), new ITRequestResult<ReviewDislikeResp>() {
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
            }, ReviewDislikeResp.class, new Param("review_id", review_id), new Param("user_id", user_id));
        }
    }

    /**
     * Counterpart of reviewDislike posting to the like endpoint; the distinct ReviewlikeResp type
     * keeps the two replies apart in onSuccess.
     */
    public void reviewlike(String user_id, String review_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/review/like", getName(), new ITRequestResult<ReviewlikeResp>() {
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
            }, ReviewlikeResp.class, new Param("review_id", review_id), new Param("user_id", user_id));
        }
    }

    /**
     * Fetches specialists recommended alongside the given one, delivered as a ConsultantResp.
     */
    public void getSpecialistRecommend(String specialist_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/specialist/recommend", getName(), new ITRequestResult<ConsultantResp>() {
                @Override
                public void onCompleted() {
                    if (mvpView != null) {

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
            }, ConsultantResp.class, new Param("specialist_id", specialist_id));
        }
    }

    /**
     * Creates a chat session for the user and specialist. The reply is parsed as PaymentOrderResp,
     * so the view can tell it from checkSession's CodeResp by type.
     */
    public void createOrder(String user_id, String specialist_id) {
        if (base_url != null) {
            httpManager.requestAsyncPostByTag(base_url + "/app/imsession/create", getName(), new ITRequestResult<PaymentOrderResp>() {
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
            }, PaymentOrderResp.class, new Param("user_id", user_id), new Param("specialist_id", specialist_id));
        }
    }
}
