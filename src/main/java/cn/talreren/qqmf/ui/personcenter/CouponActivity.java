/*
 * Lists the user's vouchers and, when opened from the payment screen, lets the user pick one to
 * hand back. initData fetches the vouchers for the stored user id through CouponPresenter.
 * onSuccess or onError then switches between three mutually exclusive views: the list, an
 * empty-state panel and a no-network panel. The "type" extra read in onCreate decides whether
 * tapping an item returns it to the caller. The header's right button opens the voucher terms
 * page, whose URL comes from the first stored Config row.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.talreren.qqmf.adapter.CouponAdapter;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.VoucherBean;
import cn.talreren.qqmf.bean.home.VoucherResp;
import cn.talreren.qqmf.biz.personcenter.CouponPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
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
 *        我的礼券
 */
public class CouponActivity extends BaseActivity{

    private ListView listView;
    private CouponAdapter couponAdapter;
    private CouponPresenter couponPresenter;
    private EBSharedPrefManager manager;
    /**
     * Set from the "type" intent extra. Only the value "PaymentActivity" turns on pick-and-return
     * mode; null or any other value leaves taps without effect beyond logging.
     */
    private String type;


    /**
     * Holds the vouchers from the latest successful response. onSuccess replaces this reference
     * rather than filling an existing list.
     */
    private List<VoucherBean> voucherBeanList;

    /**
     * Returns the current list, creating an empty one only if none has been set yet, so callers
     * never get null.
     */
    public List<VoucherBean> getVoucherBeans(){
        if (voucherBeanList==null){
            voucherBeanList = new ArrayList<VoucherBean>();
        }
        return voucherBeanList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CouponActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this,"CouponActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CouponActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"CouponActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(cn.talreren.qqmf.R.layout.activity_coupon);
        presenter = couponPresenter = new CouponPresenter();
        couponPresenter.attachView(this);
        // The extra is read before super.onCreate, so it is already set when the base onCreate
        // runs.
        type =getIntent().getStringExtra("type");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {
        // Any failure shows the no-network panel and hides both the empty-state panel and the
        // list.
        linearLayout_nowifi.setVisibility(View.VISIBLE);
        linearLayout_coupon.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof VoucherResp){
            VoucherResp voucherResp = (VoucherResp) response;
            // Only a VoucherResp with errcode 0 changes the screen. Any other response or code
            // leaves the views as they were.
            if(voucherResp.getErrcode()==0){
                voucherBeanList = voucherResp.getVouchers();
                // A null or empty voucher list shows the empty-state panel instead of the list.
                if (voucherBeanList!=null && voucherBeanList.size()>0){
                    linearLayout_nowifi.setVisibility(View.GONE);
                    linearLayout_coupon.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }else{
                    linearLayout_nowifi.setVisibility(View.GONE);
                    linearLayout_coupon.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // The adapter is told to refresh in both branches, after the list reference has
                // been replaced.
                couponAdapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void showLoading() {
        if (pd!=null){
            pd.show();
        }
    }

    @Override
    public void hideLoading() {
        if (pd!=null){
            pd.dismiss();
        }
    }

    @Override
    public void initViews() {

        listView = findViewById(cn.talreren.qqmf.R.id.activity_coupon_listview);
        couponAdapter = new CouponAdapter(this);
        listView.setAdapter(couponAdapter);

    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tap is logged in every mode. The rest only acts when the screen was opened
                // from the payment screen.
                MobclickAgent.onEvent(CouponActivity.this,MobclickAgentBurying.VOUCHER_ITEM_CLICK);
                if (type!=null && type.equals("PaymentActivity")){
                    // position indexes voucherBeanList directly, so this relies on the adapter
                    // showing the same list in the same order.
                    VoucherBean voucherBean = voucherBeanList.get(position);
                    // Only a voucher whose state equals the active constant is returned; any other
                    // state shows the already-used toast.
                    if (voucherBean.getState().equals(Constants.VOUCHER_STATE_ACTIVE)){
                        Intent intent = new Intent();
                        // The caller receives the voucher under "voucherbean" with RESULT_OK, as a
                        // Serializable extra (VoucherBean implements Serializable).
                        intent.putExtra("voucherbean",voucherBeanList.get(position));
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        Toast.makeText(CouponActivity.this,"该优惠券已使用",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        manager =(EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        // Fetches vouchers for the user_id stored in the shared-preference user info. The result
        // arrives in onSuccess or onError.
        couponPresenter.getCoupons(manager.getKDPreferenceUserInfo().getString("user_id",""));
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("我的礼券");
        right.setText("使用说明");
        right.setOnClickListener(this);
        // The retry link repeats the same fetch. It reads manager at click time, and manager is
        // set by initData.
        tv_nowifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponPresenter.getCoupons(manager.getKDPreferenceUserInfo().getString("user_id",""));
            }
        });
    }


    @Override
    public void onClick(View view) {

        // Only the back and right-header ids are handled here. The base handler runs after the
        // switch, so the back tap is logged before it.
        switch(view.getId()){
            case cn.talreren.qqmf.R.id.ll_back:
                MobclickAgent.onEvent(CouponActivity.this,MobclickAgentBurying.VOUCHER_BACK_CLICK);
                break;
            case cn.talreren.qqmf.R.id.tv_right:
                MobclickAgent.onEvent(CouponActivity.this,MobclickAgentBurying.VOUCHER_TERMS_CLICK);
                DbManager.DaoConfig daoConfig =  QQMFdb.getDaoConfig();
                DbManager dbUtils = x.getDb(daoConfig);
                try {
                    Config config = dbUtils.findFirst(Config.class);
                    // no stored config means there is no terms page to open
                    if (config!=null){
                        Bundle bundle = new Bundle();
                        bundle.putString("url",config.getUrl_terms_voucher());
                        // WebViewActivity receives the terms URL under the "url" key.
                        startActivity(WebViewActivity.class,bundle);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        super.onClick(view);

    }
}
