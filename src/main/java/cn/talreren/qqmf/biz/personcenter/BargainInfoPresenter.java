/*
 * Loads a specialist's details and paged reviews, records likes and dislikes on reviews, and adds,
 * removes or checks a favourite, passing each parsed response to the attached IMvpView. The API
 * base address is read once in the constructor from the first Config row of the local database,
 * and every method is a no-op while it is null. Only getConsultantInfo shows and hides the loading
 * indicator; the other methods report just success or failure. All results go through the single
 * onSuccess(Object), so the view distinguishes them by type, and each callback drops the result
 * when mvpView is null.
 */
package cn.talreren.qqmf.biz.personcenter;

import cn.talreren.qqmf.bean.home.AddCollectionResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.Favourite;
import cn.talreren.qqmf.bean.home.RemoveCollectionResp;
import cn.talreren.qqmf.bean.home.ReviewDislikeResp;
import cn.talreren.qqmf.bean.home.ReviewlikeResp;
import cn.talreren.qqmf.bean.home.ReviewsResp;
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

public class BargainInfoPresenter extends BasePresenter<IMvpView> {

    /**
     * Shared OkHttpManager looked up from BridgeFactory by key and cast when the presenter is
     * created.
     */
    private OkHttpManager httpManager = (OkHttpManager) BridgeFactory.getBridge("cn.talreren.qqmf.HTTP");
    private String base_url;
    private DbManager dbManager;

    /**
     * Opens the database described by QQMFdb's DaoConfig and reads the address synchronously, so
     * constructing the presenter runs a database query on the calling thread.
     */
    public BargainInfoPresenter() {
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        try {
            Config config = dbManager.findFirst(Config.class);
            // Only one Config row is used, whichever findFirst returns; any further rows are
            // ignored.
            base_url = config != null ? config.getApi_base() : null;
        } catch (DbException e) {
            base_url = null;
            e.printStackTrace();
        }
    }

    public void getConsultantInfo(String consultant_id) {
        if (base_url != null) {
            // The indicator is shown only once base_url is known, so with no address the view
            // never sees showLoading or hideLoading.
            if (mvpView != null)
                mvpView.showLoading();
            // Uses a GET with the id in the path rather than form parameters: base_url B and id 42
            // give B/app/specialist/id/42, and a null id becomes the text null in the path through
            // Java string concatenation. Not tagged with getName(), unlike the POSTs in this
            // class.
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
                            // The view receives the whole SpecialistResp, including its BaseResp
                            // fields, unchanged.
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

    public void getReviewList(String nominee_id, int pageNumber, String user_token) {
        if (base_url != null) {
            // Posts page, nominee_id and user_token; pageNumber is sent as given and the presenter
            // keeps no paging state, so the caller tracks which page to request next. No loading
            // indicator is shown for paging.
            httpManager.requestAsyncPostByTag(base_url + "/app/review/get", getName(),
                    new ITRequestResult<ReviewsResp>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {

                            }
                        }

                        @Override
                        public void onSuccessful(ReviewsResp entity) {
                            if (mvpView != null) {
                                // Each page arrives as a separate ReviewsResp; merging it with
                                // earlier pages is left to the view.
                                mvpView.onSuccess(entity);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (mvpView != null) {
                                mvpView.onError(errorMsg, "");
                            }
                        }
                    }, ReviewsResp.class, new Param("page", pageNumber), new Param("nominee_id", nominee_id),
                    new Param("user_token", user_token));
        }
    }

    public void reviewDislike(String user_id, String review_id) {
        if (base_url != null) {
            // Keeps no record of which review was sent, so the view must match the
            // ReviewDislikeResp to the review it acted on itself.
            httpManager.requestAsyncPostByTag(base_url + "/app/review/dislike", getName(),
                    new ITRequestResult<ReviewDislikeResp>() {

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

    public void reviewlike(String user_id, String review_id) {
        if (base_url != null) {
            // Same request shape as reviewDislike, but against the like endpoint and parsed as
            // ReviewlikeResp.
            httpManager.requestAsyncPostByTag(base_url + "/app/review/like", getName(),
                    new ITRequestResult<ReviewlikeResp>() {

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

    public void addCollection(String user_id, String specialist_id) {
        if (base_url != null) {
            // Takes a user and a specialist, while removeCollection takes only a favourite_id, so
            // removing needs an id obtained from the server beforehand.
            httpManager.requestAsyncPostByTag(base_url + "/app/favourite/add", getName(),

                    new ITRequestResult<AddCollectionResp>() {

                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {

                            }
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

    public void removeCollection(String favourite_id) {
        if (base_url != null) {
            // Posts only favourite_id; no user id is sent with it.
            httpManager.requestAsyncPostByTag(base_url + "/app/favourite/remove", getName(),

                    new ITRequestResult<RemoveCollectionResp>() {

                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {

                            }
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

    public void checkFavourite(String user_id, String specialist_id) {
        if (base_url != null) {
            // Posts user_id and specialist_id to the favourite/has endpoint and forwards the
            // parsed Favourite entity through onSuccess.
            httpManager.requestAsyncPostByTag(base_url + "/app/favourite/has", getName(),
                    new ITRequestResult<Favourite>() {
                        @Override
                        public void onCompleted() {
                            if (mvpView != null) {
                            }
                        }

                        @Override
                        public void onSuccessful(Favourite entity) {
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
}
