/*
 * Cash-out screen whose page is counted by the analytics calls on resume and pause. Its setup
 * methods leave the layout as it is, and the header title is set to the cash-out title. A back
 * click is recorded as an analytics event before the click is passed to the base class.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.biz.personcenter.WithdrawalsPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述:提现页面
 */

public class WithdrawalsActivity extends BaseActivity {
    private WithdrawalsPresenter withdrawalsPresenter;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WithdrawalsActivity"); //统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "WithdrawalsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WithdrawalsActivity");    //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "WithdrawalsActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the presenter is attached before the base onCreate runs.
        setContentView(R.layout.activity_withdrawals);
        withdrawalsPresenter = new WithdrawalsPresenter();
        super.presenter = withdrawalsPresenter;
        withdrawalsPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(Object o) {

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
        title.setText("提现");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Only logs the event; the screen is not closed here, so any closing is left to
                // the base onClick below.
                MobclickAgent.onEvent(this, MobclickAgentBurying.CASHOUT_BACK_CLICK);
                break;
            default:
                break;
        }
        super.onClick(v);
    }
}
