/*
 * Shows a list of bargaining consultants under a collapsible service-intro header with a scrolling
 * ad strip, a city picker and a phone-binding check. initData fires presenter requests for the
 * consultant list and for ads, and the presenter answers through onSuccess or onError, which
 * branch on the response type. Ad results go through the main-thread handler into setView and the
 * UpView carousel. Consultant results are appended to consultantBeanList, and the adapter is told
 * to redraw. initViews must run before initListeners and initData, since both use the widgets and
 * presenter it creates. The click and refresh handlers read manager, which only initData assigns.
 */
package cn.talreren.qqmf.ui.personcenter.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.BargainAdapter;
import cn.talreren.qqmf.bean.home.ADSBean;
import cn.talreren.qqmf.bean.home.ADSResp;
import cn.talreren.qqmf.bean.home.AccountBean;
import cn.talreren.qqmf.bean.home.AccountResp;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.biz.personcenter.BargainFragmentPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.ui.base.BaseFragment;
import cn.talreren.qqmf.ui.personcenter.BargainInfoActivity;
import cn.talreren.qqmf.ui.personcenter.BindingPhoneActivity;
import cn.talreren.qqmf.ui.personcenter.OrderActivity;
import cn.talreren.qqmf.ui.personcenter.SearchBargainActivity;
import cn.talreren.qqmf.ui.personcenter.SearchCityActivity;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.view.UpView;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 说明:砍价师
 */

public class BargainFragment extends BaseFragment {

    private LinearLayout linearLayout, linearLayout_move, linearLayout_afbg, linearLayout_ads, linear_big, linear_city;
    private ViewFlipper mViewFlipper;
    private TextView tv_small, textView, tv_bigheader, tv_bigbottom, tv_city, tv_try, tv_cancel, tv_confirm;
    private DbManager dbManager;
    private UpView upview1;
    private ImageView iv_call, iv_move, iv_order;
    private View view_header, view_failed;
    /**
     * Set only by onActivityResult, so pull-to-refresh sends null until a city is picked, while
     * initData requests with the literal nationwide label instead.
     */
    private String city;
    /**
     * True while the header shows the long text (linear_big) and false while it shows the short
     * summary (tv_small); the linearLayout_move click flips it.
     */
    private boolean textAll;
    private PullToRefreshListView pullToRefreshListView;
    private Dialog dialog_phone;
    private ListView listView;
    /**
     * Holds the inflated ad rows; setView appends to it and hands the whole list to the carousel.
     */
    private List<View> views = new ArrayList<>();
    private EBSharedPrefManager manager;
    private BargainAdapter bargainAdapter;
    /**
     * Rows shown below the header. onSuccess appends to it, while pull-down refresh and a city
     * pick replace it with a new list before requesting again.
     */
    private List<ConsultantBean> consultantBeanList;

    /**
     * Creates the list on first use, so callers never get null even before initViews runs.
     */
    public List<ConsultantBean> getConsultantBeanList() {
        if (consultantBeanList == null) {
            consultantBeanList = new ArrayList<>();
        }
        return consultantBeanList;
    }

