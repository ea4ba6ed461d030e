/*
 * Shows a screen titled "修改昵称" that sets its layout, attaches an EditNicknamePresenter, and
 * reports page visits to Umeng and TalkingData in onResume and onPause. The presenter callbacks,
 * view setup, listeners and data loading are all empty, so nothing is read, shown or sent beyond
 * the title.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;

import cn.talreren.qqmf.biz.personcenter.EditNicknamePresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 *        修改昵称
 */
public class EditNicknameActivity extends BaseActivity{
    private EditNicknamePresenter editNicknamePresenter;


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EditNicknameActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this,"EditNicknameActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditNicknameActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"EditNicknameActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(cn.talreren.qqmf.R.layout.activity_nickname);
        // The presenter is stored both in the inherited field and in its own typed field before
        // the base onCreate runs.
        presenter  = editNicknamePresenter = new EditNicknamePresenter();
        editNicknamePresenter.attachView(this);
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
        // pd may be null, in which case the loading calls do nothing.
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


    }

    @Override
    public void initListeners() {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("修改昵称");
    }

    @Override
    public void initData() {

    }
}
