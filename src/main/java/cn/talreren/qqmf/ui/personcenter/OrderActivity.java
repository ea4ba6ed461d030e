/*
 * Lists the signed-in user's bargain orders fetched through OrderPresenter, using the user id from
 * shared preferences. A fetch happens in initData, on every onResume, and from the no-network
 * retry. onSuccess replaces the held order list and switches between the list, the empty-order
 * view and the no-network view. Tapping an order reads the first Config row from the local xUtils
 * database and opens that order's timeline page in WebViewActivity.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.OrderAdapter;
import cn.talreren.qqmf.bean.home.BargainOrderBean;
import cn.talreren.qqmf.bean.home.BargainOrderResp;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.biz.personcenter.OrderPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * @aboutContent:我的订单
 */
public class OrderActivity extends BaseActivity{
    private OrderPresenter orderPresenter;
    private List<BargainOrderBean> bargainOrderBeans;
    private OrderAdapter orderAdapter;
    private ListView listView;
    private DbManager dbManager;
    private EBSharedPrefManager manager;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "OrderActivity");
        // This local manager shadows the field, so the per-resume reload does not depend on
        // initData having set the field.
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        orderPresenter.getOrderList(manager.getKDPreferenceUserInfo().getString("user_id", ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "OrderActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order);
        // The layout and presenter are set up before super.onCreate, so they exist when the base
        // class initialises.
        presenter = orderPresenter = new OrderPresenter();
        orderPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }


    /**
     * Shown both for request failures and for responses with a nonzero errcode (passed an empty
     * code). The no-network view offers a retry through tv_nowifi.
     */
    @Override
    public void onError(String errorMsg, String code) {
        linearLayout_nowifi.setVisibility(View.VISIBLE);
        linearLayout_order.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

    }

    /**
     * Returns a fresh empty list, without storing it, until a successful response has set
     * bargainOrderBeans.
     */
    public List<BargainOrderBean> getOrders(){
        if (bargainOrderBeans==null){
            return new ArrayList<>();
        }
        return bargainOrderBeans;
        }

    @Override
    public void onSuccess(Object response) {

        if (response instanceof BargainOrderResp){
            BargainOrderResp bargainOrderResp=(BargainOrderResp)response;
             if (bargainOrderResp.getErrcode()==0){
                 System.out.println("该用户的砍价单-=-="+bargainOrderResp.getBargains());
                 // Each successful response replaces the held list as a whole, so nothing from an
                 // earlier response is kept.
                 bargainOrderBeans=bargainOrderResp.getBargains();
                 //如果集合中有内容，显示ListView

                 if (bargainOrderBeans!=null&&bargainOrderBeans.size()>0){
                     linearLayout_order.setVisibility(View.GONE);
                     linearLayout_nowifi.setVisibility(View.GONE);
                     listView.setVisibility(View.VISIBLE);
                 }else{
                     //集合为空，显示僵尸页面
                     linearLayout_nowifi.setVisibility(View.GONE);
                     linearLayout_order.setVisibility(View.VISIBLE);
                     listView.setVisibility(View.GONE);
                 }
                 orderAdapter.notifyDataSetChanged();
             } else {
                 onError(bargainOrderResp.getErrmsg(), "");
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
        // Opens the database that holds the Config row the item-click handler uses to build order
        // URLs.
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
        orderAdapter=new OrderAdapter(this);
        listView= findViewById(R.id.activity_order_listview);
        listView.setAdapter(orderAdapter);


    }

    @Override
    public void initListeners() {
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(OrderActivity.this, MobclickAgentBurying.ORDER_ITEM_CLICK);
               Bundle bundle = new Bundle();
               try {
                   // The URL is api_base + "/page/bargain/timeline_user/" + the tapped order's
                   // contract_sn. A DbException is only printed, and no page is opened.
                   Config apiConfg = dbManager.findFirst(Config.class);

                   // Here position indexes bargainOrderBeans directly, with no offset.
                   bundle.putString("url", apiConfg.getApi_base() + "/page/bargain/timeline_user/"+bargainOrderBeans.get(position).getContract_sn());
                   System.out.println(apiConfg.getApi_base() + "/page/bargain/timeline_user/"+bargainOrderBeans.get(position).getContract_sn());
                   startActivity(WebViewActivity.class, bundle);
               } catch (DbException e) {
                   e.printStackTrace();
               }

           }
       });
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("我的订单");
        tv_nowifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on the manager field, which initData sets.
                orderPresenter.getOrderList(manager.getKDPreferenceUserInfo().getString("user_id", ""));
            }
        });
    }

    @Override
    public void initData() {
         manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
         orderPresenter.getOrderList(manager.getKDPreferenceUserInfo().getString("user_id", ""));
    }
    @Override
    public void onClick(View v) {
        // Unlike NoticeActivity, the base class sees the click before the back button is handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                MobclickAgent.onEvent(this, MobclickAgentBurying.ORDER_BACK_CLICK);
                finish();
                break;
        }
    }
}