    private BargainFragmentPresenter bargainFragmentPresenter;
    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the fragment.
     * That thread is where the ad strip is updated.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    List<ADSBean> adsBeanList = (List<ADSBean>) msg.obj;
                    // Any non-null list, even an empty one, takes the first branch and shows the
                    // strip; only a null obj hides it.
                    if (adsBeanList != null && adsBeanList.size() >= 0) {
                        setView(adsBeanList);
                        linearLayout_ads.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout_ads.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; the name must match the one passed to onPageEnd in onPause for the
        // visit to pair up.
        MobclickAgent.onPageStart("BargainFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BargainFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bargain, container, false);
    }

    @Override
    public void onError(String msg, String code) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Ends the pull-to-refresh spinner so a failed request does not leave the list stuck in
        // refreshing state.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onSuccess(Object data) {
        // 请求成功
        if (data instanceof AccountResp) {
            AccountResp accountResp = (AccountResp) data;
            // A non-zero errcode on the account lookup is ignored, so neither the search screen
            // nor the dialog opens.
            if (accountResp.getErrcode() == 0) {
                boolean hasmobile = false;
                List<AccountBean> accountBeanList = accountResp.getAccounts();
                // Stops at the first account whose type equals the mobile constant; entries with a
                // null type are skipped. For example, with types [null, wechat, mobile], hasmobile
                // becomes true at index 2.
                for (int i = 0; i < accountBeanList.size(); i++) {
                    AccountBean accountBean = accountBeanList.get(i);
                    if (accountBean.getAccount_type() != null && accountBean.getAccount_type().equals(Constants.ACCOUNT_TYPE_MOBILE)) {
                        hasmobile = true;
                        break;
                    }
                }
                // A bound phone opens the consultant search; otherwise the non-cancelable dialog
                // asks the user to bind one first.
                if (hasmobile) {
                    startActivity(SearchBargainActivity.class, null);
                } else {
                    dialog_phone.show();
                }
            }

        } else if (data instanceof ConsultantResp) {
            ConsultantResp consultantResp = (ConsultantResp) data;
            if (consultantResp.getErrcode() == 0) {
                if (consultantResp.getSpecialists() != null && consultantResp.getSpecialists().size() > 0) {
                    // Appends rather than replaces, so results pile up until a refresh or city
                    // change swaps in a new list.
                    consultantBeanList.addAll(consultantResp.getSpecialists());
                }
            } else if (consultantResp.getErrcode() == 100010) {
                // 没有数据显示
                Toast.makeText(getActivity(), consultantResp.getErrmsg(), Toast.LENGTH_SHORT).show();
                // For the no-data code, a single placeholder bean with only a nickname is added,
                // so the list still shows one row.
                ConsultantBean consultantBean = new ConsultantBean();
                consultantBean.setNickname("其实没有什么");
                List<ConsultantBean> consultantBeens = new ArrayList<>();
                consultantBeens.add(consultantBean);
                consultantBeanList.addAll(consultantBeens);
            }
            // Runs for every consultant response, including other error codes, so the list redraws
            // and the spinner stops in all cases.
            bargainAdapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
        } else if (data instanceof ADSResp) {
            ADSResp adsResp = (ADSResp) data;
            System.out.println("轮播图列表" + adsResp.getAds().toString());
            // Only the first ad's billboard is checked; "6" matches the billboard number requested
            // in initData, and other billboards are dropped here.
            if (adsResp != null && adsResp.getAds().size() > 0) {
                ADSBean adsBean = adsResp.getAds().get(0);

                if (adsBean.getBillboard().equals("6")) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = adsResp.getAds();
                    // Posting to the handler defers the carousel update to the handler's message
                    // queue rather than doing it inline.
                    handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void initViews() {
        // A fresh list each time the views are rebuilt, so rows from an earlier view do not carry
        // over.
        consultantBeanList = new ArrayList<>();
        textAll = false;
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        // Stored both in the base class's presenter field and in a typed field; attachView routes
        // the presenter's callbacks to onSuccess and onError here.
        presenter = bargainFragmentPresenter = new BargainFragmentPresenter();
        bargainFragmentPresenter.attachView(this);
        bargainAdapter = new BargainAdapter(this);
        // Uses getView(), so this must run after onCreateView has returned the inflated layout.
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.fragment_bargain_listView);

        // Inflated without a parent because addHeaderView supplies one. Header widgets are then
        // looked up on view_header, and the rest on the fragment root.
        view_header = getActivity().getLayoutInflater().inflate(R.layout.bargain_header, null);
        linearLayout = (LinearLayout) getView().findViewById(R.id.bargain_header_linear);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(bargainAdapter);
        listView.addHeaderView(view_header);
        view_failed = getView().findViewById(R.id.fragment_bargain_include);
        tv_try = (TextView) getView().findViewById(R.id.webview_failed_tv_try);
        upview1 = view_header.findViewById(R.id.upview1);
        linearLayout_move = view_header.findViewById(R.id.bargain_header_linear_move);
        linearLayout_afbg = view_header.findViewById(R.id.bargain_header_linear_afbg);
        linearLayout_ads = view_header.findViewById(R.id.bargain_header_linear_ads);
        tv_city = (TextView) getView().findViewById(R.id.fragment_bargain_tv_city);
        iv_move = view_header.findViewById(R.id.bargain_header_iv_move);
        linear_big = view_header.findViewById(R.id.bargain_header_linear_big);
        tv_bigheader = view_header.findViewById(R.id.bargain_header_tv_bigheader);
        tv_bigbottom = view_header.findViewById(R.id.bargain_header_tv_bigbottom);
        tv_small = view_header.findViewById(R.id.bargain_header_tv_small);
        textView = (TextView) getView().findViewById(R.id.fragment_bargain_tv);
        iv_call = (ImageView) getView().findViewById(R.id.fragment_bargain_iv_call);
        iv_order = (ImageView) getView().findViewById(R.id.fragment_bargain_iv_order);
        linear_city = (LinearLayout) getView().findViewById(R.id.fragment_bargain_linear_city);
        // No title and a transparent window, so only the custom layout shows. Back and outside
        // touches are disabled, so only the cancel or confirm buttons close it.
        dialog_phone = new Dialog(getActivity());
        dialog_phone.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_phone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_phone.setCanceledOnTouchOutside(false);
        dialog_phone.setCancelable(false);
        dialog_phone.setContentView(R.layout.dialog_bingdingphone);
        TextView tv_message = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_message);
        tv_message.setText("砍价师服务需先绑定手机号");
        tv_confirm = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_confirm);
        tv_cancel = dialog_phone.findViewById(R.id.dialog_bingdingphone_tv_cancel);
    }

