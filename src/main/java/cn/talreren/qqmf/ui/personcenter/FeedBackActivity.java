/*
 * Lets the user submit written feedback with an optional email. On confirm the trimmed content is
 * checked for being non-empty, the user_id is read from shared preferences through the bridge
 * factory, and all three are passed to FeedbackPresenter. The response comes back through
 * onSuccess: error code 0 closes the screen, and any other code shows the server's message.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.biz.personcenter.FeedbackPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户反馈
 */
public class FeedBackActivity extends BaseActivity {

    private TextView tv_confirm;//确定反馈
    private EditText et_content, et_email;//反馈内容和邮箱
    private FeedbackPresenter feedbackPresenter;//反馈具体数据

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBackActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "FeedBackActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedBackActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "FeedBackActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        feedbackPresenter = new FeedbackPresenter();
        presenter = feedbackPresenter;
        feedbackPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Failures give no message and keep the screen open, so the user can submit again.
     */
    @Override
    public void onError(String errorMsg, String code) {

    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof CodeResp) {
            CodeResp codeResp = (CodeResp) response;
            // Zero means accepted: the submit event is logged and the activity closes. Any other
            // code shows errmsg and keeps the form filled in.
            if (codeResp.getErrcode() == 0) {
                MobclickAgent.onEvent(FeedBackActivity.this, MobclickAgentBurying.FEEDBACK_SUBMIT_CLICK);
                Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, codeResp.getErrmsg(), Toast.LENGTH_LONG).show();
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
        tv_confirm = findViewById(R.id.activity_feedback_confirm);
        et_content = findViewById(R.id.activity_feedback_et_content);
        et_email = findViewById(R.id.activity_feedback_et_email);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("用户反馈");
    }

    @Override
    public void initListeners() {
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the back and confirm cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                MobclickAgent.onEvent(FeedBackActivity.this, MobclickAgentBurying.FEEDBACK_BACK_CLICK);
                finish();
                break;

            case R.id.activity_feedback_confirm:
                String content = et_content.getText().toString().trim();
                String email = et_email.getText().toString().trim();
                // Whitespace-only content counts as empty because of the trim above. The email is
                // not checked and may be empty.
                if (content == null || "".equals(content)) {
                    Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_LONG).show();
                } else {
                    EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");//本地存储 可写入和读取
                    // A missing user_id is sent as an empty string.
                    String user_id = manager.getKDPreferenceUserInfo().getString("user_id", "");
                    feedbackPresenter.confirmFeedback(email, content, user_id);
                }
        }
    }

    @Override
    public void initData() {

    }
}
