/*
 * Submits an order for a bargain passed in as the serializable "bargain" extra, sending its
 * bargain_id along with the name, phone and nic typed by the user. The confirm button calls
 * ConfirmOrderPresenter.confirmOrder, and the reply comes back through onSuccess. onSuccess toasts
 * the server message and closes the screen when errcode is 0, while onError toasts the error text.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.BargainOrderBean;
import cn.talreren.qqmf.bean.home.BargainOrderResp;
import cn.talreren.qqmf.biz.personcenter.ConfirmOrderPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ConfirmOrderActivity extends BaseActivity {
    private ConfirmOrderPresenter confirmOrderPresenter;
    private EditText et_name, et_phone, et_nic;
    private TextView tv_confirm;
    /**
     * Has to be supplied by the caller as the "bargain" extra; the confirm listener reads its
     * bargain id.
     */
    private BargainOrderBean bargainOrderBean;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConfirmOrderActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "ConfirmOrderActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConfirmOrderActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ConfirmOrderActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirmorder);
        presenter = confirmOrderPresenter = new ConfirmOrderPresenter();
        confirmOrderPresenter.attachView(this);
        // Read before super.onCreate so the bean is set before any setup the base class runs.
        bargainOrderBean = (BargainOrderBean) getIntent().getSerializableExtra("bargain");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {
        showToast(errorMsg);
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof BargainOrderResp) {
            BargainOrderResp bargainOrderResp = (BargainOrderResp) response;
            // The errmsg is shown for success and failure alike; only errcode 0 also finishes the
            // screen.
            showToast(bargainOrderResp.getErrmsg());
            if (bargainOrderResp.getErrcode() == 0) {
                finish();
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
        et_name = findViewById(R.id.activity_confirmorder_et_name);
        et_phone = findViewById(R.id.activity_confirmorder_et_phone);
        et_nic = findViewById(R.id.activity_confirmorder_et_nic);
        tv_confirm = findViewById(R.id.activity_confirmorder_tv_confirm);
    }

    @Override
    public void initListeners() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three fields are sent as typed, even when empty; any check on them is left
                // to the presenter or the server.
                confirmOrderPresenter.confirmOrder(bargainOrderBean.getBargain_id(), et_name.getText().toString(), et_phone.getText().toString(), et_nic.getText().toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled here; the confirm button uses its own listener from
        // initListeners.
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish(this);
                break;
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("订单确定");
    }

    @Override
    public void initData() {

    }
}
