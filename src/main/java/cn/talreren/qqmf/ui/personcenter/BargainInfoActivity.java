/*
 * Shows one specialist's profile, their paged review list, and follow and like controls, driven by
 * a presenter that reports each server reply to onSuccess. initData starts three requests: the
 * profile, review page 0 and the follow status. Each reply type updates its own part of the
 * screen. Profile data goes through the handler, which fills the list header and builds the share
 * link. Pull gestures page through reviews. Like and follow clicks store the target id in a field
 * so that the matching reply can find the row or record to update.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.BargainInfoAdapter;
import cn.talreren.qqmf.bean.home.AddCollectionResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.Favourite;
import cn.talreren.qqmf.bean.home.RemoveCollectionResp;
import cn.talreren.qqmf.bean.home.ReviewBean;
import cn.talreren.qqmf.bean.home.ReviewDislikeResp;
import cn.talreren.qqmf.bean.home.ReviewlikeResp;
import cn.talreren.qqmf.bean.home.ReviewsResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.bean.home.WholeLink;
import cn.talreren.qqmf.biz.personcenter.BargainInfoPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.QQMFdb;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Lists are created lazily by their getters, so code touching the review list or likes before the
 * first reply should go through getReviewBeanList or getLikes.
 */
public class BargainInfoActivity extends BaseActivity {
    private TextView tv_name,tv_title,tv_money,tv_orderNumber,tv_commentNumber,tv_tag1,tv_tag2,tv_tag3,tv_bg,tv_phone,tv_collection;
    private ImageView iv_photo,iv_collection;
    private LinearLayout linear_chat,linear_collection;
    private BargainInfoAdapter bargainInfoAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private ConsultantBean consultantBean;
    /**
     * Reviews from every page loaded so far, in arrival order; a pull-down clears it before page 0
     * is fetched again.
     */
    private List<ReviewBean> reviewBeanList;
    /**
     * Review ids the current user has liked, replaced wholesale by each review reply and then
     * edited locally as like and unlike replies arrive.
     */
    private List<String> likes;
    /**
     * Inflated header holding the profile views, added to the list so it scrolls with the reviews.
     */
    private View header;
    private BargainInfoPresenter bargainInfoPresenter;
    private String specialist_id;
    private EBSharedPrefManager manager;
    /**
     * Zero-based review page index. Pull-down resets it to 0 and pull-up adds one, so two pull-ups
     * after a refresh request page 2.
     */
    private int page;
    /**
     * Id of the most recent like or unlike request; the like and unlike replies match rows against
     * it.
     */
    private String review_id;
    private boolean flag_collection; //是否收藏
    /**
     * Server id of the follow record, needed to remove the follow; it is set by a successful
     * follow or by a follow-status check that finds one.
     */
    private String favourite_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, presenter and specialist id are set before the base class onCreate runs.
        setContentView(R.layout.activity_bargaininfo);
        presenter = bargainInfoPresenter = new BargainInfoPresenter();
        bargainInfoPresenter.attachView(this);
        specialist_id = getIntent().getStringExtra("specialist_id");
        super.onCreate(savedInstanceState);
    }

    /**
     * Created on the main thread during construction, so this handler runs its messages on the
     * main looper; onSuccess hands profile data here as message 1 instead of touching views
     * directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // A null specialist in the reply leaves every header view as it was.
                    consultantBean = (ConsultantBean) msg.obj;
                    if(consultantBean != null){
                        tv_name.setText(consultantBean.getNickname());
                        tv_title.setText(consultantBean.getTitle());
                        // The review count, order count and introduction are passed straight to
                        // setText, while the average score is turned into a string by
                        // concatenation first.
                        tv_commentNumber.setText(consultantBean.getReview_count());
                        tv_money.setText(consultantBean.getAverage_score()+"");
                        tv_orderNumber.setText(consultantBean.getOrders());
                        tv_bg.setText(consultantBean.getIntroduction());

                        Glide.with(BargainInfoActivity.this)
                                .load(consultantBean.getPhoto())
                                .error(R.color.ffe1e1e1)
                                .placeholder(R.color.ffe1e1e1)
                                .into(iv_photo);

                        // The share link is built from the first Config row stored in the local
                        // database. A DbException is only printed, leaving the share link unset.
                        try {
                            DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
                            DbManager mDbManager = x.getDb(daoConfig);
                            Config dbConfig = mDbManager.findFirst(Config.class);

                            WholeLink link = new WholeLink();
                            link.setImage(consultantBean.getPortrait());
                            // For a specialist id of 42, the link is the stored API base followed
                            // by /page/specialist/share/42.
                            link.setLink(dbConfig.getApi_base() + "/page/specialist/share/" + consultantBean.getSpecialist_id());
                            link.setTitle(dbConfig.getSns_share_title());
                            link.setDesc(dbConfig.getSns_share_desc());

                            setWholeLink(link);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // Tags arrive as one comma-separated string and fill at most three chips
                        // in order. "a,b" gives tag1 "a" and tag2 "b", and hides tag3; extra tags
                        // beyond the third are not shown.
                        if(consultantBean.getTags() != null && !"".equals(consultantBean.getTags())){
                            String[] split = consultantBean.getTags().split(",");
                            if(split.length >= 1){
                                tv_tag1.setText(split[0]);
                                tv_tag1.setVisibility(View.VISIBLE);
                            }else{
                                tv_tag1.setVisibility(View.GONE);
                            }
                            if(split.length >= 2){
                                tv_tag2.setText(split[1]);
                                tv_tag2.setVisibility(View.VISIBLE);
                            }else{
                                tv_tag2.setVisibility(View.GONE);
                            }
                            if(split.length >= 3){
                                tv_tag3.setText(split[2]);
                                tv_tag3.setVisibility(View.VISIBLE);
                            }else{
                                tv_tag3.setVisibility(View.GONE);
                            }
                        }else{
                            tv_tag1.setVisibility(View.GONE);
                            tv_tag2.setVisibility(View.GONE);
                            tv_tag3.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSuccess(Object response) {
        // Each reply type is handled in its own branch; an errcode of 0 marks success in every
        // branch.
        if(response instanceof SpecialistResp){ //获取砍价师详情
            SpecialistResp specialistResp = (SpecialistResp) response;
            System.out.println("获取的砍价师详情"+specialistResp.getSpecialist());
            if(specialistResp.getErrcode() == 0){
                Message msg = new Message();
                msg.what = 1;
                msg.obj = specialistResp.getSpecialist();
                // The profile is not drawn here but passed to the handler as message 1.
                handler.sendMessage(msg);
            }
        }else if(response instanceof ReviewsResp){ //获取砍价师评论列表
            ReviewsResp reviewsResp = (ReviewsResp) response;
            if(reviewsResp.getErrcode() == 0){
                // The liked ids are replaced by those from this page, while reviews are appended.
                // This keeps paging additive without resetting the list.
                likes = reviewsResp.getLikes();
                if (reviewsResp != null && reviewsResp.getReviews() != null) {
                    reviewBeanList.addAll(reviewsResp.getReviews());
                }
                bargainInfoAdapter.notifyDataSetChanged();
            }
            // The pull indicator is stopped even when errcode is non-zero, so a failed page does
            // not leave the list stuck refreshing.
            pullToRefreshListView.onRefreshComplete();
        }else if(response instanceof ReviewlikeResp){ // 评论点赞
            ReviewlikeResp reviewlikeResp = (ReviewlikeResp) response;
            if(reviewlikeResp.getErrcode() == 0){
                // Each row whose id equals the last liked id gets the id added to likes and its
                // count raised by one, for example "3" becomes "4". The count is stored as a
                // string and must parse as an integer.
                for(int i=0;i<reviewBeanList.size();i++){
                    ReviewBean bean = reviewBeanList.get(i);
                    if(review_id != null && review_id.equals(bean.getReview_id())){
                        getLikes().add(review_id);
                        bean.setLikes((Integer.parseInt(bean.getLikes())+1)+"");
                        bargainInfoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }else if(response instanceof ReviewDislikeResp){ // 评论取消点赞
            ReviewDislikeResp reviewDislikeResp = (ReviewDislikeResp) response;
            if(reviewDislikeResp.getErrcode() == 0){
                for(int i=0;i<reviewBeanList.size();i++){
                    ReviewBean bean = reviewBeanList.get(i);
                    if(review_id != null && review_id.equals(bean.getReview_id())){
                        // Every copy of the id is removed from the liked list, not just the first,
                        // before the row's count is lowered by one.
                        Iterator<String> iterator = getLikes().iterator();
                        while (iterator.hasNext()){
                            if(iterator.next().equals(review_id)){
                                iterator.remove();
                            }
                        }
                        bean.setLikes((Integer.parseInt(bean.getLikes())-1)+"");
                        bargainInfoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }else if(response instanceof AddCollectionResp){ //关注
            AddCollectionResp addCollectionResp = (AddCollectionResp) response;
            if(addCollectionResp.getErrcode() == 0){
                Toast.makeText(this,"关注成功",Toast.LENGTH_SHORT).show();
                iv_collection.setImageResource(R.mipmap.bargaininfo_collection_select);
                favourite_id = addCollectionResp.getFavourite_id();
                tv_collection.setTextColor(0xfff42c28);
                flag_collection = true;
            }else {
                //取消了关注或者关注失败
                iv_collection.setImageResource(R.mipmap.bargaininfo_collection_default);
                tv_collection.setTextColor(0xff333333);
                flag_collection = false;
            }
        }else if(response instanceof RemoveCollectionResp){ //取消关注
            RemoveCollectionResp removeCollectionResp = (RemoveCollectionResp) response;
            // A failed unfollow reply changes nothing, so the control stays followed.
            if(removeCollectionResp.getErrcode() == 0){
                Toast.makeText(this,"取消关注",Toast.LENGTH_SHORT).show();
                iv_collection.setImageResource(R.mipmap.bargaininfo_collection_default);
                tv_collection.setTextColor(0xff333333);
                flag_collection = false;
            }
        }else if(response instanceof Favourite){ //判断是否关注
            Favourite favourite = (Favourite) response;
            if(favourite.getErrcode() == 0){
                // A follow count of zero means not followed; any other value marks it followed and
                // keeps the returned record id for a later unfollow.
                if(favourite.getFavourites() == 0){ //没有关注
                    iv_collection.setImageResource(R.mipmap.bargaininfo_collection_default);
                    tv_collection.setTextColor(0xff333333);
                    flag_collection = false;
                }else{ //已经关注
                    iv_collection.setImageResource(R.mipmap.bargaininfo_collection_select);
                    favourite_id = favourite.getFavourite_id();
                    tv_collection.setTextColor(0xfff42c28);
                    flag_collection = true;
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String errorCode) {
        // Only the pull indicator is reset on error; other views keep their last values.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initViews() {
        // The follow flag starts false until the follow-status reply says otherwise.
        flag_collection = false;
        header = getLayoutInflater().inflate(R.layout.bargaininfo_header,null);

        iv_photo = header.findViewById(R.id.bargaininfo_header_photo);
        tv_name = header.findViewById(R.id.bargaininfo_header_tv_name);
        tv_bg = header.findViewById(R.id.bargaininfo_header_tv_bg);
        tv_title = header.findViewById(R.id.bargaininfo_header_tv_title);
        tv_commentNumber = header.findViewById(R.id.bargaininfo_header_tv_commentnumber);
        tv_orderNumber = header.findViewById(R.id.bargaininfo_header_tv_ordernumber);
        tv_money = header.findViewById(R.id.bargaininfo_header_tv_money);
        tv_tag1 = header.findViewById(R.id.bargaininfo_header_tv_tag1);
        tv_tag2 = header.findViewById(R.id.bargaininfo_header_tv_tag2);
        tv_tag3 = header.findViewById(R.id.bargaininfo_header_tv_tag3);

        bargainInfoAdapter = new BargainInfoAdapter(this);

        pullToRefreshListView = findViewById(R.id.activity_bargaininfo_listview);
        tv_phone = findViewById(R.id.activity_bargaininfo_tv_phone);
        linear_chat = findViewById(R.id.activity_bargaininfo_linear_chat);
        linear_collection = findViewById(R.id.activity_bargaininfo_linear_collection);
        iv_collection = findViewById(R.id.activity_bargaininfo_iv_collection);
        tv_collection = findViewById(R.id.activity_bargaininfo_tv_collection);

        // The adapter is set before the header is added; both go on the list wrapped inside the
        // pull-to-refresh view.
        pullToRefreshListView.getRefreshableView().setAdapter(bargainInfoAdapter);
        pullToRefreshListView.getRefreshableView().addHeaderView(header);
    }

    @Override
    public void initListeners() {
        // BOTH lets the list react to pull-down for a fresh first page and to pull-up for the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                // The list is cleared before the request so the page-0 reply repopulates it from
                // scratch.
                reviewBeanList.clear();
                // The user token is read from shared preferences at the moment of each pull, so a
                // token saved later is picked up.
                bargainInfoPresenter.getReviewList(specialist_id,page,
                        manager.getKDPreferenceUserInfo().getString("user_token",""));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                bargainInfoPresenter.getReviewList(specialist_id,page,
                        manager.getKDPreferenceUserInfo().getString("user_token",""));
            }
        });
        //拨打电话
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(consultantBean == null){ //详情尚未加载
                    return;
                }
                // ACTION_DIAL opens the dialer with the specialist's mobile number filled in
                // without placing the call; a click before the profile arrives does nothing.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+consultantBean.getMobile()));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
            }
        });

        //跳转到聊天界面
        linear_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BargainInfoActivity.this,ChatActivity.class);
                intent.putExtra("identify", specialist_id);  //好友ID
                // The specialist id is passed as the peer id with the C2C type, so the chat screen
                // opens a one-to-one conversation.
                intent.putExtra("type", TIMConversationType.C2C);
                startActivity(intent);
            }
        });
        //关注或取消
        linear_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfollow needs the stored record id, and follow needs the loaded profile. A
                // click before either is available is ignored, and the flag changes only when the
                // reply arrives.
                if(flag_collection){ //取消关注
                    if(favourite_id != null){
                        bargainInfoPresenter.removeCollection(favourite_id);
                    }
                }else {  //添加关注
                    if(consultantBean != null){
                        bargainInfoPresenter.addCollection(manager.getKDPreferenceUserInfo().getString("user_id",""),
                                consultantBean.getSpecialist_id());
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The preference manager is looked up here, before any request or click handler reads the
        // user id or token from it.
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        page = 0;
        bargainInfoPresenter.getConsultantInfo(specialist_id);
        bargainInfoPresenter.getReviewList(specialist_id,page,
                manager.getKDPreferenceUserInfo().getString("user_token",""));
        // Follow status is checked with the intent's specialist id, so it does not wait for the
        // profile reply.
        bargainInfoPresenter.checkFavourite(manager.getKDPreferenceUserInfo().getString("user_id",""),specialist_id);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        iv_right.setVisibility(View.VISIBLE);
        title.setText("砍价师介绍");
    }

    /**
     * Creates the list on first use when no review reply has supplied one yet, or when a reply
     * carried no likes.
     */
    public List<String> getLikes() {
        if(likes == null){
            likes = new ArrayList<String>();
        }
        return likes;
    }

    /**
     * Lazily creates the review list that onSuccess appends to and pull-down clears.
     */
    public List<ReviewBean> getReviewBeanList() {
        if(reviewBeanList == null){
            reviewBeanList = new ArrayList<ReviewBean>();
        }
        return reviewBeanList;
    }

    // 点赞
    public void likeReview(String review_id){
        // The id is stored before the request so the like reply can find which row to update; a
        // second click before the first reply arrives replaces it.
        this.review_id = review_id;
        bargainInfoPresenter.reviewlike(manager.getKDPreferenceUserInfo().getString("user_id",""),review_id);
    }

    // 取消点赞
    public void dislikeReview(String review_id){
        // Shares the review id field with likeReview, so the unlike reply updates whichever review
        // was targeted last.
        this.review_id = review_id;
        bargainInfoPresenter.reviewDislike(manager.getKDPreferenceUserInfo().getString("user_id",""),review_id);
    }
}
