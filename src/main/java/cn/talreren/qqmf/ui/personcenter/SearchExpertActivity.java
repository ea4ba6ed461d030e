/*
 * Shows search results for the keyword passed in the "content" extra as an expandable list, with
 * consultants in group 0 and voice topics in group 1. initData reads the user token from shared
 * preferences and asks SearchExpertPresenter for both searches. onSuccess stores whichever
 * response arrives and posts message 1, whose handler collapses and re-expands both groups to
 * redraw them. Tapping a child opens ConsultantInfoActivity or VoiceInfoActivity with the matching
 * id, and touching the search box reopens SearchActivity and closes this page.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.SearchExpertAdapter;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.bean.home.VoiceResp;
import cn.talreren.qqmf.biz.personcenter.SearchExpertPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.SystemInfoUtils;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果中的专家页面
 */

public class SearchExpertActivity extends BaseActivity {

	private SearchExpertPresenter searchExpertPresenter;
	private ExpandableListView expandableListView;
	private SearchExpertAdapter searchExpertAdapter;
	/**
	 * Data for group 0; replaced by each successful ConsultantResp.
	 */
	private List<ConsultantBean> consultantBeanList;
	/**
	 * Data for group 1; replaced by each successful VoiceResp.
	 */
	private List<VoiceBean> voiceBeanList;
	/**
	 * Search keyword from the launching intent; null if the extra was not set, and sent unchanged
	 * to both searches and the retry.
	 */
	private String content;
	/**
	 * Set only in initData; the retry listener reads it too, so a retry depends on initData having
	 * run first.
	 */
	private EBSharedPrefManager manager;
	
	private EditText editText;
	
	/**
	 * Bound to the thread that creates the activity; message 1 is posted whenever either result
	 * list is replaced.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Collapsing and then expanding both groups makes the list rebuild their child
				// rows, which is the only refresh the voice branch of onSuccess triggers.
				expandableListView.collapseGroup(0);
				expandableListView.collapseGroup(1);
				expandableListView.expandGroup(0);
				expandableListView.expandGroup(1);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Never returns null: it creates an empty list on first use, and again if a response stored a
	 * null list; getTopics does the same for topics.
	 */
	public List<ConsultantBean> getUsers() {
		if (consultantBeanList == null) {
			consultantBeanList = new ArrayList<ConsultantBean>();
		}
		return consultantBeanList;
	}
	
