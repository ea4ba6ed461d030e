/*
 * Shows a static help screen from the activity_help layout, titled 使用帮助. It reports page start and
 * end to both analytics services as the activity resumes and pauses. It attaches a
 * NoticePresenter, but the data, view-setup and response callbacks are left empty, so nothing is
 * requested or displayed. showLoading and hideLoading toggle the base progress dialog only when it
 * exists.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.biz.personcenter.NoticePresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * @aboutContent:使用帮助
 */
public class NoticeInfoActivity extends BaseActivity{
    private NoticePresenter noticePresenter;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoticeInfoActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "NoticeInfoActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoticeInfoActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "NoticeInfoActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and presenter are set up before super.onCreate, so they exist when the base
        // class initialises.
        setContentView(R.layout.activity_help);
        presenter = noticePresenter = new NoticePresenter();
        noticePresenter.attachView(this);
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
        title.setText("使用帮助");
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here, so every click goes to the base class.
        switch (v.getId()) {

        }
        super.onClick(v);
    }
}
