package cn.talreren.qqmf.ui.personcenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import org.xutils.ex.DbException;
import org.xutils.x;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.NotificationUnreadResp;
import cn.talreren.qqmf.bean.home.OrderUnreadResp;
import cn.talreren.qqmf.biz.personcenter.MyPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.MobclickAgentBurying;
import cn.talreren.qqmf.ui.base.BaseFragment;
import cn.talreren.qqmf.ui.personcenter.CollectionActivity;
import cn.talreren.qqmf.ui.personcenter.CouponActivity;
import cn.talreren.qqmf.ui.personcenter.HelpAndFeedbackActivity;
import cn.talreren.qqmf.ui.personcenter.NoticeActivity;
import cn.talreren.qqmf.ui.personcenter.OrderActivity;
import cn.talreren.qqmf.ui.personcenter.PersonalActivity;
import cn.talreren.qqmf.ui.personcenter.SetActivity;
import cn.talreren.qqmf.ui.personcenter.WalletActivity;
import cn.talreren.qqmf.ui.personcenter.WebViewActivity;
import cn.talreren.qqmf.util.GlideCircleTransform;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.view.MyDialog;

/**
 * 说明:我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_portrait;
    private TextView tv_name, tv_order_unread, tv_notice_unread;
    private MyPresenter myPresenter;
    private EBSharedPrefManager manager;
    private MyDialog myDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFragment"); //统计页面
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 用户名、头像和未读数
     */
    private void refresh() {
        tv_name.setText(manager.getKDPreferenceUserInfo().getString("user_name", ""));
        Glide.with(this).load(manager.getKDPreferenceUserInfo().getString("portrait", ""))
                .placeholder(R.mipmap.my_header_failed).error(R.mipmap.my_header_failed)
                .transform(new GlideCircleTransform(getActivity())).into(iv_portrait);
        String user_id = manager.getKDPreferenceUserInfo().getString("user_id", "");
        myPresenter.getOrderUnread(user_id);
        myPresenter.getNotificationUnread(user_id);
    }

    @Override
    public void onSuccess(Object data) {
        if (data instanceof OrderUnreadResp) {
            showUnread(tv_order_unread, ((OrderUnreadResp) data).getUnread());
        } else if (data instanceof NotificationUnreadResp) {
            showUnread(tv_notice_unread, ((NotificationUnreadResp) data).getUnread());
        }
    }

    private void showUnread(TextView textView, int unread) {
        if (unread > 0) {
            textView.setText(unread + "");
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String msg, String code) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void initViews() {
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        presenter = myPresenter = new MyPresenter();
        myPresenter.attachView(this);
        iv_portrait = (ImageView) getView().findViewById(R.id.fragment_my_iv_portrait);
        tv_name = (TextView) getView().findViewById(R.id.fragment_my_tv_name);
        tv_order_unread = (TextView) getView().findViewById(R.id.fragment_my_tv_order_unread);
        tv_notice_unread = (TextView) getView().findViewById(R.id.fragment_my_tv_notice_unread);
    }

    @Override
    public void initListeners() {
        int[] ids = {R.id.fragment_my_linear_personal, R.id.fragment_my_rel_wallet, R.id.fragment_my_rel_coupon,
                R.id.fragment_my_rel_collection, R.id.fragment_my_rel_order, R.id.fragment_my_rel_notice,
                R.id.fragment_my_rel_apply, R.id.fragment_my_rel_help, R.id.fragment_my_rel_about,
                R.id.fragment_my_rel_phone, R.id.fragment_my_tv_set};
        for (int id : ids) {
            getView().findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void setHeader() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_my_linear_personal:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_DETAILS_CLICK);
                startActivity(PersonalActivity.class, null);
                break;
            case R.id.fragment_my_rel_wallet:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_WALLET_CLICK);
                startActivity(WalletActivity.class, null);
                break;
            case R.id.fragment_my_rel_coupon:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_VOUCHER_CLICK);
                startActivity(CouponActivity.class, null);
                break;
            case R.id.fragment_my_rel_collection:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_FAVOURITE_CLICK);
                startActivity(CollectionActivity.class, null);
                break;
            case R.id.fragment_my_rel_order:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_ORDER_CLICK);
                startActivity(OrderActivity.class, null);
                break;
            case R.id.fragment_my_rel_notice:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_NOTIFICATION_CLICK);
                startActivity(NoticeActivity.class, null);
                break;
            case R.id.fragment_my_rel_apply:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_APPLY_CLICK);
                Config config = getConfig();
                openWeb(config != null ? config.getUrl_specialist_eoi() : null);
                break;
            case R.id.fragment_my_rel_help:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_HELP_CLICK);
                startActivity(HelpAndFeedbackActivity.class, null);
                break;
            case R.id.fragment_my_rel_about:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_ABOUT_CLICK);
                Config config_about = getConfig();
                openWeb(config_about != null ? config_about.getUrl_about() : null);
                break;
            case R.id.fragment_my_rel_phone:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_SERVICE_CALL_CLICK);
                showServiceDialog();
                break;
            case R.id.fragment_my_tv_set:
                MobclickAgent.onEvent(getActivity(), MobclickAgentBurying.PROFILE_SETTINGS_CLICK);
                startActivity(SetActivity.class, null);
                break;
        }
    }

    private Config getConfig() {
        try {
            return x.getDb(QQMFdb.getDaoConfig()).findFirst(Config.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void openWeb(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startActivity(WebViewActivity.class, bundle);
    }

    /**
     * 客服电话：MyDialog 显示服务时间和电话，点电话拨号
     */
    private void showServiceDialog() {
        myDialog = new MyDialog(getActivity(), R.style.PopupSelectionMenu, new MyDialog.LeaveMyDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mypopwindow_tv_phone:
                        Config config = getConfig();
                        String phone = config != null && config.getService_phone() != null ? config.getService_phone() : "40000-00000";
                        // ACTION_DIAL only fills in the dialer and places no call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        myDialog.dismiss();
                        break;
                    case R.id.mypopwindow_tv_cancel:
                        myDialog.dismiss();
                        break;
                }
            }
        });
        myDialog.show();
    }
}
