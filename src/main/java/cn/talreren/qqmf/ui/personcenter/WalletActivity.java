/*
 * Shows the signed-in user's wallet: balance, transaction list, and a cash-out dialog with a
 * service phone number. Views, the cached Config row and the dialog are set up first. initData
 * then asks WalletPresenter for wallet data using the stored user id, and the reply arrives in
 * onSuccess, which fills the balance and the list. The locally stored Config decides whether the
 * cash-out button shows, what the dialog says and which number is dialled, with a built-in
 * fallback text and number when it is missing. All clicks route through one onClick switch and are
 * then passed on to the base class.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.WalletAdapter;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.TransactionBean;
import cn.talreren.qqmf.bean.home.WalletResp;
import cn.talreren.qqmf.biz.personcenter.WalletPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.DataUtil;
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
 * 类描述:我的钱包
 */

public class WalletActivity extends BaseActivity {
    private WalletPresenter walletPresenter;
    private TextView tv_right, tv_withdrawals, tv_balance, tv_phone, tv_message;
    private LinearLayout linearLayout_back, linearLayout_info;
    private ListView listView;
    private Dialog dialog_withdrawals;
    private WalletAdapter walletAdapter;
    /**
     * Stays null until the first successful response, then holds the list from that response.
     */
    private List<TransactionBean> transactionBeanList;
    private DbManager dbManager;
    private LinearLayout linearLayout_wallet;

