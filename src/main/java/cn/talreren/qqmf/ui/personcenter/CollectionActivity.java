/*
 * Shows the signed-in user's followed consultants and bargains in a list and opens the matching
 * detail screen on tap. The presenter fetches the list by user_id on every onResume and on the
 * retry tap. onSuccess stores the returned list in favourites and refreshes the adapter. Only one
 * of three views is visible at a time: the no-network layout after an error, the empty layout when
 * the list is empty or null, or the list itself.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.CollectionAdapter;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.FavouriteResp;
import cn.talreren.qqmf.biz.personcenter.CollectionPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {
    private ListView listView;
    private CollectionAdapter collectionAdapter;
    private List<ConsultantBean> favourites;
    /**
     * Set in initData and read by the retry listener in setHeader.
     */
    private EBSharedPrefManager manager;
    private CollectionPresenter collectionPresenter;

    /**
     * Never returns null. When no list has arrived yet, a new empty list is returned; it is not
     * kept, so anything added to it is lost.
     */
    public List<ConsultantBean> getFavourites() {
        if (favourites == null) {
            return new ArrayList<>();
        }
        return favourites;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Util.isOnMainThread()) {
            // isFinishing is false here only when the system destroys the activity without the
            // user leaving, such as on a configuration change. Glide refuses an activity that is
            // already destroyed; its own lifecycle has cleared this screen's requests by then.
            if (!isFinishing() && !isDestroyed()) {
                Glide.with(this).pauseRequests();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CollectionActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "CollectionActivity");
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the front, for example after coming back from a detail screen.
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        collectionPresenter.getFavourites(manager.getKDPreferenceUserInfo().getString("user_id", "")); //获取我的收藏列表
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CollectionActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "CollectionActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_collection);
        presenter = collectionPresenter = new CollectionPresenter();
        collectionPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {
        // Any failure shows the no-network layout, whose retry text requests the list again.
        linearLayout_nowifi.setVisibility(View.VISIBLE);
        linearLayout_collection.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof FavouriteResp) {
            FavouriteResp favouriteResp = (FavouriteResp) response;
            // A non-zero errcode leaves the views and the previous list as they were.
            if (favouriteResp.getErrcode() == 0) {
                System.out.println("我的收藏列表-=-=" + favouriteResp.getFavourites());
                // The field is replaced, possibly with null; getFavourites then hands out an empty
                // list.
                favourites = favouriteResp.getFavourites();
                if (favourites != null && favourites.size() > 0) {
                    linearLayout_nowifi.setVisibility(View.GONE);
                    linearLayout_collection.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    linearLayout_nowifi.setVisibility(View.GONE);
                    linearLayout_collection.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // This runs in both branches, so the adapter also redraws when the list becomes
                // empty.
                collectionAdapter.notifyDataSetChanged();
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
        // The adapter is built with this activity, and only then is the list view looked up and
        // given the adapter.
        collectionAdapter = new CollectionAdapter(this);
        listView = findViewById(R.id.activity_collection_listview);

        listView.setAdapter(collectionAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back://返回
                MobclickAgent.onEvent(CollectionActivity.this, MobclickAgentBurying.FAVOURITE_BACK_CLICK);
                finish();
                break;
        }
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(CollectionActivity.this, MobclickAgentBurying.FAVOURITE_ITEM_CLICK); //我的关注详细页面
                // Category "1" opens ConsultantInfoActivity and "2" opens BargainInfoActivity,
                // both with the item's specialist_id; any other category does nothing.
                if (position >= 0 && favourites != null) {
                    if (favourites.get(position).getCategory().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("specialist_id", favourites.get(position).getSpecialist_id());
                        startActivity(ConsultantInfoActivity.class, bundle);
                    } else if (favourites.get(position).getCategory().equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("specialist_id", favourites.get(position).getSpecialist_id());
                        startActivity(BargainInfoActivity.class, bundle);
                    }
                }
            }
        });
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("我的关注");
        tv_nowifi.setOnClickListener(new View.OnClickListener() {//重新加载
            @Override
            public void onClick(View view) {
                // Uses the manager field set in initData, so retry depends on initData having run.
                collectionPresenter.getFavourites(manager.getKDPreferenceUserInfo().getString("user_id", "")); //获取我的收藏列表
            }
        });
    }

    @Override
    public void initData() {
        manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
    }
}
