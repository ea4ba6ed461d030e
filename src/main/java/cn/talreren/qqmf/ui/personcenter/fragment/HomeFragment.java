package cn.talreren.qqmf.ui.personcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.HomeConsultantAdapter;
import cn.talreren.qqmf.bean.home.ADSBean;
import cn.talreren.qqmf.bean.home.ADSResp;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.bean.home.SelectionResp;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.biz.personcenter.HomeFragmentPresenter;
import cn.talreren.qqmf.biz.personcenter.IUserLoginView;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.MobclickAgentBurying;
import cn.talreren.qqmf.ui.base.BaseFragment;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.ui.personcenter.ConversationActivity;
import cn.talreren.qqmf.ui.personcenter.ExpertActivity;
import cn.talreren.qqmf.ui.personcenter.HomeWebViewActivity;
import cn.talreren.qqmf.ui.personcenter.SearchActivity;
import cn.talreren.qqmf.ui.personcenter.VoiceInfoActivity;
import cn.talreren.qqmf.util.GlideRoundTransform;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.util.SystemInfoUtils;
import cn.talreren.qqmf.view.AdvDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：广告位、弹窗广告、精选话题、顾问列表，入口：搜索、问问专家、最近会话
 * (Billboard 1 is the home banner, billboard 2 the pop-up ad.)
 */
public class HomeFragment extends BaseFragment implements IUserLoginView {

    private HomeFragmentPresenter homeFragmentPresenter;
    private EBSharedPrefManager manager;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View view_header;
    private ImageView iv_banner;
    private TextView tv_search, tv_conversation, tv_expert;
    private LinearLayout linear_topic;
    private HomeConsultantAdapter homeConsultantAdapter;
    private BaseAdapter consultantAdapter;
    private AdvDialog advDialog;
    private String bannerLink;
    private String city;
    private int pageNumber = 0;
    private List<VoiceBean> voiceBeanList;
    private List<ConsultantBean> consultantBeanList;

    public List<VoiceBean> getVoiceBeanList() {
        if (voiceBeanList == null) {
            voiceBeanList = new ArrayList<>();
        }
        return voiceBeanList;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initViews() {
        consultantBeanList = new ArrayList<>();
        presenter = homeFragmentPresenter = new HomeFragmentPresenter();
        homeFragmentPresenter.attachView(this);
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        tv_search = (TextView) getView().findViewById(R.id.fragment_home_tv_search);
        tv_conversation = (TextView) getView().findViewById(R.id.fragment_home_tv_conversation);
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.fragment_home_listView);
        view_header = getActivity().getLayoutInflater().inflate(R.layout.home_header, null);
        iv_banner = view_header.findViewById(R.id.home_header_iv_banner);
        tv_expert = view_header.findViewById(R.id.home_header_tv_expert);
        linear_topic = view_header.findViewById(R.id.home_header_linear_topic);
        homeConsultantAdapter = new HomeConsultantAdapter(this);
        consultantAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return consultantBeanList.size();
            }

