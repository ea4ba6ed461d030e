/*
 * Help screen: it fills a list through DialogGuideAdapter, titles the header, and closes when
 * either of two close controls is tapped. Each onResume and onPause marks the page start and end
 * under the name "PopupActivity" with both the Umeng and TalkingData agents, so the two calls must
 * stay paired. The presenter callbacks onError and onSuccess do nothing here.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.DialogGuideAdapter;
import cn.talreren.qqmf.biz.personcenter.PopupPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 使用帮助
 */
public class PopupActivity extends BaseActivity {
    private PopupPresenter popupPresenter;
    private ImageView iv_find;
    private ListView listView;
    private LinearLayout linearLayout_close;
    private TextView tv_close;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide requests are paused only on the main thread and only when the activity is not
        // finishing, for instance on a configuration change. A finishing activity skips the call,
        // and so does a destroyed one, which Glide refuses.
        if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PopupActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "PopupActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PopupActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "PopupActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and presenter are set up before super.onCreate, so anything the base class
        // runs during its onCreate already finds both in place. The presenter is also stored in
        // the inherited presenter field.
        setContentView(R.layout.activity_popup);
        popupPresenter = new PopupPresenter();
        this.presenter = popupPresenter;
        presenter.attachView(this);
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
        // pd is inherited and may be null. The null check makes showLoading and hideLoading do
        // nothing in that case.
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
        iv_find = findViewById(R.id.dialog_guide_find);
        listView = findViewById(R.id.dialog_guide_listview);
        //关闭窗口
        linearLayout_close = findViewById(R.id.dialog_guide_close);
        tv_close = findViewById(R.id.dialog_guide_tv_close);

    }

    @Override
    public void initListeners() {
        // Both the close text and the surrounding close layout call finish, so a tap anywhere on
        // the close area ends the screen.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 关闭
        linearLayout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The adapter gets this activity as its context and null as its second argument. What the
        // list holds is decided inside DialogGuideAdapter.
        DialogGuideAdapter dialogGuideAdapter = new DialogGuideAdapter(this,null);
        listView.setAdapter(dialogGuideAdapter);

    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("使用帮助");
    }

    @Override
    public void onClick(View v) {
        // No id is handled here, so every click goes on to the base class.
        v.getId();
        super.onClick(v);
    }

}
