/*
 * Shows the personal-center screen with a single clickable row that opens EditNicknameActivity. A
 * PersonalPresenter is attached, but its success and error callbacks do nothing, so this screen
 * only routes the row click and records page analytics.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.biz.personcenter.PersonalPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 该类主要用来处理关于PersonalActivity的逻辑操作
 * 
 */

public class PersonalActivity extends BaseActivity {

	private PersonalPresenter personalPresenter;

	private RelativeLayout rel_nickname;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		TCAgent.onPageStart(this, "PersonalActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalActivity"); // （仅有PageName，无Duration）
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "PersonalActivity");
	}

	/**
	 * The layout and presenter are set up before super.onCreate, so they exist if the base class
	 * initialises views or calls the presenter there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal);
		personalPresenter = new PersonalPresenter();
		presenter = personalPresenter;
		personalPresenter.attachView(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onError(String errorMsg, String code) {

	}

	@Override
	public void onSuccess(Object response) {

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
		rel_nickname = findViewById(R.id.activity_personal_rel_nickname);
	}

	@Override
	public void initListeners() {
		rel_nickname.setOnClickListener(this);
	}

	@Override
	public void setHeader() {
		super.setHeader();
		title.setText("个人中心");
	}

	/**
	 * Handles its own row first, then forwards every click to the base class, which may handle
	 * shared header views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_personal_rel_nickname:
			startActivity(EditNicknameActivity.class, null);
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