    /**
     * Before any data arrives this returns a new empty list on each call, so callers can iterate
     * without a null check; anything added to that temporary list is not kept.
     */
    public List<TransactionBean> getTransactionBeanList() {
        if (transactionBeanList == null) {
            return new ArrayList<>();
        } else {
            return transactionBeanList;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WalletActivity"); //统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "WalletActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WalletActivity");    //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "WalletActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the presenter is attached before the base onCreate runs, so both
        // are ready for whatever the base class does during creation.
        setContentView(R.layout.activity_wallet);
        walletPresenter = new WalletPresenter();
        super.presenter = walletPresenter;
        walletPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof WalletResp) {
            WalletResp walletResp = (WalletResp) response;
            // A non-zero errcode leaves the balance, list and visibility unchanged.
            if (walletResp.getErrcode() == 0) {
                // The balance string must parse as a whole number; a value such as a decimal or an
                // empty string makes Integer.parseInt throw NumberFormatException.
                int money = Integer.parseInt(walletResp.getWallet().getBalance());
                tv_balance.setText(DataUtil.getFloat(money));
                // The field is replaced rather than copied into, so the adapter has to read it
                // back through getTransactionBeanList.
                transactionBeanList = walletResp.getTransactions();
                // A null or empty list shows the empty-wallet layout instead of the ListView.
                if (transactionBeanList != null && transactionBeanList.size() > 0) {
                    linearLayout_wallet.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    linearLayout_wallet.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Needed so the adapter re-reads the newly assigned list; without it the old rows
                // stay on screen.
                walletAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String errorMsg, String code) {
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
        // Opened first because the Config lookup below and the clicks in onClick all read through
        // it.
        dbManager = x.getDb(QQMFdb.getDaoConfig());
        listView = findViewById(R.id.activity_wallet_listview);
        tv_right = findViewById(R.id.activity_wallet_tv_right);
        tv_withdrawals = findViewById(R.id.activity_wallet_tv_withdrawals);
        linearLayout_back = findViewById(R.id.activity_wallet_linear_back);
        linearLayout_info = findViewById(R.id.activity_wallet_linear_info);
        linearLayout_wallet = findViewById(R.id.activity_wallet_linear_wallet);
        tv_balance = findViewById(R.id.activity_wallet_tv_balance);
        walletAdapter = new WalletAdapter(this);
        listView.setAdapter(walletAdapter);
        //设置提现的对话框
        dialog_withdrawals = new Dialog(this);
        dialog_withdrawals.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the dialog layout's own background is visible.
        dialog_withdrawals.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_withdrawals.setCanceledOnTouchOutside(true);
        dialog_withdrawals.setCancelable(true);
        dialog_withdrawals.setContentView(R.layout.dialog_withdrawals);
        // These views live in the dialog's content, so they can be found only after setContentView
        // on the dialog.
        tv_phone = dialog_withdrawals.findViewById(R.id.dialog_withdrawals_tv_phone);
        tv_message = dialog_withdrawals.findViewById(R.id.dialog_withdrawals_tv_message);
        try {
            Config config = dbManager.findFirst(Config.class);
            //先判断提现的按钮是否展示
            if (config != null) {
                // With no Config row the button keeps whatever visibility the layout gives it.
                if (config.getEnable_cashout() != 0) {
                    tv_withdrawals.setVisibility(View.VISIBLE);
                } else {
                    tv_withdrawals.setVisibility(View.GONE);
                }
            }
            //提现的弹出框显示的信息
            if (config != null) {
                // Both the hint and the phone must be present; if either is null, both fall back
                // to the built-in text and number.
                if (!(config.getHint_cashout() == null || config.getService_phone() == null)) {
                    tv_message.setText(config.getHint_cashout());
                    tv_phone.setText(config.getService_phone());
                } else {
                    tv_message.setText("目前自动提现功能暂未开通，如您需要提现可拨打客服电话进行提现。");
                    tv_phone.setText("4001234567");
                }
            } else {
                tv_message.setText("目前自动提现功能暂未开通，如您需要提现可拨打客服电话进行提现。");
                tv_phone.setText("4001234567");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initListeners() {
        tv_right.setOnClickListener(this);
        linearLayout_back.setOnClickListener(this);
        linearLayout_info.setOnClickListener(this);
        tv_withdrawals.setOnClickListener(this);
        // tv_phone sits inside the dialog, yet it still reports to this activity's onClick.
        tv_phone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        EBSharedPrefManager ebSharedPrefManager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        SharedPreferences userInfo = ebSharedPrefManager.getKDPreferenceUserInfo();
        // An absent user_id is sent as an empty string; the reply is delivered to onSuccess.
        walletPresenter.getWalletList(userInfo.getString("user_id", ""));

    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("我的钱包");
        right.setText("消费记录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_wallet_linear_back:
                finish();
                break;
            case R.id.activity_wallet_linear_info:
                //钱包条款页面
                MobclickAgent.onEvent(this, MobclickAgentBurying.WALLET_TERMS_CLICK);
                Bundle bundle = new Bundle();
                try {
                    // With no Config row the click does nothing, because no URL is available for
                    // the terms page.
                    Config config = dbManager.findFirst(Config.class);
                    if (config != null) {
                        bundle.putString("url", config.getUrl_wallet_terms());
                        startActivity(WebViewActivity.class, bundle);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.activity_wallet_tv_right:
                //跳转到历史记录页面
                MobclickAgent.onEvent(this, MobclickAgentBurying.WALLET_TRANSACTIONS_CLICK);
                startActivity(RecordActivity.class, null);
                break;
            case R.id.activity_wallet_tv_withdrawals:
                //提现
                MobclickAgent.onEvent(this, MobclickAgentBurying.WALLET_CASHOUT_CLICK);
                dialog_withdrawals.show();
                break;
            case R.id.dialog_withdrawals_tv_phone:
                // The dialog is closed first so it is gone when the dialer comes up.
                dialog_withdrawals.dismiss();
                try {
                    Config config = dbManager.findFirst(Config.class);
                    if (config != null) {
                        if (config.getService_phone() != null) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + config.getService_phone()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            // The same fallback dial is repeated for a null phone, a missing
                            // Config row and a database error, so the button always opens the
                            // dialer.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:40012-34567"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }

                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:40012-34567"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:40012-34567"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;
            case R.id.ll_back:
                //返回键的点击
                MobclickAgent.onEvent(this, MobclickAgentBurying.WALLET_BACK_CLICK);
                finish();
                break;
            default:
                break;
        }
        // Runs after every case, so the base class also sees each click.
        super.onClick(v);
    }

}
