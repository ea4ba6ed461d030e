/*
 * Shows one voice topic, chosen by the voice_id intent extra, and plays its audio through an
 * AliyunVodPlayer that draws on a SurfaceView. The page shows the consultant header, price, tags,
 * like count, a list of recommended voices and paged reviews. initData and pull-down refresh ask
 * VoiceInfoPresenter for the detail, the like state, the first review page and the
 * recommendations. Each reply comes back through onSuccess, which tells replies apart by response
 * type and either updates views at once or posts them to the main handler as message 1, 30, 31 or
 * 100. Playback needs STS credentials, read from shared preferences when cached and fetched
 * otherwise, and starts only when purchase is non-empty and not "0". The chat entry runs a chain
 * of requests: accounts, consultant details, a service-hours check, then a session check or order
 * creation, ending in ChatActivity or PaymentActivity.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.VoiceInfoAdapter;
import cn.talreren.qqmf.bean.home.AccountBean;
import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.CredentialsResp;
import cn.talreren.qqmf.bean.home.OrderBean;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
import cn.talreren.qqmf.bean.home.ReviewBean;
import cn.talreren.qqmf.bean.home.ReviewDislikeResp;
import cn.talreren.qqmf.bean.home.ReviewResp;
import cn.talreren.qqmf.bean.home.ReviewlikeResp;
import cn.talreren.qqmf.bean.home.ReviewsResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.bean.home.VoiceCheckSessionResp;
import cn.talreren.qqmf.bean.home.VoiceDislikeResp;
import cn.talreren.qqmf.bean.home.VoiceInfoResp;
import cn.talreren.qqmf.bean.home.VoiceLikedResp;
import cn.talreren.qqmf.bean.home.VoiceOrderResp;
import cn.talreren.qqmf.bean.home.VoiceResp;
import cn.talreren.qqmf.bean.home.WholeLink;
import cn.talreren.qqmf.biz.personcenter.VoiceInfoPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.util.GlideCircleTransform;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.util.StringToTime;
import cn.talreren.qqmf.util.SystemInfoUtils;
import cn.talreren.qqmf.view.CommentDialog;
import cn.talreren.qqmf.view.MYSurfaceView;
import cn.talreren.qqmf.constant.MobclickAgentBurying;
import cn.talreren.qqmf.constant.Constants;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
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

/**
 * Activity for a single voice topic. It builds on BaseActivity members that are not declared here,
 * such as presenter, pd, title, iv_right, TAG, setWholeLink, showShareDialog and a
 * startActivity(Class, Bundle) helper.
 */
public class VoiceInfoActivity extends BaseActivity {
    private VoiceInfoPresenter voiceInfoPresenter;
    private View view_header;
    private MYSurfaceView surfaceView;
    private RelativeLayout relativeLayout, relativeLayout_toolbar, relativeLayout_top, relativeLayout_topic;
    private LinearLayout linearLayout_comment, linearLayout_back, linearLayout_likes, linearLayout_share, linearLayout_play;
    private TextView tv_expert_topic, tv_expert_serves, tv_title, tv_time, tv_price, tv_name, tv_tag, tv_tag2, tv_tag1, tv_playTime, tv_voicetime, tv_voicecomment, tv_voicealltime, tv_voicelikes, tv_voicename, tv_price_was, tv_chat, tv_priceIcon, tv_play;
    private Dialog dialog_voicepay, dialog_phone;
    private TextView tv_voice_cancel, tv_voice_confirm;
    private TextView tv_confirm, tv_cancel;
    private TextView tv_voicelisten;
    private PullToRefreshExpandableListView pullToRefreshExpandableListView;
    private FrameLayout frameLayout;
    private ExpandableListView expandableListView;
    /**
     * purchase is a string flag: null or empty means not yet known, "0" means not bought, and any
     * other value counts as bought. review_id holds the review named by the latest like or dislike
     * request, so the reply can be matched back to a list entry.
     */
    private String purchase, review_id;
    private SeekBar seekBar;
    private AliyunVodPlayer aliyunVodPlayer;
    /**
     * 10 means the like state has not arrived yet, so taps on the like area are ignored; the
     * voiceLiked reply then sets 0 (not liked) or 1 (liked), and the like and dislike replies keep
     * it in step.
     */
    private int isLike;
    private ImageView iv_portrait, iv_photo, iv_portrait_vip, iv_like;
    private CheckBox checkBox;
    /**
     * Zero-based review page. Pull-down sets it back to 0 and pull-up increments it before asking
     * for the next page.
     */
    private int page;
    private VoiceInfoAdapter voiceInfoAdapter;
    private VoicePayBroadcast voicePayBroadcast;
    /**
     * reviewBeanList collects review pages in arrival order; voiceBeanList is replaced as a whole
     * by each recommendation reply; likes holds the ids of reviews the user has liked, as sent
     * with the review list and changed locally on like or dislike replies.
     */
    private List<ReviewBean> reviewBeanList;
    private List<VoiceBean> voiceBeanList;
    private List<String> likes;
    private String voice_id;
    /**
     * isListen becomes true after the first play through the check box, so addListens is sent once
     * per activity instance. isSurfaceView becomes true when the surface is destroyed, and
     * onResume restores the player state only after that has happened.
     */
    private boolean isListen, isSurfaceView;
    /**
     * Snapshot of the player state, taken at the start of every check-box change and again in
     * onStop; resumePlayerState reads it.
     */
    private IAliyunVodPlayer.PlayerState mPlayerState;
    private DbManager dbManager;
    private ImageView imageView;
    private EBSharedPrefManager manager;
    private AlphaAnimation alphaAnimation_gone, alphaAnimation_show;
    private CommentDialog commentDialog;
    private VoiceBean voiceBean;
    /**
     * Holds the vod id and the three STS credential strings. The detail handler or the credentials
     * reply fills it before prepareAsync, and each later re-prepare reuses whatever it holds.
     */
    private AliyunVidSts vidSts;

    /**
     * Creates the list on first use, so a caller reading it before the recommendation reply gets
     * an empty list instead of null.
     */
    public List<VoiceBean> getVoiceBeanList() {
        if (voiceBeanList == null) {
            voiceBeanList = new ArrayList<>();
        }
        return voiceBeanList;
    }

    /**
     * Same lazy creation as for the recommendations. Pull-down refresh replaces the field with a
     * new empty list, and message 30 appends each page to it.
     */
    public List<ReviewBean> getReviewBeanList() {
        if (reviewBeanList == null) {
            reviewBeanList = new ArrayList<>();
        }
        return reviewBeanList;
    }

    /**
     * Creates the list when it is null, which also covers a reviews reply whose likes field was
     * null, so the like and dislike replies can add and remove ids without a null check.
     */
    public List<String> getLikes() {
        if (likes == null) {
            likes = new ArrayList<>();
        }
        return likes;
    }

