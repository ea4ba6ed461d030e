/*
 * Hosts four tab fragments in one container and switches between them by hiding and showing,
 * creating each on its first selection. initData opens tab 0 and reports the device's last known
 * network location once through the presenter. Presenter results and loading callbacks are ignored
 * here.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.biz.personcenter.MainActivityPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.MobclickAgentBurying;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.ui.personcenter.fragment.BargainFragment;
import cn.talreren.qqmf.ui.personcenter.fragment.HomeFragment;
import cn.talreren.qqmf.ui.personcenter.fragment.MyFragment;
import cn.talreren.qqmf.ui.personcenter.fragment.StrategyFragment;

/**
 * 主界面：首页、专家、内容、我的四个标签
 */
public class MainActivity extends BaseActivity {

    private MainActivityPresenter mainActivityPresenter;
    private TextView[] tabs;
    /**
     * Filled lazily per tab index 0–3; a fragment stays attached after creation and is only
     * hidden, so its state persists across switches.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab shown yet, which tells showTab there is nothing to hide on the first call.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        presenter = mainActivityPresenter = new MainActivityPresenter();
        mainActivityPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // Array order defines the tab indices used by showTab: home 0, bargain 1, strategy 2, my
        // 3.
        tabs = new TextView[]{
                findViewById(R.id.activity_main_tab_home),
                findViewById(R.id.activity_main_tab_bargain),
                findViewById(R.id.activity_main_tab_strategy),
                findViewById(R.id.activity_main_tab_my)};
    }

    @Override
    public void initListeners() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        showTab(0);
        sendLocation();
    }

    @Override
    public void onClick(View v) {
        // Each tab logs its analytics event, then switches; super.onClick runs afterward for every
        // id, tab or not.
        switch (v.getId()) {
            case R.id.activity_main_tab_home:
                MobclickAgent.onEvent(this, MobclickAgentBurying.TAB_CONSULTANT_CLICK);
                showTab(0);
                break;
            case R.id.activity_main_tab_bargain:
                MobclickAgent.onEvent(this, MobclickAgentBurying.TAB_SPECIALIST_CLICK);
                showTab(1);
                break;
            case R.id.activity_main_tab_strategy:
                MobclickAgent.onEvent(this, MobclickAgentBurying.TAB_CONTENTS_CLICK);
                showTab(2);
                break;
            case R.id.activity_main_tab_my:
                MobclickAgent.onEvent(this, MobclickAgentBurying.TAB_PROFILE_CLICK);
                showTab(3);
                break;
        }
        super.onClick(v);
    }

    private void showTab(int index) {
        // Re-tapping the selected tab does nothing, not even a new transaction.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Example: current 0, index 2 for the first time: fragment 0 is hidden and tab 0
        // deselected, a new StrategyFragment is added, then tab 2 is selected and current becomes
        // 2.
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setSelected(false);
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.activity_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        tabs[index].setSelected(true);
        // current is updated last, after the hide step has used the old value.
        current = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new BargainFragment();
            case 2:
                return new StrategyFragment();
            // Any index other than 0–2 yields MyFragment; callers pass only 0–3.
            default:
                return new MyFragment();
        }
    }

    /**
     * 上报一次用户位置
     */
    private void sendLocation() {
        // Without location permission getLastKnownLocation throws SecurityException, which is
        // logged; location then stays null, as it does when no fix is cached.
        Location location = null;
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Nothing is sent without a location. The request carries the user id, longitude then
        // latitude as strings, and the stored city, each "" when missing.
        if (location != null) {
            EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
            mainActivityPresenter.sendLocation(manager.getKDPreferenceUserInfo().getString("user_id", ""),
                    location.getLongitude() + "", location.getLatitude() + "",
                    manager.getKDPreferenceUserInfo().getString("city", ""));
        }
    }

    /**
     * Presenter callbacks are no-ops, so the location upload's result and errors are never shown.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onSuccess(Object entity) {
    }

    @Override
    public void onError(String errorMsg, String code) {
    }
}
