/*
 * Shows a grid of cities fetched through SearchCityPresenter and returns the tapped city's name to
 * the calling activity. onCreate attaches the presenter, initViews binds the adapter to the grid,
 * and initData asks the presenter for cities. onSuccess swaps in the returned list and refreshes
 * the adapter. A tap puts the city name in the result intent and finishes the page, while onResume
 * and onPause bracket each visible period with Umeng and TalkingData page tracking.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.SearchCityAdapter;
import cn.talreren.qqmf.bean.home.CityBean;
import cn.talreren.qqmf.bean.home.CityResp;
import cn.talreren.qqmf.biz.personcenter.SearchCityPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 选择城市页面
 */
public class SearchCityActivity  extends BaseActivity{
	
	private SearchCityPresenter searchCityPresenter;
	
	private GridView gridView;
	private SearchCityAdapter searchCityAdapter;
	/**
	 * Replaced whole by each successful response. getCities hands it out, and the click listener
	 * indexes it by grid position.
	 */
	private List<CityBean> cityBeanList;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity或fragment pause/stop/destroy时，做如下处理
		if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
			// Pauses only when the call is on the main thread and the activity is neither
			// finishing nor destroyed; otherwise nothing is paused.
			Glide.with(this).pauseRequests();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchCityActivity");
		MobclickAgent.onResume(this);
		
		TCAgent.onPageStart(this, "SearchCityActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchCityActivity");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "SearchCityActivity");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and presenter are set before super.onCreate, so code the base class runs from
		// there already finds them attached.
		setContentView(R.layout.activity_searchcity);
		searchCityPresenter = new SearchCityPresenter();	
		presenter = searchCityPresenter;
		searchCityPresenter.attachView(this);
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onError(String errorMsg, String code) {
		
	}

	@Override
	public void onSuccess(Object response) {
		if(response instanceof CityResp){
			CityResp cityResp  = (CityResp) response;
			// Only errcode 0 counts as success; any other code leaves the previous list and the
			// grid unchanged.
			if(cityResp.getErrcode()==0){
				cityBeanList = cityResp.getCity();
				searchCityAdapter.notifyDataSetChanged();	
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
	public void setHeader() {
		super.setHeader();
		title.setText("选择所在城市");
	}
	
	
	/**
	 * Never returns null: it creates an empty list on first use, and again if a response stored a
	 * null city list.
	 */
	public List<CityBean> getCities() {
		if (cityBeanList == null) {
			cityBeanList = new ArrayList<CityBean>();
		}
		return cityBeanList;
	}

	@Override
	public void initViews() {
		gridView  = findViewById(R.id.activity_searchcity_gridview);
		searchCityAdapter = new SearchCityAdapter(SearchCityActivity.this);
		gridView.setAdapter(searchCityAdapter);
		
		DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
		x.getDb(daoConfig);
		
	}

	@Override
	public void initListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				MobclickAgent.onEvent(SearchCityActivity.this, MobclickAgentBurying.CITY_CARD_CLICK);
				Intent intent = new Intent();
				// Indexes cityBeanList with the tapped grid position, so the adapter's cells must
				// follow this list's order.
				intent.putExtra("city",cityBeanList.get(position).getCity_name());
				// The caller reads the chosen name from the "city"
				// extra.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Results come back through onSuccess, which fills cityBeanList and refreshes the grid.
		searchCityPresenter.getCities();
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_back:
			MobclickAgent.onEvent(SearchCityActivity.this, MobclickAgentBurying.CITY_BACK_CLICK);
			finish();
			break;

		default:
			break;
		}
		
		// Runs for every click, including after the ll_back case, so the base class handler still
		// sees back clicks.
		super.onClick(v);
	}
}