    private void setView(List<ADSBean> adsBeanList) {
        for (int i = 0; i < adsBeanList.size(); i++) {
            // One carousel row per ad, showing only its title.
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_view, null);
            TextView tv1 = moreView.findViewById(R.id.tv1);
            tv1.setText(adsBeanList.get(i).getTitle().toString());
            views.add(moreView);
        }
        //设置轮播
        upview1.setViews(views);
    }

    @Override
    public void initListeners() {
        tv_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // 绑定手机号
                startActivity(BindingPhoneActivity.class, null);
                // Dismissed after starting the binding screen, so the dialog is gone when the user
                // returns.
                dialog_phone.dismiss();
            }
        });

        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.SPECIALIST_ASSIGN_CLICK);
                // 先查是否绑定手机号，onSuccess(AccountResp) 决定
                bargainFragmentPresenter.getAccounts(manager.getKDPreferenceUserInfo().getString("user_id", ""));
            }
        });
        iv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到我的订单
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.SPECIALIST_ORDERS_CLICK);
                startActivity(OrderActivity.class, null);
            }
        });
        linearLayout_move.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Expanding shows the long text, swaps the arrow to point up, and clears the
                // overlay background on linearLayout_afbg.
                if (textAll == false) {
                    linear_big.setVisibility(View.VISIBLE);
                    tv_small.setVisibility(View.GONE);
                    textAll = true;
                    iv_move.setImageResource(R.mipmap.bargain_header_iv_moveup);
                    linearLayout_afbg.setBackgroundDrawable(null);
                } else {
                    // Collapsing scrolls back to the top first, since the expanded header may have
                    // pushed the list far down.
                    listView.smoothScrollToPosition(0);

                    tv_small.setVisibility(View.VISIBLE);
                    linear_big.setVisibility(View.GONE);
                    textAll = false;
                    iv_move.setImageResource(R.mipmap.bargain_header_iv_movedown);
                    // Restores the transparent overlay drawable that the expand branch removed.
                    Drawable btnDrawable = getActivity().getResources().getDrawable(R.drawable.transparent);
                    linearLayout_afbg.setBackgroundDrawable(btnDrawable);


                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                System.out.println("position====>>>" + position);
                // The first two positions are treated as non-data rows, so position p maps to list
                // index p - 2. For example, a tap on position 3 opens the consultant at index 1.
                if (position >= 2) {
                    if (consultantBeanList.get(position - 2) != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("specialist_id", consultantBeanList.get(position - 2).getSpecialist_id());
                        startActivity(BargainInfoActivity.class, bundle);
                    }
                }
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                consultantBeanList = new ArrayList<>();
                bargainFragmentPresenter.getProfessionalList(manager.getKDPreferenceUserInfo().getString("user_token", ""), city);

            }

            // Pull-up does nothing, so no further pages are requested.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        linear_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.CITY_CLICK);
                Intent intent = new Intent();

                intent.setClass(getActivity(), SearchCityActivity.class);
                // CLEAR_TOP removes any activities above an existing SearchCityActivity in the
                // task instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0; the pick comes back in onActivityResult, which checks only the
                // result code.
                BargainFragment.this.startActivityForResult(intent, 0);
            }
        });

    }

    /**
     * Maps the full-width brackets and exclamation mark to ASCII, deletes 『 and 』, then trims. For
     * example, " 【新】房！『a』 " becomes "[新]房!a". The regex is fixed, so the declared
     * PatternSyntaxException does not arise from this pattern.
     */
    public static String StringFilter(String str) throws PatternSyntaxException {

        // 中文标点替换为英文标点
        String replaced = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");

        // 去掉『』
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(replaced);
        return m.replaceAll("").trim();
    }

    /**
     * 转半角的函数(DBC case)
     */
    public static String toDBC(String input) {
        // Works on a char copy and returns a new string. The ideographic space U+3000 becomes an
        // ASCII space, and each char strictly between U+FF00 and U+FF5F is shifted down by 65248
        // into ASCII 0x21 to 0x7E. For example, 'Ａ' (65313) becomes 65, which is 'A'.
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                chars[i] = (char) (chars[i] - 65248);

            }
        }
        return new String(chars);
    }

    @Override
    public void initData() {
        // 初始化数据，请求网络
        tv_small.setText(Html.fromHtml(
                "<b>砍价师服务介绍</b><br/>" +
                        "<br/>" +
                        "我们不是中介。<br/>" +
                        "我们是一群愿意站在买房人一边的，地产业内人士。<br/>" +
                        "<br/>" +
                        "当你买房时，会遇到业主的各种骄横，中介的各种套路，让你不知真假、无所适从——叫上我们，就像你的亲戚一样，陪你一起去现场，和他们谈判、砍价。<br/>" + "<b>砍不下来，不要钱！</b><br/>" +
                        "<br/>" +
                        "类似你请个律师，完全站在你的立场，帮你谈判。<br/>" +
                        "我们发心，用立场和专业，改变中国买房人的被动、挨宰局面！<br/>" +
                        "<br/>"));

        tv_bigheader.setText(Html.fromHtml(
                "<b>砍价师服务介绍</b><br/>" +
                        "<br/>" +
                        "我们不是中介。<br/>" +
                        "我们是一群愿意站在买房人一边的，地产业内人士。<br/>" +
                        "<br/>" +
                        "当你买房时，会遇到业主的各种骄横，中介的各种套路，让你不知真假、无所适从——叫上我们，就像你的亲戚一样，陪你一起去现场，和他们谈判、砍价。<br/>" + "<b>砍不下来，不要钱！</b><br/>" +
                        "<br/>" +
                        "类似你请个律师，完全站在你的立场，帮你谈判。<br/>" +
                        "我们发心，用立场和专业，改变中国买房人的被动、挨宰局面！<br/>" +
                        "<br/>" +

                        "" + "<b>服务流程：</b>" + "<br/>" +
                        "1、\u00a0砍前培训。砍价师教你和中介、业主交流，哪些话能说，哪些话不能说； " + "<br/>" +
                        "2、\u00a0选砍价师。和砍价师约见，确认服务，并做各方信息梳理，确定谈判策略。" + "<br/>" +
                        "3、现场谈判。砍价师陪你去现场，协助把控谈判进程；在你砍不动时，再继续全力争取最好价格。" + "<br/>" + "<br/>" + "<b>收费标准：</b>" + "<br/>" +
                        "记住！砍价是由你自己先砍，砍不动时再由砍价师继续砍；由砍价师多砍下的部分，按照40%的比例收取服务费" + "<br/>" + "" +
                        ""));
        tv_bigbottom.setText(Html.fromHtml(
                "<b>砍不下来，不收费！</b>" + "<br/>" +
                        "<br/>" +
                        "<b>举个例子：</b>" + "<br/>" +
                        "李先生看好一套房子，经过自己努力将价格砍到300万，砍价师在李先生的基础上将价格谈到280万，成功砍下20万，则" + "<br/>" + "<b>砍价服务收费：20x40%=8万，您在砍价师的帮助下获得额外收益12万。</b>"));
        // The only place manager is assigned; the call button, pull-down refresh and city result
        // all read user info through it.
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        tv_city.setText("全国");
        // Starts with the nationwide label both on screen and in the request, so the first load is
        // not filtered by city.
        bargainFragmentPresenter.getProfessionalList(manager.getKDPreferenceUserInfo().getString("user_token", ""), "全国");
        // 得到轮播图的数据
        bargainFragmentPresenter.getAdvertisement(6);
        textView.setText("亲戚买房旗下二手房砍价师是专注只为买房人服务的专业人士。我们不是中介，我们是一群愿意站在买房人一边的地产业内人士。\n" +
                "\n" + "当你买房时，会遇到业主的各种骄横，中介的各种套路，让你不知真假、无" +
                "所适从。叫上我们，就像你的亲戚一样，陪你一起去现场，和他们谈判。类似你请" +
                "个律师，完全站在你的立场，帮你砍价，争取各种权益。我们用立场和专业，改变买房人的被动、挨宰局面！\n" + "\n" + "服务流程：\n" +
                "1、与砍价师进行前期沟通，制订谈判策略。\n" +
                "2、砍价师协助您现场把控谈判过程。\n" +
                "3、达成交易。\n" +
                "\n" + "收费标准：\n砍价师陪同线下谈判，由您先自行砍价，砍不动时砍价师继续砍；由砍价师多砍下的部分，按照6万元以内30%，6万元-11万元40%，11万元以上部分50%的标准阶梯收费。");
    }

    @Override
    public void setHeader() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode rather than requestCode, so any RESULT_OK returned to this
        // fragment is read as a city pick.
        switch (resultCode) {
            // 选择城市返回
            case Activity.RESULT_OK:
                String pickedCity = data.getExtras().getString("city");
                // An empty or missing city leaves the label, stored preference and list unchanged.
                if (pickedCity != null && !"".equals(pickedCity)) {
                    System.out.println("城市，，，，，，，" + pickedCity);
                    // Saves the pick under this preference key before updating the label, the city
                    // field and the list. Later pull-down refreshes then reuse this city.
                    manager.getKDPreferenceUserInfo().saveString("locatioin_city", pickedCity);
                    tv_city.setText(pickedCity);
                    city = pickedCity;
                    // A new list, then a request for the picked city, so earlier rows are not
                    // mixed with the new city's consultants.
                    consultantBeanList = new ArrayList<>();
                    bargainFragmentPresenter.getProfessionalList(manager.getKDPreferenceUserInfo().getString("user_token", ""), pickedCity);
                }
                break;
            default:
                break;
        }
    }

}