	public List<VoiceBean> getTopics() {
		if (voiceBeanList == null) {
			voiceBeanList = new ArrayList<VoiceBean>();
		}
		return voiceBeanList;
	}

	
	private View view_failed,view_nolist;
	private TextView tv_try;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity或fragment pause/stop/destroy时，做如下处理
		if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
			Glide.with(this).pauseRequests();
		}
		
		if (handler != null) {
			// Drops any pending message 1, so the handler does not touch the list after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchExpertActivity");
		MobclickAgent.onResume(this);
		
		TCAgent.onPageStart(this, "SearchExpertActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchExpertActivity");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "SearchExpertActivity");
	}
	
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keyword, layout and presenter are all ready before super.onCreate, so code the base
		// class runs from there already finds them.
		setContentView(R.layout.activity_searchexpert);
		content = getIntent().getStringExtra("content");
		System.out.println("contentcontentcontentcontent-=-="+content);
		searchExpertPresenter = new SearchExpertPresenter();	
		presenter = searchExpertPresenter;
		searchExpertPresenter.attachView(this);
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onError(String errorMsg, String code) {
		
	}

	@Override
	public void onSuccess(Object response) {
		if(response instanceof ConsultantResp){
			ConsultantResp consultantResp = (ConsultantResp) response;
			if(consultantResp.getErrcode()==0){
				consultantBeanList = consultantResp.getSpecialists();
				System.out.println("专家列表====="+consultantBeanList.toString());
				searchExpertAdapter.notifyDataSetChanged();
				// Posted instead of run inline, so the regroup happens after this callback
				// returns.
				handler.sendEmptyMessage(1);
			}
		}else if(response instanceof VoiceResp){
			VoiceResp voiceResp = (VoiceResp)response;
			if(voiceResp!=null&&voiceResp.getErrcode()==0){
				voiceBeanList = voiceResp.getVoices();
				handler.sendEmptyMessage(1);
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
		searchExpertAdapter = new SearchExpertAdapter(SearchExpertActivity.this);
		
		tv_try = findViewById(R.id.webview_failed_tv_try);
		
		view_failed = findViewById(R.id.activity_searchexpert_include_failed);
		view_nolist = findViewById(R.id.activity_searchexpert_include_nolist);
		
		iv_back = findViewById(R.id.activity_searchexpert_iv_back);
		
		editText = findViewById(R.id.activity_searchexpert_et);
		
		expandableListView  = findViewById(R.id.expand_list);
		expandableListView.setAdapter(searchExpertAdapter);
		
		getLayoutInflater().inflate(R.layout.activity_wallet, null);
	}

	@Override
	public void initListeners() {
		// Removes the default expand arrow; together with the group listener returning true,
		// tapping a header never collapses a group.
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView,
					View view, int groupPosition, long id) {
				//分组父item点击事件
				//返回true表示消费点击，分组不会被折叠
				return true;
			}
		});
		
		//父item下的子item点击事件
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				System.out.println("groupPosition==="+groupPosition+"childPosition==="+childPosition);
				// Any group other than 0 is treated as the topic group.
				if(groupPosition==0){
					// childPosition must fall inside consultantBeanList; only a null entry at that
					// index is skipped.
					if (consultantBeanList.get(childPosition)!=null) {
						MobclickAgent.onEvent(SearchExpertActivity.this, MobclickAgentBurying.SEARCH_RESULT_CONSULTANT_CLICK);
						Bundle bundle = new Bundle();
						bundle.putString("specialist_id",consultantBeanList.get(childPosition).getSpecialist_id());
						startActivity(ConsultantInfoActivity.class, bundle);
					}
				}else{
					if(voiceBeanList.get(childPosition)!=null){
						MobclickAgent.onEvent(SearchExpertActivity.this, MobclickAgentBurying.SEARCH_RESULT_TOPIC_CLICK);
						Bundle bundle = new Bundle();
						bundle.putString("voice_id", voiceBeanList.get(childPosition).getVoice_id());
						startActivity(VoiceInfoActivity.class,bundle);
					}
				}
				// Returning false reports the child click as not consumed to the list view.
				return false;
			}
		});
		
		//重试
		tv_try.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Repeats only the consultant search; topics are not fetched again.
				searchExpertPresenter.searchExpert("keywords",content,"user_token",manager.getKDPreferenceUserInfo().getString("user_token",""));
			}
		});
		
		//返回
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish(SearchExpertActivity.this);
			}
		});
		
		//编辑框点击事件
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Only the press starts navigation, but every other touch action is swallowed too,
				// because the listener always returns true.
				if (event.getAction() == MotionEvent.ACTION_DOWN)  
		        {  
					EditText et = ((EditText)v);
		            final int inputType = et.getInputType();// Backup the input type  
		            // While the input type is TYPE_NULL the EditText handles the press without
		            // requesting the soft keyboard. The original type is then restored and the
		            // cursor moved to the end.
		            et.setInputType(InputType.TYPE_NULL); // Disable standard keyboard  
		            et.onTouchEvent(event);              // Call native handler  
		            et.setInputType(inputType);  
		            et.setSelection(et.getText().length());  
		            
		            // The box on this page only leads back to SearchActivity, and this result page
		            // finishes so it is not kept behind it.
		            startActivity(SearchActivity.class,null);
		            finish();
		            
		        }  
				
				return true;
			}
		});
	}

	@Override
	public void initData() {
		// manager must be set before both searches, because each reads user_token from its
		// user-info preferences.
		manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
		searchExpertPresenter.searchExpert("keywords",content,"user_token",manager.getKDPreferenceUserInfo().getString("user_token",""));
		// Unlike the consultant search, the topic search also sends the app version code as
		// "appver".
		searchExpertPresenter.searchTopic("keywords", content,"user_token", manager.getKDPreferenceUserInfo().getString("user_token", ""),"appver",SystemInfoUtils.getAppVersionCode(SearchExpertActivity.this)+"");
		// Puts the searched keyword in the box after both requests are issued.
		editText.setText(content);
	}
	
	@Override
	public void setHeader() {
		super.setHeader();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The header back button reports SEARCH_BACK_CLICK before closing; super.onClick still
		// runs afterwards for every view.
		case R.id.ll_back:
			MobclickAgent.onEvent(SearchExpertActivity.this, MobclickAgentBurying.SEARCH_BACK_CLICK);
			finish();
			break;

		default:
			break;
		}
		
		super.onClick(v);
	}

	
}
