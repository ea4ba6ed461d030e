/*
 * Lets the user review one consultant: initData fetches the consultant so the name can be shown,
 * and the submit button sends the text along with the user's stored id, name and portrait. Both
 * answers come back through onSuccess, told apart by type, and a successful review closes the
 * screen.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ReviewResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.biz.personcenter.EvaluatePresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 评价顾问，从聊天里咨询结束后的评价入口进入。extras："specialist_id" 被评价的顾问 id
 */
public class EvaluateActivity extends BaseActivity {

    private EvaluatePresenter evaluatePresenter;
    private String specialist_id;
    private TextView tv_name;//被评价的顾问
    private EditText et_content;//评价内容
    private TextView tv_submit;//提交

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EvaluateActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "EvaluateActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EvaluateActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "EvaluateActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate);
        presenter = evaluatePresenter = new EvaluatePresenter();
        evaluatePresenter.attachView(this);
        // Read before super.onCreate; initData passes it on, so a missing extra leaves null for
        // both presenter calls.
        specialist_id = getIntent().getStringExtra("specialist_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        tv_name = findViewById(R.id.activity_evaluate_tv_name);
        et_content = findViewById(R.id.activity_evaluate_et_content);
        tv_submit = findViewById(R.id.activity_evaluate_tv_submit);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("评价");
    }

    @Override
    public void initListeners() {
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        evaluatePresenter.getConsultantInfo(specialist_id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, then the submit id is handled; other ids fall through.
        switch (v.getId()) {
            case R.id.activity_evaluate_tv_submit:
                // Trimmed, so text of only spaces counts as empty and nothing is sent.
                String content = et_content.getText().toString().trim();
                if ("".equals(content)) {
                    showToast("请填写评价内容");
                } else {
                    // Arguments in order: consultant id, empty service ref, review text, then the
                    // stored user id, name and portrait, each "" when missing.
                    EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                    // service_ref 为空：聊天里没有咨询单号
                    evaluatePresenter.sendEvaluate(specialist_id, "", content,
                            manager.getKDPreferenceUserInfo().getString("user_id", ""),
                            manager.getKDPreferenceUserInfo().getString("user_name", ""),
                            manager.getKDPreferenceUserInfo().getString("portrait", ""));
                }
                break;
        }
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof SpecialistResp) {
            SpecialistResp specialistResp = (SpecialistResp) response;
            // The nickname is shown only for errcode 0 with a specialist present; otherwise the
            // name view keeps its layout text.
            if (specialistResp.getErrcode() == 0 && specialistResp.getSpecialist() != null) {
                tv_name.setText(specialistResp.getSpecialist().getNickname());
            }
        } else if (response instanceof ReviewResp) {
            ReviewResp reviewResp = (ReviewResp) response;
            // On failure the server's errmsg is shown and the screen stays open, so the typed text
            // remains for another try.
            if (reviewResp.getErrcode() == 0) {
                showToast("评价成功");
                finish();
            } else {
                showToast(reviewResp.getErrmsg());
            }
        }
    }

    @Override
    public void onError(String errorMsg, String code) {
        // Any request failure, lookup or submit, appears as a toast.
        showToast(errorMsg);
    }

    @Override
    public void showLoading() {
        // Shows the inherited progress dialog only when it is set.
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
}
