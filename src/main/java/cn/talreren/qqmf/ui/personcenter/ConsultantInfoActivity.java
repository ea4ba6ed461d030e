package cn.talreren.qqmf.ui.personcenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.ConsultantInfoAdapter;
import cn.talreren.qqmf.bean.home.AccountBean;
import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.bean.home.AddCollectionResp;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.bean.home.Favourite;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
import cn.talreren.qqmf.bean.home.RemoveCollectionResp;
import cn.talreren.qqmf.bean.home.ReviewBean;
import cn.talreren.qqmf.bean.home.ReviewDislikeResp;
import cn.talreren.qqmf.bean.home.ReviewlikeResp;
import cn.talreren.qqmf.bean.home.ReviewsResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.bean.home.VoiceOrderResp;
import cn.talreren.qqmf.bean.home.VoiceResp;
import cn.talreren.qqmf.bean.home.WholeLink;
import cn.talreren.qqmf.biz.personcenter.ConsultantInfoPresenter;
import cn.talreren.qqmf.biz.personcenter.IUserLoginView;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.util.ProgressWebView;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.util.SystemInfoUtils;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.TIMConversationType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ConsultantInfoActivity extends BaseActivity
        implements IUserLoginView {
    private TextView tv_expertName;
    private TextView tv_expertTitle;
    private TextView tv_expertServes;
    private TextView tv_expertBg;
    private TextView tv_tag1, tv_tag2, tv_tag3;
    private ExpandableListView expandableListView;
    /**
     * Recommended specialists shown in list group 2; the child click handler indexes into it by
     * position.
     */
    private List<ConsultantBean> consultantBeanList;
    private List<VoiceBean> voiceBeanList;
    /**
     * Ids of reviews the user has liked; the like and dislike responses add ids to it and remove
     * them.
     */
    private List<String> likes;
    private List<ReviewBean> reviewBeanList;
    private ConsultantInfoAdapter consultantInfoAdapter;
    private View headerView;
    private ImageView iv_photo, iv_collection;
    private ConsultantInfoPresenter consultantInfoPresenter;
    private EBSharedPrefManager manager;
    /**
     * Set only after the accounts check finds a bound mobile number. It tells the next profile
     * message to run the chat checks instead of loading the web page, and message 1 sets it back
     * to false at its end.
     */
    private boolean chat_flag;
    private LinearLayout linear_chat, linear_collection;
    private String specialist_id;
    private boolean flag;
    private TextView tv_money, tv_moneyText, tv_collection;
    /**
     * The profile currently shown, or null until the first SpecialistResp is handled. onResume,
     * the collection button and the chat and voice screens all use it.
     */
    private ConsultantBean consultantBean;
    private VoiceBean voiceBean;
    private View view_failed;
    private ProgressWebView progressWebView;
    private DbManager dbManager;
    /**
     * True when this specialist is in the user's favourites; it decides whether the collection
     * button adds or removes. favourite_id holds the id needed to remove it.
     */
    private boolean flag_collection;
    private String favourite_id;
    private Dialog dialog_phone;
    private TextView tv_confirm, tv_cancel;
    /**
     * Id of the review from the latest like or dislike request; the matching response branch uses
     * it to find the review to update.
     */
    private String review_id;


    /**
     * Each of these four getters creates an empty list the first time the field is null, so
     * callers can read sizes before any response arrives. onSuccess may set a field to a null list
     * from a response, and the next getter call then replaces it with an empty one.
     */
    public List<ConsultantBean> getConsultantBeanList() {
        if (consultantBeanList == null) {
            consultantBeanList = new ArrayList<>();
        }
        return consultantBeanList;
    }

    public List<VoiceBean> getVoiceBeanList() {
        if (voiceBeanList == null) {
            voiceBeanList = new ArrayList<>();
        }
        return voiceBeanList;
    }

    public List<String> getLikes() {
        if (likes == null) {
            likes = new ArrayList<>();
        }
        return likes;
    }

    public List<ReviewBean> getReviewBeanList() {
        if (reviewBeanList == null) {
            reviewBeanList = new ArrayList<>();
        }
        return reviewBeanList;
    }

    /**
     * Created when the activity object is built, so the handler is bound to that thread's looper
     * and its handleMessage runs on the UI thread. Message 1 carries a ConsultantBean to display.
     * Message 2 only refreshes the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    consultantBean = (ConsultantBean) msg.obj;
                    // Voice list and reviews are requested again on every profile message, so a
                    // profile fetched for chat also refreshes both lists.
                    consultantInfoPresenter.getVoiceList(consultantBean.getSpecialist_id(), 0, manager.getKDPreferenceUserInfo().getString("user_token", ""), "" + SystemInfoUtils.getAppVersionCode(ConsultantInfoActivity.this));
                    consultantInfoPresenter.getReviewList(consultantBean.getSpecialist_id(), 0, manager.getKDPreferenceUserInfo().getString("user_token", ""));
                    Glide.with(ConsultantInfoActivity.this).load(consultantBean.getPhoto()).error(R.color.ffe1e1e1).placeholder(R.color.ffe1e1e1).into(iv_photo);
                    tv_expertBg.setText(consultantBean.getIntroduction());
                    tv_expertName.setText(consultantBean.getNickname());
                    tv_expertTitle.setText(consultantBean.getTitle());
                    tv_expertServes.setText(consultantBean.getServes() + "人咨询过");
                    // Price label has three cases: null or empty hides the amount and shows the
                    // consult label, "0" hides the amount and shows a different label, and any
                    // other value such as "25" shows "￥25".
                    if (consultantBean.getPrice() == null || "".equals(consultantBean.getPrice())) {
                        tv_money.setVisibility(View.GONE);
                        tv_moneyText.setText("立即咨询");
                    } else {
                        if (consultantBean.getPrice().equals("0")) {
                            tv_money.setVisibility(View.GONE);
                            tv_moneyText.setText("免费咨询");
                        } else {
                            tv_money.setVisibility(View.VISIBLE);
                            tv_money.setText("￥" + consultantBean.getPrice());
                            tv_moneyText.setText("立即咨询");
                        }
                    }
                    // Tags are a comma-separated string and at most three are shown. For example,
                    // "a,b" fills tag1 and tag2 and hides tag3, and a null or empty string hides
                    // all three.
                    if (consultantBean.getTags() != null && !"".equals(consultantBean.getTags())) {
                        String[] tags = consultantBean.getTags().split(",");
                        if (tags.length >= 1) {
                            tv_tag1.setText(tags[0]);
                            tv_tag1.setVisibility(View.VISIBLE);
                        } else {
                            tv_tag1.setVisibility(View.GONE);
                        }
                        if (tags.length >= 2) {
                            tv_tag2.setText(tags[1]);
                            tv_tag2.setVisibility(View.VISIBLE);
                        } else {
                            tv_tag2.setVisibility(View.GONE);
                        }
                        if (tags.length >= 3) {
                            tv_tag3.setText(tags[2]);
                            tv_tag3.setVisibility(View.VISIBLE);
                        } else {
                            tv_tag3.setVisibility(View.GONE);
                        }
                    } else {
                        tv_tag1.setVisibility(View.GONE);
                        tv_tag2.setVisibility(View.GONE);
                        tv_tag3.setVisibility(View.GONE);
                    }

                    // Category "2" hides the collection button and uses the other page title.
                    if (consultantBean.getCategory().equals("2")) {
                        linear_collection.setVisibility(View.GONE);
                        title.setText("砍价师介绍");
                    } else {
                        title.setText("专家介绍");
                    }

                    // The share link uses api_base from the first Config row in the local
                    // database. If the read throws DbException, the link is not set and the rest
                    // of the message still runs.
                    try {
                        Config config = dbManager.findFirst(Config.class);
                        WholeLink wholeLink = new WholeLink();
                        wholeLink.setImage(consultantBean.getPortrait());
                        wholeLink.setLink(config.getApi_base() + "/page/specialist/share/" + consultantBean.getSpecialist_id());
                        wholeLink.setTitle(config.getSns_share_title());
                        wholeLink.setDesc(config.getSns_share_desc());
                        setWholeLink(wholeLink);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // Chat checks run only when chat_flag is set. Otherwise this message ends by
                    // loading or hiding the web page.
                    if (chat_flag) {
                        if (consultantBean.getCategory().equals("2")) {
                            // An available value of "0" stops the chat with a toast, and break
                            // leaves the switch at once.
                            if (consultantBean.getAvailable().equals("0")) {
                                Toast.makeText(ConsultantInfoActivity.this, "该砍价师已停止服务", Toast.LENGTH_SHORT).show();
                                break;
                            }else {
                                Calendar c = Calendar.getInstance();
                                int hour = c.get(Calendar.HOUR_OF_DAY);//时
                                int minute = c.get(Calendar.MINUTE);//分
                                // halfHours is the current time in half-hour units since midnight, the
                                // same units service_start and service_end must use. For example,
                                // 14:30 gives 14*2 + (30/60)*2 = 29.0, so start 18 and end 44
                                // (9:00 to 22:00) would allow it. Both ends are inclusive.
                                float halfHours = hour * 2 + (minute / 60f) * 2;
                                // service_start and service_end must be integer strings in
                                // half-hour units. Integer.parseInt throws NumberFormatException
                                // for anything else.
                                int s_time = Integer.parseInt(consultantBean.getService_start());
                                int e_time = Integer.parseInt(consultantBean.getService_end());
                                if (halfHours >= s_time && halfHours <= e_time) {
                                    MobclickAgent.onEvent(ConsultantInfoActivity.this, MobclickAgentBurying.SPECIALIST_CHAT_CLICK);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("identify", consultantBean.getSpecialist_id());
                                    bundle.putSerializable("type", TIMConversationType.C2C);
                                    bundle.putSerializable("consultantBean", consultantBean);
                                    // Specialists in category "2" go straight to the chat screen;
                                    // the other branch checks the session first.
                                    startActivity(ChatActivity.class, bundle);
                                } else {
                                    Toast.makeText(ConsultantInfoActivity.this, "当前砍价师不在服务时间，请选择其他砍价师。", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (consultantBean.getAvailable().equals("0")) {
                                Toast.makeText(ConsultantInfoActivity.this, "该专家暂时无法提供服务", Toast.LENGTH_SHORT).show();
                                break;
                            }else {
                                Calendar c = Calendar.getInstance();
                                int hour = c.get(Calendar.HOUR_OF_DAY);//时
                                int minute = c.get(Calendar.MINUTE);//分
                                // Same half-hour scale as the category "2" branch. For example,
                                // 9:15 gives 18.5, which passes a start of 18.
                                float halfHours = hour * 2 + (minute / 60f) * 2;
                                int s_time = Integer.parseInt(consultantBean.getService_start());
                                int e_time = Integer.parseInt(consultantBean.getService_end());
                                System.out.println(hour + "--------" + minute + "---" + halfHours);
                                if (halfHours >= s_time && halfHours <= e_time) {
                                    MobclickAgent.onEvent(ConsultantInfoActivity.this, MobclickAgentBurying.CONSULTANT_CHAT_CLICK);
                                    // Not opening the chat here: the session check answers through
                                    // onSuccess as a CodeResp, which either opens the chat or
                                    // creates an order.
                                    consultantInfoPresenter.checkSession(manager.getKDPreferenceUserInfo().getString("user_id", ""), specialist_id);
                                } else {
                                    Toast.makeText(ConsultantInfoActivity.this, "当前专家不在服务时间，请选择其他专家。", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                    } else {
                        // With no network the web view is hidden and the failure view shown. The
                        // page is not retried here, but onResume loads it again once a profile is
                        // known.
                        if (!IsNetWork.isNetworkConnected(ConsultantInfoActivity.this)) {
                            progressWebView.setVisibility(View.GONE);
                            view_failed.setVisibility(View.VISIBLE);

                        } else {
                            if (consultantBean != null) {
                                try {
                                    Config config = dbManager.findFirst(Config.class);
                                    view_failed.setVisibility(View.GONE);
                                    progressWebView.setVisibility(View.VISIBLE);
                                    // Page URL is the share link with the current user id appended
                                    // as one more path segment.
                                    progressWebView.loadUrl(config.getApi_base() + "/page/specialist/share/" + consultantBean.getSpecialist_id() + "/" + manager.getKDPreferenceUserInfo().getString("user_id", ""));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                progressWebView.setVisibility(View.GONE);
                                view_failed.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    // Reset so that a later profile message, for example from a recommendation
                    // refresh, does not start the chat flow again.
                    chat_flag = false;

                    break;
                case 2:
                    // Collapsing and then expanding all three groups leaves each one open after
                    // its child count has changed.
                    consultantInfoAdapter.notifyDataSetChanged();
                    expandableListView.collapseGroup(0);
                    expandableListView.collapseGroup(1);
                    expandableListView.collapseGroup(2);
                    expandableListView.expandGroup(0);
                    expandableListView.expandGroup(1);
                    expandableListView.expandGroup(2);
                    break;

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages so a late profile or list message does not update views after
            // the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConsultantInfoActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ConsultantInfoActivity");
        // On the first resume consultantBean is usually still null, so the page is first loaded by
        // message 1. Later resumes, for example after returning from chat, reload it.
        if (IsNetWork.isNetworkConnected(this)) {
            if (consultantBean != null) {
                try {
                    Config config = dbManager.findFirst(Config.class);
                    // Same URL as in message 1: share path, specialist id, then user id.
                    String url = config.getApi_base() + "/page/specialist/share/" + consultantBean.getSpecialist_id() + "/" + manager.getKDPreferenceUserInfo().getString("user_id", "");
                    System.out.println("专家详情-=-=" + url);
                    view_failed.setVisibility(View.GONE);
                    progressWebView.setVisibility(View.VISIBLE);
                    progressWebView.loadUrl(url);

                } catch (DbException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConsultantInfoActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ConsultantInfoActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_consultantinfo);
        consultantInfoPresenter = new ConsultantInfoPresenter();
        // Also stored as the base class's presenter. Both the presenter and specialist_id are
        // assigned before super.onCreate, so they are ready for initData and the listeners.
        presenter = consultantInfoPresenter;
        consultantInfoPresenter.attachView(this);
        specialist_id = getIntent().getStringExtra("specialist_id");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onError(String errorMsg, String code) {
        // Errors are only printed; no branch here changes the UI on failure.
        System.out.println("=-=-=-=" + errorMsg + "0-0-0-0-0--" + code);
    }

    @Override
    public void onSuccess(Object response) {
        // Order answer from createOrder. A payment of null or anything but "0" opens the payment
        // screen. A payment of "0" opens a one-to-one chat, with the nickname added when the
        // profile is known.
        if (response instanceof PaymentOrderResp) {
            PaymentOrderResp paymentOrderResp = (PaymentOrderResp) response;
            System.out.println("获取的订单" + paymentOrderResp.toString());
            if (paymentOrderResp != null && specialist_id != null) {
                if (paymentOrderResp.getOrder().getPayment() == null || !paymentOrderResp.getOrder().getPayment().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("specialist_id", consultantBean.getSpecialist_id());
                    startActivity(PaymentActivity.class, bundle);
                } else {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("identify", specialist_id);
                    intent.putExtra("type", TIMConversationType.C2C);
                    if (consultantBean != null) {
                        intent.putExtra("nickName", consultantBean.getNickname());
                    }
                    startActivity(intent);
                }
            }

        } else if (response instanceof ConsultantResp) {
            ConsultantResp consultantResp = (ConsultantResp) response;
            if (consultantResp.getErrcode() == 0) {
                // Recommendations replace the list for group 2; a non-zero errcode keeps the old
                // list.
                consultantBeanList = consultantResp.getSpecialists();
                handler.sendEmptyMessage(2);
            }
        } else if (response instanceof ReviewlikeResp) {
            ReviewlikeResp reviewlikeResp = (ReviewlikeResp) response;
            if (reviewlikeResp.getErrcode() == 0) {
                // Adds the review id to likes and raises its count by one, for example "4" becomes
                // "5". The count is a numeric string, parsed with Integer.parseInt.
                for (int i = 0; i < reviewBeanList.size(); i++) {
                    ReviewBean reviewBean = reviewBeanList.get(i);
                    if (review_id != null && review_id.equals(reviewBean.getReview_id())) {
                        getLikes().add(review_id);
                        reviewBean.setLikes("" + (Integer.parseInt(reviewBean.getLikes()) + 1));
                        handler.sendEmptyMessage(2);
                    }
                }
            }

        } else if (response instanceof ReviewDislikeResp) {
            ReviewDislikeResp reviewDislikeResp = (ReviewDislikeResp) response;
            if (reviewDislikeResp.getErrcode() == 0) {
                for (int i = 0; i < reviewBeanList.size(); i++) {
                    ReviewBean reviewBean = reviewBeanList.get(i);
                    if (review_id != null && review_id.equals(reviewBean.getReview_id())) {
                        // Every copy of the id is removed from likes, then the count goes down by
                        // one, for example "5" becomes "4".
                        for (Iterator<String> it = getLikes().iterator(); it.hasNext(); ) {
                            String s = it.next();
                            if (s.equals(review_id)) {
                                it.remove();
                            }
                        }
                        reviewBean.setLikes("" + (Integer.parseInt(reviewBean.getLikes()) - 1));
                        handler.sendEmptyMessage(2);
                    }
                }
            }

        } else if (response instanceof ReviewsResp) {
            ReviewsResp reviewsResp = (ReviewsResp) response;
            if (reviewsResp.getErrcode() == 0) {
                // Both the liked ids and the reviews are replaced together from the same response.
                likes = reviewsResp.getLikes();
                reviewBeanList = reviewsResp.getReviews();
                handler.sendEmptyMessage(2);
            }
        } else if (response instanceof CodeResp) {
            System.out.println("09090909023023");
            CodeResp codeResp = (CodeResp) response;
            // Session check result: errcode 0 opens the chat with the profile attached. Errcode
            // 103001 asks for an order when a specialist id is known, and that answer comes back
            // as PaymentOrderResp. Other codes do nothing.
            if (codeResp.getErrcode() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("identify", consultantBean.getSpecialist_id());
                bundle.putSerializable("type", TIMConversationType.C2C);
                bundle.putSerializable("consultantBean", consultantBean);
                startActivity(ChatActivity.class, bundle);
            } else if (codeResp.getErrcode() == 103001) {
                if (specialist_id != null && !"".equals(specialist_id))
                    consultantInfoPresenter.createOrder(manager.getKDPreferenceUserInfo().getString("user_id", ""), specialist_id);
            }
        } else if (response instanceof AccountResp) {
            AccountResp accountResp = (AccountResp) response;
            if (accountResp.getErrcode() == 0) {
                boolean hasmobile = false;
                List<AccountBean> accountBeanList = accountResp.getAccounts();
                // Stops at the first account whose type equals the mobile account constant;
                // entries with a null type are skipped.
                for (int i = 0; i < accountBeanList.size(); i++) {
                    AccountBean accountBean = accountBeanList.get(i);
                    if (accountBean.getAccount_type() != null && accountBean.getAccount_type().equals(Constants.ACCOUNT_TYPE_MOBILE)) {
                        hasmobile = true;
                        break;
                    }
                }
                if (hasmobile) {
                    System.out.println("flag=-=-=" + flag);
                    if (consultantBean != null) {
                        // A bound mobile number starts the chat flow by fetching the profile again
                        // with chat_flag set. Without one, the binding dialog is shown instead.
                        chat_flag = true;
                        consultantInfoPresenter.getConsultantInfo(specialist_id);
                    }
                } else {
                    dialog_phone.show();
                }
            }
        } else if (response instanceof AddCollectionResp) {
            AddCollectionResp addCollectionResp = (AddCollectionResp) response;
            // On success the button shows the selected state and favourite_id is kept for a later
            // removal. On any other errcode the button goes back to the default state.
            if (addCollectionResp.getErrcode() == 0) {
                Toast.makeText(ConsultantInfoActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                iv_collection.setImageResource(R.mipmap.bargaininfo_collection_select);
                tv_collection.setTextColor(0xfff42c28);
                favourite_id = addCollectionResp.getFavourite_id();
                flag_collection = true;
            } else {
                iv_collection.setImageResource(R.mipmap.bargaininfo_collection_default);
                tv_collection.setTextColor(0xff333333);
                flag_collection = false;
            }
        } else if (response instanceof RemoveCollectionResp) {
            RemoveCollectionResp removeCollectionResp = (RemoveCollectionResp) response;
            if (removeCollectionResp.getErrcode() == 0) {
                Toast.makeText(ConsultantInfoActivity.this, "取消关注", Toast.LENGTH_SHORT).show();
                iv_collection.setImageResource(R.mipmap.bargaininfo_collection_default);
                tv_collection.setTextColor(0xff333333);
                flag_collection = false;
            }
        } else if (response instanceof Favourite) {
            Favourite favourite = (Favourite) response;
            if (favourite.getErrcode() == 0) {
                // A favourites count of 0 means not favourited. Any other value marks the button
                // selected and stores the favourite id used by removeCollection.
                if (favourite.getFavourites() == 0) {
                    iv_collection.setImageResource(R.mipmap.bargaininfo_collection_default);
                    tv_collection.setTextColor(0xff333333);
                    flag_collection = false;
                } else {
                    iv_collection.setImageResource(R.mipmap.bargaininfo_collection_select);
                    tv_collection.setTextColor(0xfff42c28);
                    favourite_id = favourite.getFavourite_id();
                    flag_collection = true;
                }
            }
        } else if (response instanceof VoiceOrderResp) {
            VoiceOrderResp voiceOrderResp = (VoiceOrderResp) response;
            // Answer to getVoiceOrder for the voiceBean picked in the web page. Errcode 102007
            // opens the voice screen directly.
            if (voiceOrderResp.getErrcode() == 102007) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultantBean", consultantBean);
                bundle.putSerializable("voiceBean", voiceBean);
                bundle.putString("voice_id", voiceBean.getVoice_id());
                startActivity(VoiceInfoActivity.class, bundle);
            } else if (voiceOrderResp.getErrcode() == 0) {
                // With errcode 0, an order that is in the paid state and has payment "0" opens the
                // voice screen. Any other order opens the voice payment screen with the order
                // attached.
                if (voiceOrderResp.getOrder().getState().equals(Constants.ORDER_STATE_PAID) && voiceOrderResp.getOrder().getPayment().equals("0")) {
                    //已支付
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultantBean", consultantBean);
                    bundle.putSerializable("voiceBean", voiceBean);
                bundle.putString("voice_id", voiceBean.getVoice_id());
                    startActivity(VoiceInfoActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultantBean", consultantBean);
                    bundle.putSerializable("voiceBean", voiceBean);
                bundle.putString("voice_id", voiceBean.getVoice_id());
                    bundle.putSerializable("orderBean", voiceOrderResp.getOrder());
                    startActivity(VoicepayActivity.class, bundle);
                }

            }
        } else if (response instanceof SpecialistResp) {
            SpecialistResp specialistResp = (SpecialistResp) response;
            System.out.println("获取的专家详情" + specialistResp.getSpecialist());
            if (specialistResp.getErrcode() == 0) {
                // The profile is passed through the handler as message 1, so all header and chat
                // work runs in handleMessage.
                Message message = new Message();
                message.what = 1;
                message.obj = specialistResp.getSpecialist();
                handler.sendMessage(message);
            }
        } else if (response instanceof VoiceResp) {
            VoiceResp voiceResp = (VoiceResp) response;
            if (voiceResp.getErrcode() == 0) {
                // Voices replace the list for group 0; a non-zero errcode keeps the old list.
                voiceBeanList = voiceResp.getVoices();
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void showLoading() {
        if (pd != null) {
            pd.show();
        }
    }

    @Override
    public void hideLoading() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void initViews() {
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        // Database handle used to read Config for the share link and page URL.
        dbManager = x.getDb(daoConfig);
        flag = false;
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        linear_chat = findViewById(R.id.activity_consultantinfo_linear_chat);

        linear_collection = findViewById(R.id.activity_consultantinfo_linear_collection);
        tv_money = findViewById(R.id.activity_consultantinfo_chat_money);
        tv_moneyText = findViewById(R.id.activity_consultantinfo_chat_text);
        tv_collection = findViewById(R.id.activity_consultantinfo_tv_collection);

        // Header with the photo, name, title, serves count, introduction and tags, added above the
        // list groups.
        headerView = getLayoutInflater().inflate(R.layout.consultantinfo_header, null);
        iv_photo = headerView.findViewById(R.id.consultantinfo_header_iv_photo);
        tv_expertName = headerView.findViewById(R.id.consultantinfo_header_tv_expertname);
        tv_expertTitle = headerView.findViewById(R.id.consultantinfo_header_tv_experttitle);
        tv_expertServes = headerView.findViewById(R.id.consultantinfo_header_tv_expertservers);
        tv_expertBg = headerView.findViewById(R.id.consultantinfo_header_tv_expertbg);
        tv_tag1 = headerView.findViewById(R.id.consultantinfo_header_tv_tag1);
        tv_tag2 = headerView.findViewById(R.id.consultantinfo_header_tv_tag2);
        tv_tag3 = headerView.findViewById(R.id.consultantinfo_header_tv_tag3);
        expandableListView = findViewById(R.id.activity_consultantinfo_expandablelistview);
        expandableListView.setGroupIndicator(null);
        consultantInfoAdapter = new ConsultantInfoAdapter(this);
        expandableListView.setAdapter(consultantInfoAdapter);
        expandableListView.addHeaderView(headerView);
        // All three groups start expanded; message 2 keeps them expanded after each data change.
        expandableListView.expandGroup(0);
        expandableListView.expandGroup(1);
        expandableListView.expandGroup(2);
        view_failed = findViewById(R.id.activity_consultantinfo_include);
        progressWebView = findViewById(R.id.activity_consultantinfo_webview);
        iv_collection = findViewById(R.id.activity_consultantinfo_iv_collection);
        iv_collection.setImageResource(R.mipmap.bargaininfo_collection_default);
        tv_collection.setTextColor(0xff333333);
        flag_collection = false;
        // Phone binding prompt shown when the accounts check finds no mobile number. It cannot be
        // dismissed by touching outside it or by pressing back, only through its two buttons.
        dialog_phone = new Dialog(this);
        dialog_phone.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_phone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_phone.setCanceledOnTouchOutside(false);
        dialog_phone.setCancelable(false);
        dialog_phone.setContentView(R.layout.dialog_bingdingphone);
        TextView textView = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_message);
        textView.setText("专家咨询需先绑定手机号");
        tv_confirm = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_confirm);
        tv_cancel = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_cancel);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        iv_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        linear_chat.setOnClickListener(this);
        linear_collection.setOnClickListener(this);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group 0 opens the tapped voice item by id. Group 1 has no action. Group 2 opens
                // this same activity for the tapped recommended specialist.
                if (groupPosition == 0) {
                    if (voiceBeanList.get(childPosition) != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("voice_id", voiceBeanList.get(childPosition).getVoice_id());
                        startActivity(VoiceInfoActivity.class, bundle);
                    }

                } else if (groupPosition == 1) {

                } else if (groupPosition == 2) {
                    MobclickAgent.onEvent(ConsultantInfoActivity.this, MobclickAgentBurying.CONSULTANT_RECOMMEND_LIST_CLICK);
                    Bundle bundle = new Bundle();
                    bundle.putString("specialist_id", consultantBeanList.get(childPosition).getSpecialist_id());
                    startActivity(ConsultantInfoActivity.class, bundle);
                }
                // Returning false leaves the list's default click handling in place.
                return false;
            }
        });

        progressWebView.setWebViewClient(new WebViewClient() {
            //拦截 qm:// 开头的链接，交由应用内页面处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url + "==================啊啊啊啊啊啊啊啊啊啊啊");
                if (url.startsWith("qm://")) {
                    String[] urlParts = url.split("\\?");
                    if (urlParts.length > 1) {
                        if (urlParts[1] != null) {
                            System.out.println("=============" + urlParts[1]);
                            byte[] decoded = Base64.decode(urlParts[1], Base64.DEFAULT);
                            if (decoded != null) {
                                String json = new String(decoded);
                                if (json != null) {
                                    System.out.println("base64解析后" + json);
                                    if (url.startsWith("qm://open.reviews.act")) {
                                        //查看全部点评
                                        Gson gson = new Gson();
                                        // Review link JSON is read as a WholeLink, and its url
                                        // opens in WebViewActivity.
                                        WholeLink wholeLink = gson.fromJson(json, WholeLink.class);
                                        if (wholeLink != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", wholeLink.getUrl());
                                            startActivity(WebViewActivity.class, bundle);
                                            MobclickAgent.onEvent(ConsultantInfoActivity.this, MobclickAgentBurying.CONSULTANT_REVIEW_ALL_CLICK);
                                            return true;
                                        }
                                    } else if (url.startsWith("qm://open.voice.act")) {
                                        Gson gson = new Gson();
                                        // Voice link JSON becomes the voiceBean field. The order
                                        // check it starts answers as VoiceOrderResp, which reads
                                        // that field.
                                        voiceBean = gson.fromJson(json, VoiceBean.class);
                                        if (voiceBean != null && consultantBean != null) {
                                            EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                                            consultantInfoPresenter.getVoiceOrder(manager.getKDPreferenceUserInfo().getString("user_id", ""), voiceBean.getVoice_id());
                                            MobclickAgent.onEvent(ConsultantInfoActivity.this, MobclickAgentBurying.CONSULTANT_VOICE_CLICK);
                                            return true;
                                        }
                                    } else if (url.startsWith("qm://list.voice.act")) {
                                        MobclickAgent.onEvent(ConsultantInfoActivity.this, MobclickAgentBurying.CONSULTANT_VOICE_MORE_CLICK);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("consultantBean", consultantBean);
                                        startActivity(VoiceListActivity.class, bundle);
                                        return true;
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a query part only the voice list link is handled, and it opens
                        // the list for the current profile.
                        if (url.startsWith("qm://list.voice.act")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("consultantBean", consultantBean);
                            startActivity(VoiceListActivity.class, bundle);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //网页加载完成后的回调函数
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        WebSettings webSettings = progressWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends " qmapp" to the default user agent, so requests from this view carry that
        // marker.
        webSettings.setUserAgentString(ua + " qmapp");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);                          //支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        progressWebView.setVerticalScrollBarEnabled(false);
        progressWebView.setHorizontalScrollBarEnabled(false);
        //隐藏缩放按钮
        webSettings.setBuiltInZoomControls(false);
        // Every load fetches the page again instead of using the cache, so the reload in onResume
        // shows current data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        progressWebView.setTitleListener(new ProgressWebView.GetTitle() {
            @Override
            public void getTitle(String titlestr) {
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_phone.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the binding screen; after returning, tapping chat again repeats the
                // accounts check.
                startActivity(BindingPhoneActivity.class, null);
                dialog_phone.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_consultantinfo_linear_chat:
                // Chat starts with the accounts check; the whole chain continues in onSuccess from
                // AccountResp.
                consultantInfoPresenter.getAccounts(manager.getKDPreferenceUserInfo().getString("user_id", ""));
                break;
            case R.id.activity_consultantinfo_linear_collection:
                MobclickAgent.onEvent(ConsultantInfoActivity.this, MobclickAgentBurying.CONSULTANT_FAVOURITE_CLICK);
                // Removal needs the favourite_id from an earlier add or favourite check, and
                // adding needs a loaded profile; otherwise the tap does nothing.
                if (flag_collection) {
                    if (favourite_id != null) {
                        consultantInfoPresenter.removeCollection(favourite_id);
                    }
                } else {
                    if (consultantBean != null) {
                        consultantInfoPresenter.addCollection(manager.getKDPreferenceUserInfo().getString("user_id", ""), consultantBean.getSpecialist_id());
                    }
                }
                break;
            case R.id.ll_back:
                MobclickAgent.onEvent(ConsultantInfoActivity.this, MobclickAgentBurying.CONSULTANT_BACK_CLICK);
                finish();
                break;
        }

    }

    @Override
    public void initData() {
        // Three independent requests; their answers come back separately through onSuccess.
        consultantInfoPresenter.checkFavourite(manager.getKDPreferenceUserInfo().getString("user_id", ""), specialist_id);
        consultantInfoPresenter.getConsultantInfo(specialist_id);
        consultantInfoPresenter.getSpecialistRecommend(specialist_id);

    }

    @Override
    public void clearEditContent() {

    }

    /**
     * Keeps the id so the ReviewlikeResp branch knows which review to update. Only the latest id
     * is kept, so a second call before the answer arrives changes which review is updated.
     */
    public void likeReview(String reviewId) {
        review_id = reviewId;
        consultantInfoPresenter.reviewlike(manager.getKDPreferenceUserInfo().getString("user_id", ""), reviewId);
    }

    /**
     * Keeps the id for the ReviewDislikeResp branch, with the same latest-call rule as likeReview.
     */
    public void dislikeReview(String reviewId) {
        review_id = reviewId;
        consultantInfoPresenter.reviewDislike(manager.getKDPreferenceUserInfo().getString("user_id", ""), reviewId);
    }
}
