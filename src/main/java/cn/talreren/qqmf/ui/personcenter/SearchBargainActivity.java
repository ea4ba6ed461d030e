/*
 * Runs a staged search animation while the presenter asks for a consultant, then shows that
 * consultant's card. Views and animations are built in initViews, and initListeners uses them: it
 * starts the ripple waves and point pulses and, 800 ms later, a ring-progress animation. initData
 * sends the request. onSuccess hands the consultant to mHandler, which fills the card and stores
 * it in assignedConsultant. When the ring animation ends, the photo is loaded and the card slides
 * in 600 ms later. Tapping the card opens the consultant's detail page. mHandler is the single
 * place where delayed steps and result updates touch the views.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.biz.personcenter.SearchBargainPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.view.CircularProgressDrawable;
import cn.talreren.qqmf.view.ColorfulRingProgressView;
import cn.talreren.qqmf.view.SelectableRoundedImageView;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

/**
 * Acts as the presenter's view: onSuccess, onError, showLoading and hideLoading are the callbacks
 * it receives.
 */
public class SearchBargainActivity extends BaseActivity {


    private SearchBargainPresenter searchBargainPresenter;
    private EBSharedPrefManager manager;
    private AnimationSet animationSet_point1;
    private AnimationSet animationSet_point4;
    private AnimationSet mAnimationSet2;
    private AnimationSet animationSet_point5;
    private AnimationSet mAnimationSet3;
    private AnimationSet animationSet_point7;
    private AnimationSet animationSet_point2;
    private AnimationSet mAnimationSet4;
    private AnimationSet animationSet_point3;
    private AnimationSet animationSet_point6;
    private ScaleAnimation scaleAnimation;
    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_serves;
    private TextView tv_servestime;
    private TextView tv_price;
    private TextView tv_percent;
    private TextView tv_tag1, tv_tag2, tv_tag3;
    private ImageView iv_photo;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;
    private ImageView mWave4;
    private ImageView point_1;
    private ImageView point_2;
    private ImageView point_3;
    private ImageView point_4;
    private ImageView point_5;
    private ImageView point_6;
    private ImageView point_7;
    private ImageView iv_search;
    private LinearLayout linearLayout_bargain;
    /**
     * Message codes for starting waves 2 to 4; mHandler also uses the literal codes 11 to 17, 100,
     * 200 and 300.
     */
    private static final int MSG_WAVE2_ANIMATION = 0x02;
    private static final int MSG_WAVE3_ANIMATION = 0x03;
    private static final int MSG_WAVE4_ANIMATION = 0x04;

