/*
 * Gives every screen shared setup and teardown. On create it registers the activity with
 * AppManager, creates a loading dialog, binds the common header and runs the subclass steps in a
 * fixed order. On destroy it detaches the presenter, dismisses a showing dialog and unregisters
 * the activity. The back view finishes the screen, and the right icon opens a share dialog that
 * sends the link set through setWholeLink to WeChat chats or Moments. Subclasses that override
 * setHeader or onClick call super to keep this behavior, as ChatActivity does.
 */
package cn.talreren.qqmf.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.WholeLink;
import cn.talreren.qqmf.biz.BasePresenter;
import cn.talreren.qqmf.biz.IMvpView;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.constant.Event;
import cn.talreren.qqmf.util.AppManager;
import cn.talreren.qqmf.view.ShareDialog;

/**
 * 所有界面的基类。子类在 super.onCreate 之前设置布局，这里找出公共标题栏，
 * 然后依次调用 initViews、setHeader、initListeners、initData。
 */
public abstract class BaseActivity extends Activity implements IMvpView, View.OnClickListener {

    protected String TAG = getClass().getSimpleName();
    /**
     * Assigned by subclasses; if it is non-null, onDestroy detaches this view from it.
     */
    protected BasePresenter presenter;
    protected ProgressDialog pd;
    /**
     * These stay null when the subclass layout lacks the id; setHeader checks back and iv_right
     * for that reason.
     */
    protected TextView title;
    protected TextView right;
    protected View iv_right;
    protected View back;
    protected View linearLayout_nowifi;
    protected TextView tv_nowifi;
    protected View linearLayout_collection;
    protected View linearLayout_coupon;
    protected View linearLayout_notice;
    protected View linearLayout_order;
    protected View linearLayout_record;

    /**
     * Null until setWholeLink is called; sharing then sends a page with no link, title or
     * description.
     */
    private WholeLink wholeLink;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        pd = new ProgressDialog(this);
        pd.setMessage("加载中...");
        // The header is found before the subclass steps, which may use it; initData runs last so
        // views and listeners are ready when data arrives.
        findHeader();
        initViews();
        setHeader();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView(this);
        }
        // Dismisses the dialog only if it is still showing when the screen is destroyed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
    }

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    /**
     * 公共标题栏、无网络提示和空列表提示，子类的各个步骤都可能用到
     */
    private void findHeader() {
        title = findViewById(R.id.tv_title);
        right = findViewById(R.id.tv_right);
        iv_right = findViewById(R.id.iv_right);
        back = findViewById(R.id.ll_back);
        linearLayout_nowifi = findViewById(R.id.linearLayout_nowifi);
        tv_nowifi = findViewById(R.id.tv_nowifi);
        linearLayout_collection = findViewById(R.id.linearLayout_collection);
        linearLayout_coupon = findViewById(R.id.linearLayout_coupon);
        linearLayout_notice = findViewById(R.id.linearLayout_notice);
        linearLayout_order = findViewById(R.id.linearLayout_order);
        linearLayout_record = findViewById(R.id.linearLayout_record);
    }

    /**
     * Subclasses that override this call super so back and the share icon still reach onClick.
     */
    public void setHeader() {
        if (back != null) {
            back.setOnClickListener(this);
        }
        if (iv_right != null) {
            iv_right.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Unhandled ids fall through here, leaving them to subclass overrides.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_right:
                showShareDialog();
                break;
        }
    }

    public void onEventMainThread(Event event) {
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // extras may be null, in which case the intent carries no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void finish(Activity activity) {
        activity.finish();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏键盘
     */
    public void inputGone() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 分享对话框用到的标题、描述、链接和图片
     */
    public void setWholeLink(WholeLink wholeLink) {
        this.wholeLink = wholeLink;
    }

    public void showShareDialog() {
        // A new dialog is built on each call; the field holds the current one so the listener can
        // dismiss it.
        shareDialog = new ShareDialog(this, R.style.PopupSelectionMenu, new ShareDialog.LeaveMyDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fenxiang_wechat:
                        shareToWX(SendMessageToWX.Req.WXSceneSession);
                        break;
                    case R.id.fenxiang_pengyouquan:
                        shareToWX(SendMessageToWX.Req.WXSceneTimeline);
                        break;
                }
                // Any click reported by the dialog closes it, including ids other than the two
                // share targets.
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    private void shareToWX(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, false);
        // If the client is not installed, a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (wholeLink != null) {
            webpage.webpageUrl = wholeLink.getLink();
            msg.title = wholeLink.getTitle();
            msg.description = wholeLink.getDesc();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current milliseconds makes each request's transaction string distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // WXEntryActivity 按这个标识处理分享结果
        Constants.toWXEntry = "friends";
        api.sendReq(req);
    }
}
