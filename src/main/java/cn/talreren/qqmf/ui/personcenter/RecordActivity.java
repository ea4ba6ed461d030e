/*
 * Purchase history screen: initViews attaches a RecordAdapter to the list and asks RecordPresenter
 * for the purchases of the user_id stored in shared preferences. The presenter answers through
 * onSuccess or onError, and these switch among three views: the list, an empty-record layout and a
 * no-network layout, the last two inherited from BaseActivity. Tapping the no-network text repeats
 * the same request. getTransactionBeanList exposes the loaded transactions and never returns null.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.RecordAdapter;
import cn.talreren.qqmf.bean.home.TransactionBean;
import cn.talreren.qqmf.bean.home.WalletResp;
import cn.talreren.qqmf.biz.personcenter.RecordPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 */
public class RecordActivity extends BaseActivity {

    private RecordPresenter recordPresenter;
    private RecordAdapter recordAdapter;
    private ListView listView;
    private EBSharedPrefManager manager;
    //列表显示内容
    private List<TransactionBean> transactionBeanList;

    /**
     * Before any successful load, or after a response with no transaction list, a new empty list
     * is returned, so callers can iterate without a null check.
     */
    public List<TransactionBean> getTransactionBeanList() {
        return transactionBeanList == null ? new ArrayList<TransactionBean>() : transactionBeanList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecordActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "RecordActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecordActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "RecordActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // recordPresenter must be set before initViews runs, because initViews sends the first
        // request through it.
        setContentView(R.layout.activity_record);
        recordPresenter = new RecordPresenter();
        this.presenter = recordPresenter;
        presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {

        // Every error, whatever its code, shows only the no-network layout. The list stays hidden
        // until a later successful response.
        linearLayout_nowifi.setVisibility(View.VISIBLE);
        linearLayout_record.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof WalletResp) {
            WalletResp record = (WalletResp) response;
            // A response of another type, or one with a nonzero errcode, changes nothing on screen
            // and leaves any earlier error view showing.
            if (record.getErrcode() == 0){
                System.out.println("交易记录--" + record.getTransactions());
                transactionBeanList = record.getTransactions();
                // Example: three transactions show the list, while zero or a null list show the
                // empty-record layout. In both cases the no-network view is hidden.
                if (transactionBeanList != null && transactionBeanList.size() > 0) {
                    linearLayout_nowifi.setVisibility(View.GONE);
                    linearLayout_record.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    linearLayout_nowifi.setVisibility(View.GONE);
                    linearLayout_record.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                }
                // The adapter is notified in both branches, after transactionBeanList has been
                // replaced.
                recordAdapter.notifyDataSetChanged();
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
        listView = findViewById(R.id.activity_record_listview);
        recordAdapter = new RecordAdapter(this);
        listView.setAdapter(recordAdapter);
        // The bridge is looked up by this key and cast to EBSharedPrefManager. The request below
        // and the retry listener both read user_id through it.
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");

        // A missing user_id is sent as an empty string; the request is not skipped.
        recordPresenter.getPurchase(
                manager.getKDPreferenceUserInfo().getString("user_id",""));


    }

    @Override
    public void initListeners() {


    }

    @Override
    public void initData() {
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("消费记录");

        // The retry listener is registered in setHeader, not in initListeners. It reads user_id
        // the same way as the first request.
        tv_nowifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordPresenter.getPurchase(manager.getKDPreferenceUserInfo().getString("user_id",""));
            }
        });

    }

    @Override
    public void onClick(View v) {
        // For ll_back the click is logged and the screen finishes, and the click is still passed
        // on to super.onClick afterwards.
        int id = v.getId();
        switch (id) {
            case R.id.ll_back:
                MobclickAgent.onEvent(this, MobclickAgentBurying.TRANSACTIONS_BACK_CLICK);
                finish();

                break;

            default:
                break;

        }
        super.onClick(v);
    }
}