            @Override
            public Object getItem(int position) {
                return consultantBeanList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.expert_item, null);
                }
                ConsultantBean bean = consultantBeanList.get(position);
                ((TextView) convertView.findViewById(R.id.expert_item_tv_name)).setText(bean.getNickname());
                ((TextView) convertView.findViewById(R.id.expert_item_tv_title)).setText(bean.getTitle());
                ((TextView) convertView.findViewById(R.id.expert_item_tv_bg)).setText(bean.getBrief());
                ((TextView) convertView.findViewById(R.id.expert_item_iv_number)).setText(bean.getServes() + "人咨询过");
                // 最多显示三个标签
                int[] signs = {R.id.expert_item_tv_sign1, R.id.expert_item_tv_sign2, R.id.expert_item_tv_sign3};
                String[] tags = bean.getTags() == null ? new String[0] : bean.getTags().split(",");
                for (int i = 0; i < signs.length; i++) {
                    ((TextView) convertView.findViewById(signs[i])).setText(i < tags.length ? tags[i] : "");
                }
                Glide.with(getActivity()).load(bean.getPortrait()).placeholder(R.color.ffe1e1e1).error(R.color.ffe1e1e1)
                        .transform(new GlideRoundTransform(getActivity())).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) convertView.findViewById(R.id.expert_item_headimage));
                return convertView;
            }
        };
        listView = pullToRefreshListView.getRefreshableView();
        listView.addHeaderView(view_header);
        listView.setAdapter(consultantAdapter);
    }

    @Override
    public void initListeners() {
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.SEARCH_CLICK);
                startActivity(SearchActivity.class, null);
            }
        });
        tv_conversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.CHAT_LIST_CLICK);
                startActivity(ConversationActivity.class, null);
            }
        });
        tv_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.ASK_EXPERTS_CLICK);
                startActivity(ExpertActivity.class, null);
            }
        });
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PRIMARY_BANNER_CLICK);
                Bundle bundle = new Bundle();
                bundle.putString("url", bannerLink);
                startActivity(HomeWebViewActivity.class, bundle);
            }
        });
        // 进入顾问详情；位置里含下拉头和 view_header
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < consultantBeanList.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("specialist_id", consultantBeanList.get(index).getSpecialist_id());
                    startActivity(ConsultantInfoActivity.class, bundle);
                }
            }
        });
        // 下拉刷新第 0 页，上拉加载下一页
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNetWork.isNetworkConnected(getActivity())) {
                    pageNumber = 0;
                    consultantBeanList = new ArrayList<>();
                    homeFragmentPresenter.getConsultantList(pageNumber, city, "全部");
                    homeFragmentPresenter.getTopicList(manager.getKDPreferenceUserInfo().getString("user_token", ""), city, SystemInfoUtils.getAppVersionCode(getActivity()) + "");
                } else {
                    Toast.makeText(getActivity(), "当前无网络", Toast.LENGTH_LONG).show();
                    clearEditContent();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNetWork.isNetworkConnected(getActivity())) {
                    pageNumber++;
                    homeFragmentPresenter.getConsultantList(pageNumber, city, "全部");
                } else {
                    Toast.makeText(getActivity(), "当前无网络", Toast.LENGTH_LONG).show();
                    clearEditContent();
                }
            }
        });
    }

    @Override
    public void initData() {
        city = manager.getKDPreferenceUserInfo().getString("city", "");
        if ("".equals(city)) {
            city = "全国";
        }
        homeFragmentPresenter.getAdvertisement(1);
        homeFragmentPresenter.getAdvertisement(2);
        homeFragmentPresenter.getTopicList(manager.getKDPreferenceUserInfo().getString("user_token", ""), city, SystemInfoUtils.getAppVersionCode(getActivity()) + "");
        homeFragmentPresenter.getConsultantList(pageNumber, city, "全部");
    }

    @Override
    public void setHeader() {
    }

    /**
     * 精选话题：每行由 HomeConsultantAdapter 生成，点击进入话题详情
     */
    private void setTopics() {
        linear_topic.removeAllViews();
        for (int i = 0; i < homeConsultantAdapter.getCount(); i++) {
            final VoiceBean voiceBean = getVoiceBeanList().get(i);
            View item = homeConsultantAdapter.getView(i, null, linear_topic);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.SELECTED_TOPIC_LIST_CLICK);
                    Bundle bundle = new Bundle();
                    bundle.putString("voice_id", voiceBean.getVoice_id());
                    startActivity(VoiceInfoActivity.class, bundle);
                }
            });
            linear_topic.addView(item);
        }
    }

    /**
     * 弹窗广告：点图片打开广告页，点关闭按钮关闭
     */
    private void showAdvDialog(final ADSBean adsBean) {
        advDialog = new AdvDialog(getActivity(), R.style.PopupSelectionMenu, new AdvDialog.LeaveMyDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.adv_pop_iv_ads:
                        MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROMOTION_BANNER_CLICK);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", adsBean.getLink());
                        startActivity(HomeWebViewActivity.class, bundle);
                        advDialog.dismiss();
                        break;
                    case R.id.adv_pop_iv_close:
                        advDialog.dismiss();
                        break;
                }
            }
        });
        advDialog.show();
        // setImage 只在 show 之后生效
        advDialog.setImage(adsBean.getImage());
    }

    @Override
    public void onSuccess(Object data) {
        if (data instanceof ADSResp) {
            ADSResp adsResp = (ADSResp) data;
            System.out.println("首页广告" + adsResp.toString());
            if (adsResp.getAds() != null && adsResp.getAds().size() > 0) {
                ADSBean adsBean = adsResp.getAds().get(0);
                if ("1".equals(adsBean.getBillboard())) {
                    bannerLink = adsBean.getLink();
                    iv_banner.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(adsBean.getImage()).placeholder(R.color.ffe1e1e1).error(R.color.ffe1e1e1)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_banner);
                } else if ("2".equals(adsBean.getBillboard())) {
                    showAdvDialog(adsBean);
                }
            }
        } else if (data instanceof SelectionResp) {
            SelectionResp selectionResp = (SelectionResp) data;
            if (selectionResp.getErrcode() == 0 && selectionResp.getSelection() != null) {
                voiceBeanList = selectionResp.getSelection();
                setTopics();
            }
        } else if (data instanceof ConsultantResp) {
            ConsultantResp consultantResp = (ConsultantResp) data;
            System.out.println("首页顾问列表" + consultantResp.toString());
            if (consultantResp.getErrcode() == 0 && consultantResp.getSpecialists() != null) {
                consultantBeanList.addAll(consultantResp.getSpecialists());
            }
            consultantAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errorMsg, String code) {
        System.out.println("首页请求失败" + errorMsg);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void clearEditContent() {
        pullToRefreshListView.onRefreshComplete();
    }
}