    /**
     * Stagger in milliseconds between successive waves and points; each wave cycle lasts 4 *
     * OFFSET = 2400 ms, so four waves started 600 ms apart stay evenly spaced.
     */
    private static final int OFFSET = 600;
    ImageView ivDrawable;
    CircularProgressDrawable drawable;
    Animator currentAnimation;
    private MyCountDownTimer myCountDownTimer;
    private ColorfulRingProgressView crpv;
    private SelectableRoundedImageView mNormal;
    private LinearLayout labelContainer;
    private AnimationSet mAnimationSet1;
    /**
     * Created with no looper argument on the thread that builds the activity, so every case below
     * runs on that thread and may touch views; delayed steps and server results both pass through
     * here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_WAVE2_ANIMATION:
                    mWave2.startAnimation(mAnimationSet2);
                    break;
                case MSG_WAVE3_ANIMATION:
                    mWave3.startAnimation(mAnimationSet3);
                    break;
                case MSG_WAVE4_ANIMATION:
                    mWave4.startAnimation(mAnimationSet4);
                    break;
                // Codes 11 to 17 start the point pulses in the order 4, 5, 7, 1, 2, 6, 3, one per
                // OFFSET step.
                case 11:
                    point_4.startAnimation(animationSet_point4);
                    break;
                case 12:
                    point_5.startAnimation(animationSet_point5);
                    break;
                case 13:
                    point_7.startAnimation(animationSet_point7);
                    break;
                case 14:
                    point_1.startAnimation(animationSet_point1);
                    break;
                case 15:
                    point_2.startAnimation(animationSet_point2);
                    break;
                case 16:
                    point_6.startAnimation(animationSet_point6);
                    break;
                case 17:
                    point_3.startAnimation(animationSet_point3);
                    break;
                // Slides the consultant card in and hides the search image; it is posted 600 ms
                // after the ring animation ends.
                case 100:
                    Animation am = AnimationUtils.loadAnimation(SearchBargainActivity.this, R.anim.searchbargain_top);
                    linearLayout_bargain.startAnimation(am);
                    linearLayout_bargain.setVisibility(View.VISIBLE);
                    iv_search.setVisibility(View.GONE);
                    break;
                // Kept in currentAnimation so onDestroy and the ring's click listener can cancel
                // it.
                case 200:
                    currentAnimation = prepareStyle2Animation();
                    currentAnimation.start();
                    break;
                // Stores the consultant first, so the ring's end listener and the card click can
                // use it, and then fills the card's text and photo.
                case 300:
                    ConsultantBean consultantBean = (ConsultantBean) msg.obj;
                    assignedConsultant = consultantBean;
                    tv_name.setText(consultantBean.getNickname());
                    tv_title.setText(consultantBean.getTitle());
                    tv_serves.setText(consultantBean.getServes() + "人咨询过");
                    tv_price.setText(consultantBean.getPrice());
                    Glide.with(SearchBargainActivity.this).load(consultantBean.getPhoto())
                            .into(iv_photo);
                    tv_servestime.setText(DataUtil.getServesTime(consultantBean.getService_start(),
                            consultantBean.getService_end()));
                    // Tags are comma-separated, and each of the three slots is shown only if a tag
                    // exists for it; for "a,b" the slots show a and b and the third is hidden, and
                    // a null or empty string hides all three.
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
                    break;
            }
        }

        ;
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchBargainActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

        TCAgent.onPageStart(this, "SearchBargainActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchBargainActivity");
        MobclickAgent.onPause(this);

        TCAgent.onPageEnd(this, "SearchBargainActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view, the base class's presenter field and the attach all happen before
        // super.onCreate, so whatever that call does already sees them.
        setContentView(R.layout.activity_searchbargain);
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        super.presenter = searchBargainPresenter = new SearchBargainPresenter();
        searchBargainPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }


    /**
     * Each point gets its own set wrapping the searchbargain_scale resource, so each pulse runs on
     * its own timing.
     */
    private AnimationSet pointAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation am = AnimationUtils.loadAnimation(SearchBargainActivity.this, R.anim.searchbargain_scale);
        animationSet.addAnimation(am);
        return animationSet;
    }

    /**
     * One wave cycle grows from 1x to 4x around its centre while fading from full to half alpha,
     * over 2400 ms, and repeats forever until cleared.
     */
    private AnimationSet initAnimationSet() {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 4.0f, 1.0f, 4.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(4 * OFFSET);
        sa.setRepeatCount(Animation.INFINITE);

        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);
        aa.setDuration(4 * OFFSET);
        aa.setRepeatCount(Animation.INFINITE);

        as.addAnimation(sa);
        as.addAnimation(aa);
        return as;
    }

    /**
     * Timeline from the call: wave 1 starts at 0 and waves 2 to 4 at 600, 1200 and 1800 ms; points
     * start at 600 up to 4200 ms, and three label images are added right away.
     */
    private void showWaveAnimation() {

        mWave1.startAnimation(mAnimationSet1);
        mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
        mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 2);
        mHandler.sendEmptyMessageDelayed(MSG_WAVE4_ANIMATION, OFFSET * 3);

        // Margins are pixel offsets inside labelContainer, so the labels' positions depend on
        // screen density.
        setTextPoints(478, 479, 1);
        setTextPoints(100, 239, 2);
        setTextPoints(700, 233, 3);
        mHandler.sendEmptyMessageDelayed(11, OFFSET);
        mHandler.sendEmptyMessageDelayed(12, OFFSET * 2);
        mHandler.sendEmptyMessageDelayed(13, OFFSET * 3);
        mHandler.sendEmptyMessageDelayed(14, OFFSET * 4);
        mHandler.sendEmptyMessageDelayed(15, OFFSET * 5);
        mHandler.sendEmptyMessageDelayed(16, OFFSET * 6);
        mHandler.sendEmptyMessageDelayed(17, OFFSET * 7);
    }

    /**
     * Stops every view animation the wave sequence started, including the infinitely repeating
     * waves.
     */
    private void clearWaveAnimation() {
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
        mWave4.clearAnimation();
        point_1.clearAnimation();
        point_2.clearAnimation();
        point_3.clearAnimation();
        point_4.clearAnimation();
        point_5.clearAnimation();
        point_6.clearAnimation();
        point_7.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The waves repeat forever and the ring may still be running, so both are stopped here.
        clearWaveAnimation();
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }

        /**
         * 暂停所有的图片加载任务
         */
        if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            // Requests are paused only on the main thread and only while the activity is not
            // finishing or destroyed (Glide refuses a destroyed activity).
            Glide.with(this).pauseRequests();
        }

        // Drops every pending step (waves, points, 100, 200, 300), so no delayed message touches
        // the views after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button: logs a click event and closes the page; other ids fall through to the
            // base handler below.
            case R.id.ll_back:
                MobclickAgent.onEvent(this, MobclickAgentBurying.SPEC_ASSIGN_BACK_CLICK);
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onError(String errorMsg, String code) {

    }

    private ConsultantBean assignedConsultant;

    @Override
    public void onSuccess(Object response) {

        if (response instanceof SpecialistResp) {
            SpecialistResp specialistResp = (SpecialistResp) response;
            // Error codes decide the path: 0 sends the consultant through mHandler as message 300;
            // 105004 asks the presenter for a specialist by user_id, whose answer returns here;
            // 100010 shows the server message and closes the page; any other code is ignored.
            if (specialistResp.getErrcode() == 0) {
                Message message = new Message();
                message.what = 300;
                message.obj = specialistResp.getSpecialist();
                mHandler.sendMessage(message);
                System.out.println("哈哈哈哈哈");
            } else if (specialistResp.getErrcode() == 105004) {
                System.out.println("嘎嘎嘎");
                // An absent user_id is sent as an empty string.
                searchBargainPresenter.getSpecialist(manager.getKDPreferenceUserInfo().getString("user_id", ""));
            } else if (specialistResp.getErrcode() == 100010) {
                Toast.makeText(this, specialistResp.getErrmsg(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    /**
     * Drives the colourful ring with the time left; onFinish does nothing, so the ring keeps the
     * last value it was given.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long l) {
            // Passes whole seconds left, truncated; for example 3400 ms left gives 3, and values
            // fall to 0 near the end of the 5000 ms run.
            crpv.setPercent(l / 1000);
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    public void initViews() {
        // CountDownTimer delivers its ticks through the looper, so the first onTick comes after
        // this method returns and crpv is assigned by then.
        new MyCountDownTimer(5000, 100).start();
        iv_search = findViewById(R.id.activity_searchbargain_iv_search);
        tv_name = findViewById(R.id.activity_searchbargain_tv_name);
        tv_price = findViewById(R.id.activity_searchbargain_tv_money);
        tv_percent = findViewById(R.id.activity_searchbargain_tv_percent);
        tv_serves = findViewById(R.id.activity_searchbargain_tv_serves);
        tv_servestime = findViewById(R.id.activity_searchbargain_tv_servestime);
        tv_title = findViewById(R.id.activity_searchbargain_tv_title);
        tv_tag1 = findViewById(R.id.activity_searchbargain_tv_sign1);
        tv_tag2 = findViewById(R.id.activity_searchbargain_tv_sign2);
        tv_tag3 = findViewById(R.id.activity_searchbargain_tv_sign3);
        iv_photo = findViewById(R.id.activity_searchbargain_iv_photo);
        point_1 = findViewById(R.id.activity_searchbargain_iv_point1);
        point_2 = findViewById(R.id.activity_searchbargain_iv_point2);
        point_3 = findViewById(R.id.activity_searchbargain_iv_point3);
        point_4 = findViewById(R.id.activity_searchbargain_iv_point4);
        point_5 = findViewById(R.id.activity_searchbargain_iv_point5);
        point_6 = findViewById(R.id.activity_searchbargain_iv_point6);
        point_7 = findViewById(R.id.activity_searchbargain_iv_point7);
        labelContainer = findViewById(R.id.activity_searchbargain_rel);
        linearLayout_bargain = findViewById(R.id.activity_searchbargain_linear_bargain);
        mNormal = findViewById(R.id.normal);
        mWave1 = findViewById(R.id.wave1);
        mWave2 = findViewById(R.id.wave2);
        mWave3 = findViewById(R.id.wave3);
        mWave4 = findViewById(R.id.wave4);
        crpv = findViewById(R.id.crpv);
        // Four separate sets, because a view animation instance carries its own start time;
        // sharing one would make the waves pulse in step.
        mAnimationSet1 = initAnimationSet();
        mAnimationSet2 = initAnimationSet();
        mAnimationSet3 = initAnimationSet();
        mAnimationSet4 = initAnimationSet();

        animationSet_point1 = pointAnimationSet();
        animationSet_point2 = pointAnimationSet();
        animationSet_point3 = pointAnimationSet();
        animationSet_point4 = pointAnimationSet();
        animationSet_point5 = pointAnimationSet();
        animationSet_point6 = pointAnimationSet();
        animationSet_point7 = pointAnimationSet();

        ivDrawable = findViewById(R.id.iv_drawable);
        // The ring colour set here is only the starting colour; prepareStyle2Animation later
        // animates it to dark red.
        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(getResources().getColor(android.R.color.darker_gray))
                .setRingColor(getResources().getColor(android.R.color.holo_red_light))
                .setCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .create();
        ivDrawable.setImageDrawable(drawable);
        hookUpListeners();
    }

    /**
     * label selects one of three label images, and any other value leaves the image empty.
     * leftMargin and topMargin are in pixels, with right and bottom fixed at 10.
     */
    private void setTextPoints(int leftMargin, int topMargin, int label) {
        // Each call adds a new image to labelContainer; repeated calls stack more labels rather
        // than replacing earlier ones.
        ImageView imageView = new ImageView(this);
        if (label == 1) {
            imageView.setImageResource(R.mipmap.searchbargain_text1);
        } else if (label == 2) {
            imageView.setImageResource(R.mipmap.searchbargain_text2);
        } else if (label == 3) {
            imageView.setImageResource(R.mipmap.searchbargain_text3);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftMargin, topMargin, 10, 10);
        labelContainer.addView(imageView, lp);
    }

    @Override
    public void initListeners() {
        // Depends on initViews having already found the views and built the animation sets.
        showWaveAnimation();
        // The ring animation starts 800 ms after the waves, through message 200.
        mHandler.sendEmptyMessageDelayed(200, 800);
        linearLayout_bargain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a consultant has arrived do nothing; after a tap this page closes,
                // so back returns past it.
                if (assignedConsultant != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("specialist_id", assignedConsultant.getSpecialist_id());
                    startActivity(ConsultantInfoActivity.class, bundle);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        // Starts the request whose answer arrives in onSuccess; a missing city falls back to 北京.
        searchBargainPresenter.checkSpecialist(manager.getKDPreferenceUserInfo().getString("user_id", ""),
                manager.getKDPreferenceUserInfo().getString("locatioin_city", "北京"));
    }

    private void hookUpListeners() {
        ivDrawable.setOnClickListener(listener);
    }

    View.OnClickListener listener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling an AnimatorSet also fires onAnimationEnd, so a tap jumps straight
                    // to showing the photo and card once a consultant is known.
                    if (currentAnimation != null) {
                        currentAnimation.cancel();
                    }
                }
            };

    /**
     * Static, so it is shared by all instances; set when the colour animator starts and read by
     * the percent label.
     */
    static long startTime = 0;

    private Animator prepareStyle2Animation() {
        // nextInt(20) gives 0 to 19, so the duration is 8000 to 9900 ms; for example 5 gives (5 +
        // 80) * 100 = 8500 ms.
        int duration = (new Random().nextInt(20) + 80) * 100;
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 0f, 1f);
        progressAnimation.setDuration(duration);
        // With a single value, the animator runs from the drawable's current ringColor to dark
        // red; ArgbEvaluator blends each colour channel instead of interpolating the packed int.
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(drawable, "ringColor", getResources().getColor(android.R.color.holo_red_dark));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(duration);
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后显示砍价师头像（界面已销毁时不再显示）
                if (assignedConsultant != null && !isDestroyed()) {
                    mNormal.setOval(true);
                    Glide.with(SearchBargainActivity.this)
                            .load(assignedConsultant.getPhoto())
                            .into(mNormal);
                    mHandler.sendEmptyMessageDelayed(100, 600);
                }
            }
        });
        progressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                System.out.println("分配砍价师进度====>>>>>>" + valueAnimator.getCurrentPlayTime() + "=====>>>>>" + duration + "=======>>>>>>");

                // The second setText overwrites the first, so the label shows wall-clock time
                // since start; for example 4250 ms into an 8500 ms run shows 4250 * 100 / 8500 =
                // 50%.
                long elapsed = System.currentTimeMillis() - startTime;
                tv_percent.setText(valueAnimator.getCurrentPlayTime() * 100 / duration + "%");

                tv_percent.setText(elapsed * 100 / duration + "%");
            }
        });
        // The accelerating interpolator applies to both child animators, so the ring fills slowly
        // and then faster while the percent text grows linearly with time.
        animation.setInterpolator(new AccelerateInterpolator());
        animation.playTogether(
                progressAnimation,
                colorAnimator);
        return animation;
    }
}
