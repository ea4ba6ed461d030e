/*
 * Shows a paged list of voice items for the consultant passed in the launch intent, and sends a
 * tapped item to either its detail screen or a payment screen. Requests go through
 * VoiceListPresenter, and the replies land in onSuccess or onError. List replies are appended to
 * voiceBeanList and switch between the list, an empty view and a failure view. Page 0 is requested
 * on every resume, on the retry text and on pull-down, each time after replacing the list, while
 * pull-up asks for the next page. List replies, errors and offline pulls end the pull-to-refresh
 * animation by posting message 1 to the handler.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.VoiceListAdapter;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.bean.home.VoiceOrderResp;
import cn.talreren.qqmf.bean.home.VoiceResp;
import cn.talreren.qqmf.biz.personcenter.VoiceListPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.util.SystemInfoUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VoiceListActivity extends BaseActivity {

    private TextView tv_try;
    private View view_failed;
    private View view_nolist;
    private ConsultantBean consultantBean;
    private VoiceListPresenter voiceListPresenter;
    private List<VoiceBean> voiceBeanList;
    private PullToRefreshListView pullToRefreshListView;
    private VoiceListAdapter voiceListAdapter;
    /**
     * Zero-based page index sent with each list request; it is reset to 0 whenever the list is
     * replaced and raised by one on each pull-up.
     */
    private int page;
    /**
     * Item from the last tap, kept so that the order reply in onSuccess can be paired with the
     * voice it was requested for.
     */
    private VoiceBean clickedVoice;

    /**
     * Creates the backing list on first use so callers get an empty list rather than null before
     * the first load.
     */
    public List<VoiceBean> getVoiceList() {

        if (voiceBeanList == null) {
            voiceBeanList = new ArrayList<>();
        }
        return voiceBeanList;
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("值得一听");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VoiceListActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "VoiceListActivity");
        // Without a consultant there is no specialist id to query. Otherwise every resume,
        // including a return from the detail or payment screen, restarts from page 0 with a fresh
        // list, so items appended earlier are not shown twice.
        if (consultantBean != null) {
            page = 0;
            voiceBeanList = new ArrayList<>();
            voiceListAdapter.notifyDataSetChanged();
            // The app version code is sent as a string, built by appending an empty string to the
            // number.
            voiceListPresenter.getVoiceList(consultantBean.getSpecialist_id(), page, SystemInfoUtils.getAppVersionCode(this) + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending refresh-complete message so none is handled after the activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VoiceListActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "VoiceListActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voicelist);
        // This may be null if the launcher did not supply it; every request path checks for that
        // before using it.
        consultantBean = (ConsultantBean) getIntent().getSerializableExtra("consultantBean");
        // The presenter is stored in the base class field and in the typed field, and is attached
        // to this view before super.onCreate runs.
        presenter = voiceListPresenter = new VoiceListPresenter();
        voiceListPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);
    }

    @Override
    public void onError(String errorMsg, String code) {
        // Any failed request shows the failure view with its retry text, hides the list and the
        // empty view, and then ends the refresh animation.
        view_failed.setVisibility(View.VISIBLE);
        view_nolist.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof VoiceResp) {
            VoiceResp voiceResp = (VoiceResp) response;
            // Only errcode 0 counts as a list result; any other code just stops the refresh
            // indicator and leaves the views as they were.
            if (voiceResp.getErrcode() == 0) {
                // New items are appended, so a pull-up page extends the list; the page-0 paths
                // cleared the list before asking, so their reply starts it over.
                voiceBeanList.addAll(voiceResp.getVoices());
                // A non-empty list is shown. If the list is still empty after appending, for
                // example when page 0 returned no voices, the empty view is shown instead.
                if (voiceBeanList != null && voiceBeanList.size() > 0) {
                    view_failed.setVisibility(View.GONE);
                    view_nolist.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                } else {
                    view_failed.setVisibility(View.GONE);
                    view_nolist.setVisibility(View.VISIBLE);
                    pullToRefreshListView.setVisibility(View.GONE);
                }
                voiceListAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (response instanceof VoiceOrderResp) {
            VoiceOrderResp voiceOrderResp = (VoiceOrderResp) response;
            // Errcode 102007 opens the detail screen directly, without an order, as long as a
            // tapped item is remembered.
            if (voiceOrderResp.getErrcode() == 102007) {
                if(clickedVoice!=null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultantBean",consultantBean);
                    bundle.putSerializable("voiceBean",clickedVoice);
                    bundle.putString("voice_id", clickedVoice.getVoice_id());
                    startActivity(VoiceInfoActivity.class, bundle);
                }
            } else if (voiceOrderResp.getErrcode() == 0) {
                // An order in the Constants.ORDER_STATE_PAID state whose payment field is "0" also
                // opens the detail screen. The three checks run left to right, so a null order
                // stops before its state is read.
                if (voiceOrderResp.getOrder() != null && Constants.ORDER_STATE_PAID.equals(voiceOrderResp.getOrder().getState()) && "0".equals(voiceOrderResp.getOrder().getPayment())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultantBean",consultantBean);
                    bundle.putSerializable("voiceBean",clickedVoice);
                    bundle.putString("voice_id", clickedVoice.getVoice_id());
                    startActivity(VoiceInfoActivity.class, bundle);
                } else {
                    // Any other successful reply that carries an order opens the payment screen
                    // and passes the order along. A reply with errcode 0 and no order does
                    // nothing.
                    if(voiceOrderResp.getOrder()!=null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("consultantBean",consultantBean);
                        bundle.putSerializable("voiceBean",clickedVoice);
                    bundle.putString("voice_id", clickedVoice.getVoice_id());
                        bundle.putSerializable("orderBean", voiceOrderResp.getOrder());
                        startActivity(VoicepayActivity.class, bundle);
                    }
                }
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
        // Cleared during setup so that no earlier tap is paired with an order reply.
        clickedVoice=null;
        tv_try = findViewById(R.id.webview_failed_tv_try);
        view_failed = findViewById(R.id.activity_voicelist_include_failed);
        view_nolist = findViewById(R.id.activity_voicelist_include_nolist);
        voiceListAdapter = new VoiceListAdapter(this);
        pullToRefreshListView = findViewById(R.id.activity_voicelist_listview);
        pullToRefreshListView.setAdapter(voiceListAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        tv_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the page-0 load used in onResume.
                if (consultantBean != null) {
                    page = 0;
                    voiceBeanList = new ArrayList<>();
                    voiceListAdapter.notifyDataSetChanged();
                    voiceListPresenter.getVoiceList(consultantBean.getSpecialist_id(), page, SystemInfoUtils.getAppVersionCode(VoiceListActivity.this) + "");
                }
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(voiceBeanList!=null&&consultantBean!=null) {
                    EBSharedPrefManager ebSharedPrefManager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                    // Positions from this list view count the pull-to-refresh header row, so data
                    // item 0 arrives as position 1. The item is kept in clickedVoice because the order
                    // reply that follows needs it.
                    clickedVoice = voiceBeanList.get(position - 1);
                    // The order lookup uses the stored user id, or an empty string when none is
                    // saved.
                    voiceListPresenter.getVoiceOrder(ebSharedPrefManager.getKDPreferenceUserInfo().getString("user_id", ""), voiceBeanList.get(position - 1).getVoice_id());
                }
            }
        });
        // Both directions are enabled: pulling down reloads from the start, and pulling up loads
        // the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNetWork.isNetworkConnected(VoiceListActivity.this)) {
                    page = 0;
                    voiceBeanList = new ArrayList<>();
                    voiceListAdapter.notifyDataSetChanged();
                    if (consultantBean != null) {
                        voiceListPresenter.getVoiceList(consultantBean.getSpecialist_id(), page, SystemInfoUtils.getAppVersionCode(VoiceListActivity.this) + "");
                    }
                } else {
                    // When offline, no request is made; the animation ends at once and a toast
                    // explains why.
                    handler.sendEmptyMessage(1);
                    Toast.makeText(VoiceListActivity.this, "当前无网络", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                if (!IsNetWork.isNetworkConnected(VoiceListActivity.this)) {
                    Toast.makeText(VoiceListActivity.this, "当前无网络", Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessage(1);
                } else {
                    // The page is advanced before the request, so the reply is appended as the
                    // following page.
                    page++;
                    if (consultantBean != null) {
                        voiceListPresenter.getVoiceList(consultantBean.getSpecialist_id(), page, SystemInfoUtils.getAppVersionCode(VoiceListActivity.this) + "");
                    }
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only code handled; it ends whichever refresh gesture is running.
            switch (msg.what) {
                case 1:
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };
}
