/*
 * Shows the signed-in user's notifications in a pull-to-refresh list that pages through results
 * from NoticePresenter. initData reads the user id from shared preferences and asks for page 0.
 * Pulling down clears the list and restarts at page 0. Pulling up asks for the next page.
 * onSuccess appends each page to one shared list and picks which of the list, empty-state and
 * no-network views is visible. Every path that ends or refuses a fetch posts message 1 to the
 * handler, which stops the refresh indicator. Tapping an item that has a link opens it in
 * WebViewActivity.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.NoticeAdapter;
import cn.talreren.qqmf.bean.home.NotificationBean;
import cn.talreren.qqmf.bean.home.NotificationResp;
import cn.talreren.qqmf.biz.personcenter.NoticePresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @aboutContent:我的消息
 */
public class NoticeActivity extends BaseActivity{
    private NoticePresenter noticePresenter;
    private List<NotificationBean> notificationBeanList;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private NoticeAdapter noticeAdapter;
    /**
     * Zero-based page index sent with each request. It starts at 0 as an int field, is reset to 0
     * by pull-down, is incremented by pull-up, and is reused as-is by the no-network retry.
     */
    private int page;
    private EBSharedPrefManager manager;
    //封装Handler
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }

        }
    };




    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoticeActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "NoticeActivity");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a pending message 1 from touching the list view after the
        // activity is destroyed.
        if (handler != null) {
            //将此处的所有message和runnable全部删除
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoticeActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "NoticeActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and presenter are set up before super.onCreate, so both are already in place
        // when the base class's onCreate runs.
        setContentView(R.layout.activity_notice);
        presenter = noticePresenter = new NoticePresenter();
        noticePresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }



    /**
     * Any failure swaps the list for the no-network layout, whose tv_nowifi retry is wired in
     * setHeader, and still stops the refresh indicator.
     */
    @Override
    public void onError(String errorMsg, String code) {
        linearLayout_nowifi.setVisibility(View.VISIBLE);
        linearLayout_notice.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
        handler.sendEmptyMessage(1);
    }

    /**
     * Creates the list lazily and then always returns that same instance. The same list is
     * appended to by onSuccess and emptied by pull-down.
     */
    public List<NotificationBean>getNotifications(){
        if (notificationBeanList==null){
            notificationBeanList=new ArrayList<>();
        }

        return notificationBeanList;
    }

    @Override
    public void onSuccess(Object response) {

        if (response instanceof NotificationResp){

                NotificationResp notificationResp=(NotificationResp)response;
            // Pages accumulate: page 0 with 10 items followed by page 1 with 5 leaves 15 rows. A
            // nonzero errcode only stops the refresh and leaves the list and the visible views as
            // they were.
            if (notificationResp.getErrcode()==0){
                notificationBeanList.addAll(notificationResp.getNotifications());
                //如果集合中有内容，显示ListView
                if (notificationBeanList!=null&&notificationBeanList.size()>0){
                    linearLayout_nowifi.setVisibility(View.GONE);
                    linearLayout_notice.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                }else{
                    //集合为空，显示僵尸页面
                    linearLayout_nowifi.setVisibility(View.GONE);
                    linearLayout_notice.setVisibility(View.VISIBLE);
                    pullToRefreshListView.setVisibility(View.GONE);
                }
                noticeAdapter.notifyDataSetChanged();
                handler.sendEmptyMessage(1);
            }else{
                handler.sendEmptyMessage(1);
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
        pullToRefreshListView= findViewById(R.id.activity_notice_listview);
        noticeAdapter=new NoticeAdapter(this);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(noticeAdapter);
    }

    @Override
    public void initListeners() {
        // BOTH enables pull-down (restart from page 0) and pull-up (load the next page).
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //重置当前页数
                if (IsNetWork.isNetworkConnected(NoticeActivity.this)){
                    page=0;
                    // Clearing before the request means the page-0 response in onSuccess does not
                    // land on top of rows already shown.
                    notificationBeanList.clear();
                    noticeAdapter.notifyDataSetChanged();
                    // A missing user_id preference is sent as an empty string.
                    noticePresenter.getNotices(manager.getKDPreferenceUserInfo().getString("user_id", ""),page);
                }else{
                        handler.sendEmptyMessage(1);
                    Toast.makeText(NoticeActivity.this,"当前无网络",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!IsNetWork.isNetworkConnected(NoticeActivity.this)){
                    Toast.makeText(NoticeActivity.this,"当前无网络",Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessage(1);
                }else{
                    page++;
                    noticePresenter.getNotices(manager.getKDPreferenceUserInfo().getString("user_id", ""),page);
                }

            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one before indexing, so position 1 maps to the
                // first notification.
                NotificationBean notificationBeanTemp=notificationBeanList.get(position-1);
                // Items whose link is null or empty do nothing when tapped.
                if (notificationBeanTemp.getLink()!=null&&!"".equals(notificationBeanTemp.getLink())){
                    MobclickAgent.onEvent(NoticeActivity.this, MobclickAgentBurying.NOTIFICATIONS_ITEM_CLICK);
                    System.out.println("position=-=-=-="+position);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", notificationBeanTemp.getLink());
                    startActivity(WebViewActivity.class, bundle);
                }



            }
        });

    }

    @Override
    public void initData() {
        // Both pull handlers and the retry button read the user id through this manager.
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        noticePresenter.getNotices(manager.getKDPreferenceUserInfo().getString("user_id", ""),page);

    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("我的消息");
        tv_nowifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current page, which is not reset to 0 here.
                noticePresenter.getNotices(manager.getKDPreferenceUserInfo().getString("user_id", ""),page);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                MobclickAgent.onEvent(this, MobclickAgentBurying.NOTIFICATIONS_BACK_CLICK);
                finish();
                break;
        }
        // The back button is handled first, and then the base class also gets the click.
        super.onClick(v);
    }
}