    /**
     * Starts the page analytics for both libraries. The player state saved in onStop is put back
     * only when the surface has been destroyed since it was created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VoiceInfoActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "VoiceInfoActivity");
        System.out.println("语音播放resume");
        if (isSurfaceView) {
            resumePlayerState();
        }
    }

    /**
     * Records the player state and pauses playback if it is running, so the audio stops while the
     * activity is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        savePlayerState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VoiceInfoActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "VoiceInfoActivity");
    }

    /**
     * The layout and presenter are set before the base class's onCreate runs. The receiver is
     * registered for an action string equal to voice_id, so a broadcast whose action is this
     * voice's id marks it as purchased; onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voiceinfo);
        this.presenter = voiceInfoPresenter = new VoiceInfoPresenter();
        voiceInfoPresenter.attachView(this);
        voice_id = getIntent().getStringExtra("voice_id");
        voicePayBroadcast = new VoicePayBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(voice_id);
        registerReceiver(voicePayBroadcast, intentFilter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {

    }

    /**
     * Sorts presenter replies by their runtime type; a type that matches no branch is ignored.
     * Most branches act only when errcode is 0, and the error path in onError does nothing.
     */
    @Override
    public void onSuccess(Object response) {
        // Reply to the order created after a 103001 session check. A payment of "0" opens the chat
        // with the specialist directly; any other payment value, including null, opens
        // PaymentActivity for that specialist. Both paths pause playback first through stopPlay.
        if (response instanceof PaymentOrderResp) {
            PaymentOrderResp paymentOrderResp = (PaymentOrderResp) response;
            System.out.println("获取的订单" + paymentOrderResp.toString());
            if (paymentOrderResp != null && voiceBean != null) {
                if (paymentOrderResp.getOrder().getPayment() != null && paymentOrderResp.getOrder().getPayment().equals("0")) {
                    MobclickAgent.onEvent(this, MobclickAgentBurying.TOPIC_CHAT_CLICK);
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("identify", voiceBean.getSpecialist_id());
                    intent.putExtra("type", TIMConversationType.C2C);
                    startActivity(intent);
                    stopPlay();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("specialist_id", voiceBean.getSpecialist_id());
                    startActivity(PaymentActivity.class, bundle);
                    stopPlay();
                }
            }

        } else if (response instanceof AccountResp) {
            AccountResp accountResp = (AccountResp) response;
            if (accountResp.getErrcode() == 0) {
                boolean hasmobile = false;
                AccountBean accountBean;
                List<AccountBean> accountBeanList = accountResp.getAccounts();
                for (int i = 0; i < accountBeanList.size(); i++) {
                    accountBean = accountBeanList.get(i);
                    if (accountBean.getAccount_type() != null) {
                        if (accountBean.getAccount_type().equals(Constants.ACCOUNT_TYPE_MOBILE)) {
                            hasmobile = true;
                            break;
                        }
                    }
                }
                if (hasmobile) {
                    if (voiceBean != null) {
                        voiceInfoPresenter.getConsultantInfo(voiceBean.getSpecialist_id());
                    }
                } else {
                    dialog_phone.show();
                }
            }
        } else if (response instanceof SpecialistResp) {
            SpecialistResp specialistResp = (SpecialistResp) response;
            System.out.println("获取的专家详情" + specialistResp.getSpecialist());
            if (specialistResp.getErrcode() == 0) {
                Message message = new Message();
                message.what = 100;
                message.obj = specialistResp.getSpecialist();
                handler.sendMessage(message);
            }
        } else if (response instanceof VoiceResp) {
            VoiceResp voiceResp = (VoiceResp) response;
            if (voiceResp.getErrcode() == 0) {
                voiceBeanList = voiceResp.getVoices();
                handler.sendEmptyMessage(31);
            }
        } else if (response instanceof VoiceOrderResp) {
            VoiceOrderResp voiceOrderResp = (VoiceOrderResp) response;
            if (voice_id != null && !"".equals(voice_id)) {
                System.out.println("1111111111111133333333333333");
                // Error code 102007 is handled like a paid order: purchase becomes "1" and the box
                // is checked. Checking the box fires its listener, which starts playback.
                if (voiceOrderResp.getErrcode() == 102007) {//已购买
                    seekBar.setEnabled(true);
                    purchase = "1";
                    checkBox.setChecked(true);
                    return;
                }
                // With errcode 0 there are three cases. A paid state with payment "0" unlocks
                // playback the same way. An unpaid state with a payment above zero shows the buy
                // dialog for that order. Every other combination only shows a toast. The payment
                // is parsed with Integer.parseInt, so a non-numeric payment in the unpaid case
                // throws NumberFormatException.
                if (voiceOrderResp.getErrcode() == 0) {
                    System.out.println(voiceOrderResp.getOrder().getState() + "=======111111111111114444444444444====" + voiceOrderResp.getOrder().getPayment());
                    if (voiceOrderResp.getOrder().getState().equals(Constants.ORDER_STATE_PAID) && voiceOrderResp.getOrder().getPayment().equals("0")) {
                        purchase = "1";
                        seekBar.setEnabled(true);
                        checkBox.setChecked(true);
                    } else if (voiceOrderResp.getOrder().getState().equals(Constants.ORDER_STATE_UNPAID) && Integer.parseInt(voiceOrderResp.getOrder().getPayment()) > 0) {
                        initVoicepayDialog(voiceOrderResp.getOrder());
                    } else {
                        Toast.makeText(VoiceInfoActivity.this, "该订单有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else if (response instanceof ReviewlikeResp) {
            ReviewlikeResp reviewlikeResp = (ReviewlikeResp) response;
            if (reviewlikeResp.getErrcode() == 0) {
                for (int i = 0; i < reviewBeanList.size(); i++) {
                    ReviewBean reviewBean = reviewBeanList.get(i);
                    if (review_id != null && review_id.equals(reviewBean.getReview_id())) {
                        getLikes().add(review_id);
                        reviewBean.setLikes((Integer.parseInt(reviewBean.getLikes()) + 1) + "");
                        expandableListView.collapseGroup(1);
                        expandableListView.expandGroup(1);
                    }
                }
            }
        } else if (response instanceof ReviewDislikeResp) {
            ReviewDislikeResp reviewDislikeResp = (ReviewDislikeResp) response;
            if (reviewDislikeResp.getErrcode() == 0) {
                for (int i = 0; i < reviewBeanList.size(); i++) {
                    ReviewBean reviewBean = reviewBeanList.get(i);
                    if (review_id != null && review_id.equals(reviewBean.getReview_id())) {
                        for (Iterator<String> it = getLikes().iterator(); it.hasNext(); ) {
                            String element = it.next();
                            if (element.equals(review_id)) {
                                it.remove();
                            }
                        }
                        reviewBean.setLikes((Integer.parseInt(reviewBean.getLikes()) - 1) + "");
                        expandableListView.collapseGroup(1);
                        expandableListView.expandGroup(1);
                    }
                }
            }
        } else if (response instanceof VoiceInfoResp) {
            VoiceInfoResp voiceInfoResp = (VoiceInfoResp) response;
            if (voiceInfoResp.getErrcode() == 0) {
                Message message = new Message();
                message.what = 1;
                message.obj = voiceInfoResp;
                handler.sendMessage(message);
            }
        } else if (response instanceof ReviewsResp) {
            ReviewsResp reviewsResp = (ReviewsResp) response;
            if (reviewsResp.getErrcode() == 0) {
                likes = reviewsResp.getLikes();
                Message message = new Message();
                message.what = 30;
                message.obj = reviewsResp.getReviews();
                handler.sendMessage(message);
            }
        } else if (response instanceof ReviewResp) {
            ReviewResp reviewResp = (ReviewResp) response;
            if (reviewResp.getErrcode() == 0) {
                try {
                    Config config = dbManager.findFirst(Config.class);
                    System.out.println("语音详情页-=-=" + config.getApi_base() + "/page/voice/reviews/" + voice_id + "/" + manager.getKDPreferenceUserInfo().getString("user_id", ""));

                } catch (DbException e) {
                    e.printStackTrace();
                }
                commentDialog.dismiss();
            }
        } else if (response instanceof VoiceLikedResp) {
            VoiceLikedResp voiceLikedResp = (VoiceLikedResp) response;
            if (voiceLikedResp.getErrcode() == 0) {
                if (voiceLikedResp.getLiked() == 0) {
                    tv_voicelikes.setTextColor(Color.parseColor("#999999"));
                    iv_like.setImageResource(R.mipmap.voiceinfo_zan_default);
                    isLike = 0;
                } else {
                    tv_voicelikes.setTextColor(Color.parseColor("#F42C28"));
                    iv_like.setImageResource(R.mipmap.voiceinfo_zan_selected);
                    isLike = 1;
                }
            }
        } else if (response instanceof VoiceDislikeResp) {
            VoiceDislikeResp voiceDislikeResp = (VoiceDislikeResp) response;
            if (voiceDislikeResp.getErrcode() == 0) {//取消点赞
                iv_like.setImageResource(R.mipmap.voiceinfo_zan_default);
                tv_voicelikes.setTextColor(Color.parseColor("#999999"));
                isLike = 0;
                tv_voicelikes.setText((Integer.parseInt(tv_voicelikes.getText().toString()) - 1) + "");
            }
        } else if (response instanceof CodeResp) {
            CodeResp codeResp = (CodeResp) response;
            if (codeResp.getErrcode() == 0) {//点赞
                iv_like.setImageResource(R.mipmap.voiceinfo_zan_selected);
                tv_voicelikes.setTextColor(Color.parseColor("#F42C28"));
                isLike = 1;
                tv_voicelikes.setText((Integer.parseInt(tv_voicelikes.getText().toString()) + 1) + "");
            }
        } else if (response instanceof VoiceCheckSessionResp) {
            System.out.println("09090909023023");

            VoiceCheckSessionResp voiceCheckSessionResp = (VoiceCheckSessionResp) response;
            if (voiceBean != null) {
                if (voiceCheckSessionResp.getErrcode() == 0) {
                    MobclickAgent.onEvent(this, MobclickAgentBurying.TOPIC_CHAT_CLICK);
                    Bundle bundle = new Bundle();
                    bundle.putString("identify", voiceBean.getSpecialist_id());
                    bundle.putSerializable("type", TIMConversationType.C2C);
                    startActivity(ChatActivity.class, bundle);
                    stopPlay();
                } else if (voiceCheckSessionResp.getErrcode() == 103001) {
                    if (voiceBean != null) {
                        voiceInfoPresenter.createOrder(manager.getKDPreferenceUserInfo().getString("user_id", ""), voiceBean.getSpecialist_id());
                    }
                }
            }
        } else if (response instanceof CredentialsResp) {
            CredentialsResp credentialsResp = (CredentialsResp) response;
            if (credentialsResp != null && voiceBean != null) {
                if (credentialsResp.getErrcode() == 0) {
                    manager.getKDPreferenceUserInfo().saveString("AcId", credentialsResp.getCredentials().getAccessKeyId());
                    manager.getKDPreferenceUserInfo().saveString("AkSceret", credentialsResp.getCredentials().getAccessKeySecret());
                    manager.getKDPreferenceUserInfo().saveString("SecurityToken", credentialsResp.getCredentials().getSecurityToken());
                    vidSts.setVid(voiceBean.getVod_id());
                    vidSts.setAcId(credentialsResp.getCredentials().getAccessKeyId());
                    vidSts.setAkSceret(credentialsResp.getCredentials().getAccessKeySecret());
                    vidSts.setSecurityToken(credentialsResp.getCredentials().getSecurityToken());
                    aliyunVodPlayer.prepareAsync(vidSts);
                }
            }
        }
    }

    /**
     * pd may be null, so the loading indicator is shown or hidden only when it exists.
     */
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

    /**
     * Main-thread handler for replies forwarded from onSuccess: 100 carries a consultant bean, 1
     * the voice detail, 30 a page of reviews, and 31 signals that the recommendations changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://专家详情
                    final ConsultantBean bean = (ConsultantBean) msg.obj;
                    // A consultant in category "2" goes straight to ChatActivity with the bean
                    // attached. Any other category must first pass checkSession. For both, an
                    // available value of "0" only shows a toast.
                    if (bean.getCategory().equals("2")) {
                        if (bean.getAvailable().equals("0")) {
                            Toast.makeText(VoiceInfoActivity.this, "该砍价师已停止服务", Toast.LENGTH_SHORT).show();
                        } else {
                            Calendar c = Calendar.getInstance();
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int minute = c.get(Calendar.MINUTE);
                            // The current time is counted in half hours since midnight and
                            // compared inclusively with the parsed service_start and service_end.
                            // For example, 14:45 gives 14*2 + (45/60)*2 = 29.5, which falls inside
                            // start 18 and end 40 but outside end 29.
                            float halfHours = hour * 2 + (minute / 60f) * 2;
                            int s_time = Integer.parseInt(bean.getService_start());
                            int e_time = Integer.parseInt(bean.getService_end());
                            if (halfHours >= s_time && halfHours <= e_time) {
                                MobclickAgent.onEvent(VoiceInfoActivity.this, MobclickAgentBurying.TOPIC_CHAT_CLICK);
                                Bundle bundle = new Bundle();
                                bundle.putString("identify", bean.getSpecialist_id());
                                bundle.putSerializable("type", TIMConversationType.C2C);
                                bundle.putSerializable("consultantBean", bean);
                                startActivity(ChatActivity.class, bundle);
                                stopPlay();
                            } else {
                                Toast.makeText(VoiceInfoActivity.this, "当前砍价师不在服务时间，请选择其他砍价师。", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        if (bean.getAvailable().equals("0")) {
                            Toast.makeText(VoiceInfoActivity.this, "该专家暂时无法提供服务", Toast.LENGTH_SHORT).show();
                        } else {
                            Calendar c = Calendar.getInstance();
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int minute = c.get(Calendar.MINUTE);
                            float halfHours = hour * 2 + (minute / 60f) * 2;
                            int s_time = Integer.parseInt(bean.getService_start());
                            int e_time = Integer.parseInt(bean.getService_end());
                            System.out.println(hour + "--------" + minute + "---" + halfHours);
                            if (halfHours >= s_time && halfHours <= e_time) {
                                MobclickAgent.onEvent(VoiceInfoActivity.this, MobclickAgentBurying.CONSULTANT_CHAT_CLICK);
                                voiceInfoPresenter.checkSession(manager.getKDPreferenceUserInfo().getString("user_id", ""), bean.getSpecialist_id());
                            } else {
                                Toast.makeText(VoiceInfoActivity.this, "当前专家不在服务时间，请选择其他专家。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // Cached credentials are used when AcId is non-empty. Otherwise new ones are
                // fetched, and the CredentialsResp reply fills vidSts and prepares the player. If
                // the cached ones fail, the error listener fetches once more.
                case 1:

                    final VoiceInfoResp voiceInfoResp = (VoiceInfoResp) msg.obj;
                    String acid = manager.getKDPreferenceUserInfo().getString("AcId", "");
                    if (acid != null && !acid.isEmpty()) {
                        vidSts.setVid(voiceInfoResp.getVoice().getVod_id());
                        vidSts.setAcId(manager.getKDPreferenceUserInfo().getString("AcId", ""));
                        vidSts.setAkSceret(manager.getKDPreferenceUserInfo().getString("AkSceret", ""));
                        vidSts.setSecurityToken(manager.getKDPreferenceUserInfo().getString("SecurityToken", ""));
                        aliyunVodPlayer.prepareAsync(vidSts);
                    } else {
                        voiceInfoPresenter.getALiYunSTS(manager.getKDPreferenceUserInfo().getString("user_id", ""));
                    }
                    // voiceBean is set here, and the chat, consultant and share actions check it
                    // for null, so they do nothing until the first detail message has run.
                    purchase = voiceInfoResp.getPurchase();
                    voiceBean = voiceInfoResp.getVoice();
                    final ConsultantBean consultantBean = voiceInfoResp.getSpecialist();
                    // The share link is built from the first stored Config's api base and the
                    // voice id. The description includes the WeChat user name when one is saved. A
                    // DbException is only printed, which leaves the previous share link in place.
                    try {
                        Config config = dbManager.findFirst(Config.class);
                        WholeLink wholeLink = new WholeLink();
                        wholeLink.setTitle(voiceBean.getNickname() + ":" + voiceBean.getTopic());
                        wholeLink.setLink(config.getApi_base() + "/page/voice/share/" + voiceBean.getVoice_id());
                        String wx_userName = manager.getKDPreferenceUserInfo().getString("wx_user_name", "");
                        if (wx_userName != null && !"".equals(wx_userName)) {
                            wholeLink.setDesc("您的好友" + wx_userName + "向您分享了一段语音，点此查看详情>>");
                        } else {
                            wholeLink.setDesc("您的好友向您分享了一段语音，点此查看详情>>");
                        }
                        wholeLink.setImage(voiceBean.getPortrait());
                        setWholeLink(wholeLink);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    Glide.with(VoiceInfoActivity.this)
                            .load(consultantBean.getPhoto())
                            .placeholder(R.color.ffe1e1e1)
                            .error(R.color.ffe1e1e1)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(iv_photo);
                    Glide.with(VoiceInfoActivity.this)
                            .load(consultantBean.getIcon())
                            .placeholder(R.mipmap.my_header_failed)
                            .error(R.mipmap.my_header_failed)
                            .transform(new GlideCircleTransform(VoiceInfoActivity.this))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(iv_portrait);
                    // The VIP badge shows only when vip is non-null and not "0".
                    if (consultantBean.getVip() != null) {
                        if (!consultantBean.getVip().equals("0")) {
                            iv_portrait_vip.setVisibility(View.VISIBLE);
                        } else {
                            iv_portrait_vip.setVisibility(View.GONE);
                        }
                    } else {
                        iv_portrait_vip.setVisibility(View.GONE);
                    }
                    // The seek bar follows the purchase flag; it is left unchanged when purchase
                    // is null.
                    if (seekBar != null && purchase != null) {
                        if (!purchase.equals("0")) {//购买
                            seekBar.setEnabled(true);
                        } else {
                            seekBar.setEnabled(false);
                        }
                    }
                    tv_name.setText(voiceBean.getNickname());
                    tv_expert_serves.setText(consultantBean.getServes() + "人咨询过");
                    tv_expert_topic.setText(consultantBean.getVoicepods() + "个话题");
                    tv_time.setText(StringToTime.stringToTimeYearOther(voiceBean.getCreated()));
                    tv_title.setText(voiceBean.getTitle());
                    tv_voicelikes.setText(voiceBean.getLikes() + "");
                    tv_voicelisten.setText(voiceBean.getPurchases() + "次播放");
                    tv_voicename.setText(voiceBean.getTopic());
                    // A null or empty price hides the price, its icon and the original-price
                    // frame. A price of "0" shows the free label without the currency icon. The
                    // original price is shown only when price_was is non-empty, not "0" and
                    // differs from the price; for example price "9" with price_was "19" shows it,
                    // and "9" with "9" hides it.
                    if (voiceBean.getPrice() != null && !"".equals(voiceBean.getPrice())) {
                        tv_price.setVisibility(View.VISIBLE);
                        if (voiceBean.getPrice().equals("0")) {
                            tv_price.setText("免费");
                            tv_priceIcon.setVisibility(View.GONE);
                        } else {
                            tv_priceIcon.setVisibility(View.VISIBLE);
                            tv_price.setText(voiceBean.getPrice() + "");
                        }
                        if (voiceBean.getPrice_was() != null && !"".equals(voiceBean.getPrice_was())) {
                            if (!"0".equals(voiceBean.getPrice_was()) && !voiceBean.getPrice().equals(voiceBean.getPrice_was())) {
                                frameLayout.setVisibility(View.VISIBLE);
                                tv_price_was.setText("原价￥" + voiceBean.getPrice_was());
                            } else {
                                frameLayout.setVisibility(View.GONE);
                            }

                        } else {
                            frameLayout.setVisibility(View.GONE);
                        }
                    } else {
                        tv_price.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.GONE);
                        tv_priceIcon.setVisibility(View.GONE);
                    }
                    // The elapsed-time label starts at the formatted value of 0 seconds; the
                    // progress loop and the completion listener update it after that.
                    tv_voicetime.setText(DataUtil.getTime(0) + "");
                    // Tags are split on commas and up to three are shown, one per view; any
                    // further tags are ignored. For example "a,b" shows tv_tag and tv_tag1 and
                    // hides tv_tag2.
                    if (voiceBean.getTags() != null && !"".equals(voiceBean.getTags())) {
                        String[] tags = voiceBean.getTags().split(",");
                        if (tags.length >= 1) {
                            tv_tag.setVisibility(View.VISIBLE);
                            tv_tag.setText(tags[0]);
                        } else {
                            tv_tag.setVisibility(View.GONE);
                        }
                        if (tags.length >= 2) {
                            tv_tag1.setVisibility(View.VISIBLE);
                            tv_tag1.setText(tags[1]);
                        } else {
                            tv_tag1.setVisibility(View.GONE);
                        }
                        if (tags.length >= 3) {
                            tv_tag2.setVisibility(View.VISIBLE);
                            tv_tag2.setText(tags[2]);
                        } else {
                            tv_tag2.setVisibility(View.GONE);
                        }
                    } else {
                        tv_tag.setVisibility(View.GONE);
                        tv_tag1.setVisibility(View.GONE);
                        tv_tag2.setVisibility(View.GONE);
                    }

                    System.out.println("又走一遍+" + voiceBean.getContent_uri());

                    // A new comment dialog is built on every detail message, so the comment entry
                    // does nothing before the first one. Commit sends the comment with the
                    // consultant's id, the voice id and the fixed value 4, then clears the input;
                    // empty text only shows a toast.
                    commentDialog = new CommentDialog(VoiceInfoActivity.this, R.style.PopupSelectionMenu, new CommentDialog.LeaveMyDialogListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.dialog_comment_tv_cancel:
                                            commentDialog.dismiss();
                                            break;
                                        case R.id.dialog_comment_tv_commit:
                                            String user_id = manager.getKDPreferenceUserInfo().getString("user_id", "");
                                            String nickName = manager.getKDPreferenceUserInfo().getString("user_name", "");
                                            String portrait = manager.getKDPreferenceUserInfo().getString("portrait", "");
                                            EditText editText = commentDialog.findViewById(R.id.dialog_comment_et_content);
                                            String content = editText.getText().toString();
                                            if (content != null && content.length() > 0) {
                                                voiceInfoPresenter.sendComment(user_id, nickName, portrait, consultantBean.getSpecialist_id(), content, voice_id, 4);
                                                editText.setText("");
                                            } else {
                                                Toast.makeText(VoiceInfoActivity.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                    }
                                }
                            }
                    );
                    break;

                // Appends the page to the review list, so pages pile up in order until pull-down
                // replaces the list. Both groups are collapsed and expanded again so the adapter's
                // new rows appear.
                case 30:

                    List<ReviewBean> newReviews = (List<ReviewBean>) msg.obj;
                    reviewBeanList.addAll(newReviews);
                    voiceInfoAdapter.notifyDataSetChanged();
                    expandableListView.collapseGroup(0);
                    expandableListView.expandGroup(0);
                    expandableListView.collapseGroup(1);
                    expandableListView.expandGroup(1);
                    break;
                // Recommendations were already swapped in onSuccess, so this only notifies the
                // adapter and redraws both groups.
                case 31:
                    voiceInfoAdapter.notifyDataSetChanged();
                    expandableListView.collapseGroup(0);
                    expandableListView.expandGroup(0);
                    expandableListView.collapseGroup(1);
                    expandableListView.expandGroup(1);
                    break;
            }
        }
    };

    /**
     * Each tick calls showVideoProgressInfo, which schedules the next tick one second later. The
     * result is a repeating loop that only stopUpdateTimer, completion or onDestroy interrupts.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    /**
     * Unregisters the purchase receiver and stops and releases the player. Pending handler
     * messages are removed so no late reply touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(voicePayBroadcast);
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        stopUpdateTimer();
        progressUpdateTimer = null;
        if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressUpdateTimer != null) {
            progressUpdateTimer.removeCallbacksAndMessages(null);
        }
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.release();

            aliyunVodPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the defaults the other methods rely on: a fresh vidSts, no surface restore, not yet
     * listened, and isLike at the waiting value 10. The header layout holds most of the voice
     * views and is added as the list header.
     */
    @Override
    public void initViews() {
        vidSts = new AliyunVidSts();
        isSurfaceView = false;
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        isListen = false;
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        isLike = 10;
        view_header = getLayoutInflater().inflate(R.layout.voiceinfo_header, null);
        surfaceView = findViewById(R.id.surfaceView);
        relativeLayout = view_header.findViewById(R.id.activity_voiceinfo_rel_info);
        linearLayout_play = findViewById(R.id.activity_voiceinfo_linear_play);
        relativeLayout_toolbar = findViewById(R.id.activity_voiceinfo_rel_toolbar);
        frameLayout = view_header.findViewById(R.id.activity_voiceinfo_frame_money1);
        tv_play = findViewById(R.id.activity_voiceinfo_frame_play);
        relativeLayout_top = findViewById(R.id.common_title_relativelayout);
        relativeLayout_topic = view_header.findViewById(R.id.voiceinfo_header_relative_topic);
        iv_portrait = view_header.findViewById(R.id.activity_voiceinfo_iv_portrait);
        iv_photo = findViewById(R.id.activity_voiceinfo_iv_photo);
        iv_portrait_vip = view_header.findViewById(R.id.activity_voiceinfo_iv_portrait_vip);
        tv_name = view_header.findViewById(R.id.activity_voiceinfo_tv_name);
        tv_chat = view_header.findViewById(R.id.activity_voiceinfo_tv_chat);
        tv_voicealltime = findViewById(R.id.activity_voiceinfo_tv_alltime);
        tv_playTime = findViewById(R.id.activity_voiceinfo_tv_playtime);
        tv_time = view_header.findViewById(R.id.activity_voiceinfo_tv_time);
        tv_title = view_header.findViewById(R.id.activity_voiceinfo_tv_title);
        tv_expert_serves = view_header.findViewById(R.id.activity_voiceinfo_tv_number);
        tv_expert_topic = view_header.findViewById(R.id.activity_voiceinfo_tv_topic);
        tv_voicecomment = view_header.findViewById(R.id.activity_voiceinfo_tv_comment);
        linearLayout_comment = view_header.findViewById(R.id.activity_voiceinfo_linear_comment);
        linearLayout_back = findViewById(R.id.voiceinfo_header_ll_back);
        linearLayout_share = findViewById(R.id.voiceinfo_header_iv_right);
        tv_voicelikes = view_header.findViewById(R.id.activity_voiceinfo_tv_voicelikes);
        tv_priceIcon = view_header.findViewById(R.id.activity_voiceinfo_tv_moneyicon);
        tv_price = view_header.findViewById(R.id.activity_voiceinfo_tv_money);
        tv_price_was = view_header.findViewById(R.id.activity_voiceinfo_tv_money1);
        tv_voicelisten = view_header.findViewById(R.id.activity_voiceinfo_tv_voicelisten);
        tv_voicename = view_header.findViewById(R.id.activity_voiceinfo_tv_voicename);
        tv_voicetime = findViewById(R.id.activity_voiceinfo_tv_voicetime);
        tv_tag = view_header.findViewById(R.id.activity_voiceinfo_tv_tag);
        tv_tag1 = view_header.findViewById(R.id.activity_voiceinfo_tv_tag1);
        tv_tag2 = view_header.findViewById(R.id.activity_voiceinfo_tv_tag2);
        pullToRefreshExpandableListView = findViewById(R.id.activity_voiceinfo_expandablelistview);
        pullToRefreshExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
        expandableListView = pullToRefreshExpandableListView.getRefreshableView();
        voiceInfoAdapter = new VoiceInfoAdapter(VoiceInfoActivity.this);
        expandableListView.setAdapter(voiceInfoAdapter);
        expandableListView.addHeaderView(view_header);
        checkBox = findViewById(R.id.activity_voiceinfo_ck_play);
        iv_like = view_header.findViewById(R.id.activity_voiceinfo_iv_likes);
        linearLayout_likes = view_header.findViewById(R.id.activity_voiceinfo_linear_likes);
        seekBar = findViewById(R.id.activity_voiceinfo_seekbar);
        imageView = findViewById(R.id.animationIV);
        // The frame animation drawable is started at once and keeps running independently of
        // playback.
        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation1);
        imageView.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        try {
            Config config = dbManager.findFirst(Config.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The phone dialog must exist before initListeners attaches its button listeners. The
        // player needs surfaceView, which is found above.
        initDialog();
        initAliYunPlayer();
        initAlphaanimation();
    }


    /**
     * Builds a new buy dialog on each call, reusing the phone-binding layout with a different
     * title, message and button text. Confirm opens VoicepayActivity with the voice id and the
     * unpaid order; the purchase is then picked up by the receiver registered for voice_id.
     */
    private void initVoicepayDialog(final OrderBean orderBean) {
        dialog_voicepay = new Dialog(VoiceInfoActivity.this);
        dialog_voicepay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_voicepay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_voicepay.setCanceledOnTouchOutside(true);
        dialog_voicepay.setCancelable(true);
        dialog_voicepay.setContentView(R.layout.dialog_bingdingphone);
        TextView tv_message = dialog_voicepay.findViewById(R.id.dialog_bingdingphone_tv_message);
        TextView tv = dialog_voicepay.findViewById(R.id.dialog_tv_title);
        tv.setText("语音尚未购买");
        tv_message.setText("请先购买语音后进行收听");
        tv_voice_confirm = dialog_voicepay.findViewById(R.id.dialog_bingdingphone_tv_confirm);
        tv_voice_confirm.setText("立即购买");
        tv_voice_confirm.setTextColor(Color.parseColor("#F42C28"));
        tv_voice_cancel = dialog_voicepay.findViewById(R.id.dialog_bingdingphone_tv_cancel);
        tv_voice_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_voicepay.dismiss();
            }
        });
        tv_voice_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("voice_id", voice_id);
                bundle.putSerializable("orderBean", orderBean);
                startActivity(VoicepayActivity.class, bundle);
                dialog_voicepay.dismiss();
            }
        });
        dialog_voicepay.show();
    }

    /**
     * The phone-binding dialog cannot be cancelled or closed by touching outside, so only its two
     * buttons close it; their listeners are set in initListeners.
     */
    private void initDialog() {
        dialog_phone = new Dialog(VoiceInfoActivity.this);
        dialog_phone.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_phone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_phone.setCanceledOnTouchOutside(false);
        dialog_phone.setCancelable(false);
        dialog_phone.setContentView(R.layout.dialog_bingdingphone);
        TextView tv_message = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_message);
        tv_message.setText("专家咨询需先绑定手机号");
        tv_confirm = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_confirm);
        tv_cancel = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_cancel);
    }

    @Override
    public void initListeners() {
        // The player is given the surface again each time it is created. Destroying the surface
        // only sets the flag that lets onResume restore the saved player state.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                System.out.println("1111111111111111111111111111111111111111111111");
                aliyunVodPlayer.setSurface(surfaceView.getHolder().getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                isSurfaceView = true;
            }
        });
        // While playing, a tap on the video toggles the toolbar and play bar with a fade. In any
        // other state a tap can only show them.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (aliyunVodPlayer != null && aliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {

                    if (relativeLayout_toolbar.isShown()) {//隐藏
                        startGoneAnimation();
                    } else {//显示
                        startShowAnimation();
                    }
                } else {
                    if (!relativeLayout_toolbar.isShown()) {
                        startShowAnimation();
                    }
                }
            }
        });
        linearLayout_share.setOnClickListener(this);
        linearLayout_back.setOnClickListener(this);
        // The play text stays disabled until onPrepared enables it. When the box is unchecked, a
        // bought voice is checked, which starts playback, and an unbought one triggers the order
        // query; a null or empty purchase does nothing. When the box is checked, a tap unchecks
        // it, which pauses.
        tv_play.setEnabled(false);
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("checkBox.isChecked()==" + checkBox.isChecked());
                if (!checkBox.isChecked()) {
                    System.out.println("checkBox.isChecked()==111111111111111111");
                    if (purchase != null && !"".equals(purchase)) {
                        System.out.println("checkBox.isChecked()==222222222===>" + purchase);
                        if (!purchase.equals("0")) {//已购
                            iv_photo.setVisibility(View.GONE);
                            checkBox.setChecked(true);
                        } else {
                            voiceInfoPresenter.getVoiceOrder(manager.getKDPreferenceUserInfo().getString("user_id", ""), voice_id);
                        }
                    }
                } else {
                    System.out.println("checkBox.isChecked()==33333===>");
                    checkBox.setChecked(false);
                }
            }
        });

        linearLayout_comment.setOnClickListener(this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_phone.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(BindingPhoneActivity.class, null);
                dialog_phone.dismiss();
            }
        });
        // Group clicks are consumed so the user cannot collapse the two fixed groups:
        // recommendations at index 0 and reviews at index 1. Both are expanded at start.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        expandableListView.expandGroup(0);
        expandableListView.expandGroup(1);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        // A tap on a recommendation in group 0 opens another VoiceInfoActivity for that voice and
        // pauses this one. Returning false leaves the click for default handling.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                if (groupPosition == 0) {
                    if (voiceBeanList.get(childPosition) != null) {
                        MobclickAgent.onEvent(VoiceInfoActivity.this, MobclickAgentBurying.TOPIC_LIST_CLICK);
                        Bundle bundle = new Bundle();
                        bundle.putString("voice_id", voiceBeanList.get(childPosition).getVoice_id());
                        startActivity(VoiceInfoActivity.class, bundle);
                        stopPlay();
                    }
                }
                return false;
            }
        });

        // Pull-down resets the page and the review list and sends the same four requests as
        // initData. The refresh indicator is closed right away rather than when the replies
        // arrive.
        pullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if (voice_id != null) {
                    page = 0;
                    reviewBeanList = new ArrayList<>();
                    voiceInfoPresenter.getVoiceInfo(voice_id, manager.getKDPreferenceUserInfo().getString("user_token", ""));
                    voiceInfoPresenter.voiceLiked(manager.getKDPreferenceUserInfo().getString("user_id", ""), voice_id);
                    voiceInfoPresenter.getCommentList(voice_id, page, manager.getKDPreferenceUserInfo().getString("user_token", ""));
                    voiceInfoPresenter.getVoiceRecommend(voice_id, manager.getKDPreferenceUserInfo().getString("user_token", ""), SystemInfoUtils.getAppVersionCode(VoiceInfoActivity.this) + "");
                }
                pullToRefreshExpandableListView.onRefreshComplete();
            }

            // Pull-up asks for the next review page; message 30 appends it. The page counter grows
            // even when a page comes back empty.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                System.out.println("shangla 加在");
                page++;
                voiceInfoPresenter.getCommentList(voice_id, page, manager.getKDPreferenceUserInfo().getString("user_token", ""));
                pullToRefreshExpandableListView.onRefreshComplete();
            }
        });
        // Both the topic row and the info row open the consultant's page and pause playback, but
        // only once voiceBean has been loaded.
        relativeLayout_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceBean != null) {
                    MobclickAgent.onEvent(VoiceInfoActivity.this, MobclickAgentBurying.TOPIC_CONSULTANT_CLICK);
                    Bundle bundle = new Bundle();
                    bundle.putString("specialist_id", voiceBean.getSpecialist_id());
                    startActivity(ConsultantInfoActivity.class, bundle);
                    stopPlay();
                }
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceBean != null) {
                    MobclickAgent.onEvent(VoiceInfoActivity.this, MobclickAgentBurying.TOPIC_CONSULTANT_CLICK);
                    Bundle bundle = new Bundle();
                    bundle.putString("specialist_id", voiceBean.getSpecialist_id());
                    startActivity(ConsultantInfoActivity.class, bundle);
                    stopPlay();
                }
            }
        });
        // Starts the chat chain; the AccountResp branch of onSuccess continues it.
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceInfoPresenter.getAccounts(manager.getKDPreferenceUserInfo().getString("user_id", ""));
            }
        });
        // The check box is not clickable by the user and is driven only through setChecked, which
        // still fires its listener. The seek bar stays disabled until purchase is known to be
        // bought.
        checkBox.setEnabled(false);
        seekBar.setEnabled(false);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the drag ends and the voice is bought. The progress is in
            // milliseconds, because showVideoProgressInfo sets the maximum to the duration in
            // milliseconds. Checking the box afterwards makes sure playback continues.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                System.out.println("--------------------------1111111111111111111111");
                if (aliyunVodPlayer != null && purchase != null && !"".equals(purchase)) {
                    if (!purchase.equals("0")) {
                        aliyunVodPlayer.seekTo(seekBar.getProgress());
                        checkBox.setChecked(true);
                    }
                }
            }
        });

        // Drives the player from the check box. When checked and bought: Idle, Stopped or
        // Completed prepares and starts; Started pauses; Paused resumes; any other state starts
        // and fades the controls. It then enables seeking, marks the voice as listened and starts
        // the progress loop.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPlayerState = aliyunVodPlayer.getPlayerState();
                System.out.println("调用checkbox");
                if (isChecked) {
                    if (purchase != null && !"".equals(purchase)) {
                        if (!purchase.equals("0")) {//已购买
                            if (!isListen) {//第一次点击播放
                                voiceInfoPresenter.addListens(voice_id);
                            }

                            System.out.println("播放" + mPlayerState.toString());
                            if (mPlayerState == IAliyunVodPlayer.PlayerState.Idle
                                    || mPlayerState == IAliyunVodPlayer.PlayerState.Stopped
                                    || mPlayerState == IAliyunVodPlayer.PlayerState.Completed) {
                                if (vidSts != null) {
                                    System.out.println("vidsts====>>>");
                                    aliyunVodPlayer.prepareAsync(vidSts);
                                    aliyunVodPlayer.start();
                                } else {
                                    System.out.println("sts为空");
                                }

                            } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Started) {
                                aliyunVodPlayer.pause();
                            } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
                                aliyunVodPlayer.resume();
                            } else {
                                aliyunVodPlayer.start();
                                startGoneAnimation();
                            }

                            seekBar.setEnabled(true);
                            isListen = true;
                            MobclickAgent.onEvent(VoiceInfoActivity.this, MobclickAgentBurying.TOPIC_LISTEN_CLICK);
                            showVideoProgressInfo();
                        }
                    }
                } else {//暂停
                    System.out.println("暂停==>>>" + mPlayerState.toString());
                    if (mPlayerState == IAliyunVodPlayer.PlayerState.Idle
                            || mPlayerState == IAliyunVodPlayer.PlayerState.Stopped
                            || mPlayerState == IAliyunVodPlayer.PlayerState.Completed) {
                        if (vidSts != null) {
                            System.out.println("vidsts暂停====>>>");
                            aliyunVodPlayer.prepareAsync(vidSts);
                        } else {
                            System.out.println("暂停sts为空");
                        }
                    } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Started) {
                        aliyunVodPlayer.pause();
                    }
                }
            }
        });

        // Taps are ignored while isLike is 10. Otherwise the tap sends a dislike when the voice is
        // liked and a like when it is not; the reply updates the icon and count.
        linearLayout_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLike != 10) {
                    if (isLike == 1) {
                        voiceInfoPresenter.voiceDislike(manager.getKDPreferenceUserInfo().getString("user_id", ""), voice_id);
                    } else if (isLike == 0) {
                        MobclickAgent.onEvent(VoiceInfoActivity.this, MobclickAgentBurying.VOICE_LIKE_CLICK);
                        voiceInfoPresenter.voiceLike(manager.getKDPreferenceUserInfo().getString("user_id", ""), voice_id);
                    }
                }
            }
        });
    }


    /**
     * Sends the four page requests: detail, like state, first review page and recommendations. The
     * recommendation request also carries the app version code. With no voice_id nothing is
     * requested.
     */
    @Override
    public void initData() {
        if (voice_id != null) {
            page = 0;
            voiceInfoPresenter.getVoiceInfo(voice_id, manager.getKDPreferenceUserInfo().getString("user_token", ""));
            voiceInfoPresenter.voiceLiked(manager.getKDPreferenceUserInfo().getString("user_id", ""), voice_id);
            voiceInfoPresenter.getCommentList(voice_id, page, manager.getKDPreferenceUserInfo().getString("user_token", ""));
            voiceInfoPresenter.getVoiceRecommend(voice_id, manager.getKDPreferenceUserInfo().getString("user_token", ""), SystemInfoUtils.getAppVersionCode(this) + "");
        }
    }

    /**
     * Returns null until the detail message has set voiceBean.
     */
    public String getConsultantName() {
        return voiceBean != null ? voiceBean.getNickname() : null;
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("话题详情");
        iv_right.setVisibility(View.VISIBLE);
    }

    /**
     * Handles comment, share and back. The comment dialog opens with the keyboard only after the
     * first detail message has built it, and each click is passed on to the base class as well.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_voiceinfo_linear_comment:
                if (commentDialog != null) {
                    MobclickAgent.onEvent(this, MobclickAgentBurying.VOICE_REVIEW_CLICK);
                    commentDialog.show();
                    commentDialog.showKeyboard();
                }
                break;
            case R.id.voiceinfo_header_iv_right:
                showShareDialog();
                break;
            case R.id.ll_back:
            case R.id.voiceinfo_header_ll_back:
                MobclickAgent.onEvent(this, MobclickAgentBurying.VOICE_BACK_CLICK);
                finish();
                break;
        }
        super.onClick(v);
    }


    /**
     * review_id is overwritten on every call. If two requests are in flight, each reply is matched
     * against the latest id only. The dislike method below works the same way.
     */
    public void likeReview(String reviewId) {
        review_id = reviewId;
        voiceInfoPresenter.reviewlike(manager.getKDPreferenceUserInfo().getString("user_id", ""), reviewId);
    }

    public void dislikeReview(String reviewId) {
        review_id = reviewId;
        voiceInfoPresenter.reviewDislike(manager.getKDPreferenceUserInfo().getString("user_id", ""), reviewId);
    }


    /**
     * Converts a flat list position into an index among the visible child views. For example, with
     * the first visible position 5, position 7 maps to child 2; positions off screen return
     * without change.
     */
    private void updateOneText(int position, String text) {
        int first = expandableListView.getFirstVisiblePosition();
        int last = expandableListView.getLastVisiblePosition();
        if (position < first || position > last) {
            return;
        }
        TextView tv = (TextView) expandableListView.getChildAt(position - first).findViewById(R.id.item_voiceinfo_tv_comment_zan);
        tv.setText(text);
    }


    /**
     * Pauses the player and unchecks the box. The check-box listener then sees the Paused state
     * and does nothing more.
     */
    private void stopPlay() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
        if (checkBox != null) {
            checkBox.setChecked(false);
        }
    }

    /** Set when an error has fetched fresh credentials; the next prepare clears it. */
    private boolean stsRefetched;

    /**
     * Creates the player and attaches the current surface. The listeners below enable playback on
     * prepare, retry credentials once on error, reset the UI on completion and re-prepare after a
     * stop.
     */
    private void initAliYunPlayer() {
        aliyunVodPlayer = new AliyunVodPlayer(this);
        aliyunVodPlayer.setSurface(surfaceView.getHolder().getSurface());
        aliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Clears the retry flag so a later error can fetch credentials again, and enables
                // the play text. Shows the duration in whole seconds, for example 95000 ms becomes
                // 95.
                stsRefetched = false;
                tv_play.setEnabled(true);
                int duration = (int) aliyunVodPlayer.getDuration();
                tv_voicealltime.setText(DataUtil.getTime(duration / 1000) + "");
                surfaceView.initAliyunVodPlayer(aliyunVodPlayer, tv_playTime);
            }
        });
        aliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            public void onFirstFrameStart() {
                showVideoProgressInfo();
            }
        });
        aliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            // The fetched credentials come back as CredentialsResp in onSuccess, which stores them
            // and calls prepareAsync again; only a successful prepare clears the flag.
            public void onError(int arg0, int arg1, String msg) {
                System.out.println("播放视频出错了=====>>>>" + msg + "====>>>" + arg1 + "====" + arg0 + "=======>>>>" + aliyunVodPlayer.getCurrentPosition());
                // Credentials are fetched again once; an error that persists after them is not retried.
                if (!stsRefetched) {
                    stsRefetched = true;
                    voiceInfoPresenter.getALiYunSTS(manager.getKDPreferenceUserInfo().getString("user_id", ""));
                }
            }
        });

        aliyunVodPlayer.setOnTimeExpiredErrorListener(new IAliyunVodPlayer.OnTimeExpiredErrorListener() {
            @Override
            public void onTimeExpiredError() {
                System.out.println("播放视频出错了=====>>>>-------");
            }
        });
        // At the end of playback the box is unchecked, and the listener then prepares the player
        // again from Completed. The seek bar and elapsed time go back to zero and the progress
        // loop stops.
        aliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            public void onCompletion() {
                checkBox.setChecked(false);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                tv_voicetime.setText(DataUtil.getTime(0) + "");
                stopUpdateTimer();
            }
        });
        aliyunVodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            public void onSeekComplete() {
            }
        });
        // Each stop re-prepares with the current vidSts, so the player is ready for the next play.
        aliyunVodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                if (vidSts != null) {
                    aliyunVodPlayer.prepareAsync(vidSts);
                }
            }
        });
        aliyunVodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {

            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
            }
        });
    }

    /**
     * Updates the labels and seek bar only in the Started, Replay and Completed states, and
     * schedules the next tick in every state, so the loop keeps running while paused. Times are
     * shown in whole seconds, for example 61500 ms shows 61, and the seek bar uses raw
     * milliseconds.
     */
    private void showVideoProgressInfo() {
        if (aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Started) || aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Replay) || aliyunVodPlayer.getPlayerState().equals(IAliyunVodPlayer.PlayerState.Completed)) {
            int curPosition = (int) aliyunVodPlayer.getCurrentPosition();
            tv_voicetime.setText(DataUtil.getTime(curPosition / 1000) + "");
            int duration = (int) aliyunVodPlayer.getDuration();
            tv_voicealltime.setText(DataUtil.getTime(duration / 1000) + "");
            System.out.println("lfj0918 duration = " + duration + " , curPosition = " + curPosition);
            int bufferPosition = aliyunVodPlayer.getBufferingPosition();
            seekBar.setMax(duration);
            seekBar.setSecondaryProgress(bufferPosition);
            seekBar.setProgress(curPosition);
        }
        startUpdateTimer();
    }

    /**
     * Removes any pending tick before posting a new one, so at most one tick is queued at any
     * time.
     */
    private void startUpdateTimer() {
        Log.d(TAG, "setUpdaterListener--- ");
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }


    /**
     * Restores the state saved in onStop: a Paused player is paused again and a Started player is
     * started again. Other states are left as they are.
     */
    private void resumePlayerState() {
        if (mPlayerState == IAliyunVodPlayer.PlayerState.Paused) {
            System.out.println("dingdingdingding");
            aliyunVodPlayer.pause();
        } else if (mPlayerState == IAliyunVodPlayer.PlayerState.Started) {
            System.out.println("ranananan");
            aliyunVodPlayer.start();
        }
    }

    /**
     * Saves the state before pausing, so a voice that was playing is recorded as Started and
     * resumes in onResume.
     */
    private void savePlayerState() {
        mPlayerState = aliyunVodPlayer.getPlayerState();
        if (aliyunVodPlayer.isPlaying()) {//播放器状态为播放时，先暂停
            aliyunVodPlayer.pause();
        }
    }

    /**
     * Both fades last 500 ms. An alpha animation does not change visibility, so the fade-out hides
     * the toolbar and play bar when it ends.
     */
    private void initAlphaanimation() {
        alphaAnimation_gone = new AlphaAnimation(1.0f, 0.f);
        alphaAnimation_gone.setDuration(500);
        alphaAnimation_show = new AlphaAnimation(0.0f, 1.f);
        alphaAnimation_show.setDuration(500);
        alphaAnimation_gone.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeLayout_toolbar.setVisibility(View.GONE);
                linearLayout_play.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Makes the views visible at once and fades them in from transparent.
     */
    private void startShowAnimation() {
        relativeLayout_toolbar.startAnimation(alphaAnimation_show);
        linearLayout_play.startAnimation(alphaAnimation_show);
        relativeLayout_toolbar.setVisibility(View.VISIBLE);
        linearLayout_play.setVisibility(View.VISIBLE);
    }

    /**
     * Only starts the fade-out; the animation listener sets both views to GONE when it ends.
     */
    private void startGoneAnimation() {
        relativeLayout_toolbar.startAnimation(alphaAnimation_gone);
        linearLayout_play.startAnimation(alphaAnimation_gone);
    }

    /**
     * Marks the voice as bought when the broadcast action equals voice_id, and enables seeking. It
     * does not start playback; the next play tap does.
     */
    class VoicePayBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (voice_id.equals(action)) {
                purchase = "1";
                seekBar.setEnabled(true);
            }
        }
    }

}
