/*
 * Shows the help-and-feedback screen, where three tappable rows open the feedback screen, the
 * customer contact screen, or a web view of the help manual, and each tap is first logged as a
 * MobclickAgent event. Page views and time on page go to both MobclickAgent and TCAgent, started
 * in onResume and ended in onPause. The help manual address comes from the first Config row in the
 * local xUtils database.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.biz.personcenter.HelpAndFeedbackPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class HelpAndFeedbackActivity extends BaseActivity {
	private HelpAndFeedbackPresenter helpAndFeedbackPresenter;
	private RelativeLayout rel_feedback;
	private RelativeLayout rel_contactcustomer;
	private RelativeLayout rel_help;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HelpAndFeedbackActivity");  //统计页面
		MobclickAgent.onResume(this);          //统计时长
		TCAgent.onPageStart(this, "HelpAndFeedbackActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HelpAndFeedbackActivity"); // 手动统计页面结束
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "HelpAndFeedbackActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_helpandfeedback);
		presenter=helpAndFeedbackPresenter=new HelpAndFeedbackPresenter();
		helpAndFeedbackPresenter.attachView(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onError(String errorMsg, String code) {

	}

	@Override
	public void onSuccess(Object entity) {

	}

	@Override
	public void showLoading() {
		if(pd!=null){
			pd.show();
		}
	}

	@Override
	public void hideLoading() {
		if(pd!=null){
			pd.dismiss();
		}
	}

	@Override
	public void initViews() {
		rel_feedback= findViewById(R.id.activity_helpandfeedback_rel_feedback);
		rel_contactcustomer= findViewById(R.id.activity_helpandfeedback_rel_contactcustomer);
		rel_help= findViewById(R.id.activity_helpandfeedback_rel_help);
	}

	@Override
	public void setHeader() {
		super.setHeader();
		title.setText("帮助与反馈");
	}

	@Override
	public void initListeners() {
		// The activity itself is the listener for all three rows, so every tap is routed through
		// onClick below.
		rel_feedback.setOnClickListener(this);
		rel_contactcustomer.setOnClickListener(this);
		rel_help.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.ll_back:
			MobclickAgent.onEvent(this, MobclickAgentBurying.HELP_BACK_CLICK);
			finish();
			break;
		case R.id.activity_helpandfeedback_rel_feedback:
			MobclickAgent.onEvent(this, MobclickAgentBurying.HELP_FEEDBACK_CLICK);//点击意见反馈
			startActivity(FeedBackActivity.class, null);
			break;
		case R.id.activity_helpandfeedback_rel_contactcustomer:
			MobclickAgent.onEvent(this, MobclickAgentBurying.HELP_SERVICE_CLICK);//点击联系客服
			startActivity(ContactCustomerActivity.class, null);
			break;
		case R.id.activity_helpandfeedback_rel_help:
			MobclickAgent.onEvent(this, MobclickAgentBurying.HELP_MANUAL_CLICK);//点击帮助手册
			bundle=new Bundle();
			// The help URL is read from the database inside the click handler. findFirst returns
			// null when no Config row exists, and then no screen opens. A DbException is only
			// printed, so the user sees no response to the tap.
			DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
			DbManager db = x.getDb(daoConfig);
			try {
				Config config = db.findFirst(Config.class);
				if (config != null) {
					System.out.println(config.getUrl_help()+"-=-=-=-=-=-=-=-=-=");
					// The help address is passed to the web view screen under the key "url".
					bundle.putString("url",config.getUrl_help());
					startActivity(WebViewActivity.class,bundle);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	public void initData() {

	}

}
