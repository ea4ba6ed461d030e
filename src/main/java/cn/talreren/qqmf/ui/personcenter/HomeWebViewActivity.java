package cn.talreren.qqmf.ui.personcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.WholeLink;
import cn.talreren.qqmf.biz.personcenter.WebViewPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.util.ProgressWebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class HomeWebViewActivity extends BaseActivity {
	private WebViewPresenter webViewPresenter;
	private ProgressWebView progressWebView;
	private String url;
	private View view_failed;
	private TextView tv_try;
	/**
	 * This field is created in initViews and then filled field by field from JavaScript bridge
	 * calls. Those calls arrive on a WebView background thread, not the UI thread.
	 */
	private WholeLink wholeLink;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeWebViewActivity");  //统计页面
		MobclickAgent.onResume(this);          //统计时长
		TCAgent.onPageStart(this, "HomeWebViewActivity");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeWebViewActivity"); // 手动统计页面结束
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "HomeWebViewActivity");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		// The URL is read before super.onCreate. When it is null, no page is ever loaded, even
		// when the network is available.
		url= getIntent().getStringExtra("url");
		if(url!=null){
			System.out.println("urlssssssss"+url);
		}
		presenter=webViewPresenter=new WebViewPresenter();
		webViewPresenter.attachView(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onError(String errorMsg, String code) {

	}

	@Override
	public void onSuccess(Object entity) {

	}

	@Override
	public void showLoading() {
		if(pd!=null){
			pd.show();
		}
	}

	@Override
	public void hideLoading() {
		if(pd!=null){
			pd.dismiss();
		}
	}

	@Override
	public void initViews() {
		wholeLink=new WholeLink();//分享对话框需要的信息载体
		progressWebView = findViewById(R.id.activity_webview_wv);
		view_failed = findViewById(R.id.activity_webview_include);
		tv_try = findViewById(R.id.webview_failed_tv_try);
	}

	@Override
	public void initListeners() {
		// Connectivity is checked again on each retry tap, using the same show/hide and load steps
		// as the end of initData.
		tv_try.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("11111111");
				if(IsNetWork.isNetworkConnected(HomeWebViewActivity.this)){
					System.out.println("2222222222"+url);
					view_failed.setVisibility(View.GONE);
					progressWebView.setVisibility(View.VISIBLE);
					if(url!=null){
						progressWebView.loadUrl(url);
					}
				}else{
					System.out.println("33333333333");
					progressWebView.setVisibility(View.GONE);
					view_failed.setVisibility(View.VISIBLE);

				}
			}
		});
	}
	@Override
	public void setHeader() {
		super.setHeader();
		// This replaces the base back-button behaviour. Only when the web view has no history left
		// does the activity finish.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 *  如果网页可以返回就在网页内返回
				 *  否则关闭页面
				 */
				if(progressWebView!=null&&progressWebView.canGoBack()){
					progressWebView.goBack();
				}else{

					finish();
				}

			}
		});
		iv_right.setVisibility(View.VISIBLE);
	}
	@Override
	@SuppressLint("JavascriptInterface")
	public void initData() {
		// The header text is updated from each page's own title as the ProgressWebView reports it.
		progressWebView.setTitleListener(new ProgressWebView.GetTitle() {
			@Override
			public void getTitle(String pageTitle) {
				System.out.println("title标题==="+title);
				title.setText(pageTitle);
			}
		});
		WebSettings webSettings = progressWebView.getSettings();
		String androidUserAgent = webSettings.getUserAgentString();
		// Appends " qmapp" to the default user agent, so every request from this view carries that
		// marker.
		webSettings.setUserAgentString(androidUserAgent+" qmapp");
		// 启动js 脚本，获取分享时的标题等信息，
		webSettings.setJavaScriptEnabled(true);
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 缩放比例适应手机
		webSettings.setLoadWithOverviewMode(true);
		// 将图片调整到适应webview的大小
		webSettings.setUseWideViewPort(true);
		// The bridge name "java_obj" must match the window.java_obj references in the scripts
		// injected in onPageFinished, or those calls reach nothing.
		progressWebView.addJavascriptInterface(
				new InJavaScriptLocalObj(), "java_obj");// 注册供JS调用的对象

		//设置不显示垂直滚动的条
		progressWebView.setVerticalScrollBarEnabled(false);
		progressWebView.setHorizontalScrollBarEnabled(false);//设置不显示水平滚动条

		//不显示内置的缩放控件
		webSettings.setBuiltInZoomControls(false);
		//关闭webview中缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//允许https页面加载http上的图片等资源，仅android 5.0及以上需要
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		progressWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url + "==================啊啊啊啊啊啊啊啊啊啊啊");
				if (url.startsWith("qm://")) {
					/**
					 * qm:// 链接的参数部分是base64编码的json，
					 * 解析后用于打开浏览器或显示分享界面
					 */
					String[] split = url.split("\\?");
					if (split.length > 1 && split[1] != null) {
						System.out.println(split[0]+"============="+split[1]);
						byte[] decoded;
						try {
							decoded = Base64.decode(split[1], Base64.DEFAULT);
						} catch (IllegalArgumentException e) {
							decoded = null;
						}
						if (decoded != null) {
							String json = new String(decoded);
							if (json != null) {
								System.out.println("base64解析后" + json);
								Gson gson = new Gson();
								WholeLink pageLink;
								try {
									// Invalid JSON is turned into null instead of crashing, and
									// takes the same false path.
									pageLink = gson.fromJson(json, WholeLink.class);
								} catch (JsonSyntaxException e) {
									pageLink = null;
								}
								if (pageLink != null) {
									if (url.startsWith("qm://open.browser.act") && pageLink.getUrl() != null) {
										Intent viewIntent = new Intent();
										viewIntent.setAction(Intent.ACTION_VIEW);
										viewIntent.setData(Uri.parse(pageLink.getUrl()));
										startActivity(viewIntent);
									} else if (url.startsWith("qm://share.review.act")) {
										// The page-supplied link is handed to setWholeLink before
										// showShareDialog is called.
										setWholeLink(pageLink);
										showShareDialog();
									}
									return true;
								}else{
									return false;
								}
							}else{
								return false;
							}
						}else{
							return false;
						}
					}else{
						return false;
					}
				} else if (url.startsWith("tel:")) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
					return true;
				} else {
					return  false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Each loadUrl runs one script that reads the content attribute of one meta tag by
				// id. If a tag is missing, querySelector yields null and the script throws inside
				// the page. That bridge call is skipped, and the matching wholeLink field keeps
				// its previous value.
				progressWebView.getSettings().setLoadsImagesAutomatically(true);
				// 页面加载完成后，读取分享所需的meta信息
				view.loadUrl("javascript:window.java_obj.showTitle(document.querySelector" + "('meta[id=\"sns-share-title\"]').getAttribute('content'));");
				view.loadUrl("javascript:window.java_obj.showDescription(document.querySelector" + "('meta[id=\"sns-share-description\"]').getAttribute('content'));");
				view.loadUrl("javascript:window.java_obj.showLink(document.querySelector" + "('meta[id=\"sns-share-link\"]').getAttribute('content'));");
				view.loadUrl("javascript:window.java_obj.showImage(document.querySelector" + "('meta[id=\"sns-share-img\"]').getAttribute('content'));");

				super.onPageFinished(view, url);
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});

		// The first load uses the same connectivity check as the retry button.
		if(IsNetWork.isNetworkConnected(this)){
			view_failed.setVisibility(View.GONE);
			progressWebView.setVisibility(View.VISIBLE);
			if(url!=null){
				progressWebView.loadUrl(url);
			}
		}else{
			progressWebView.setVisibility(View.GONE);
			view_failed.setVisibility(View.VISIBLE);
		}
	}


	public final class InJavaScriptLocalObj {

		@JavascriptInterface
		public void showSource(String html) {
			System.out.println("====>html=" + html);
		}

		@JavascriptInterface
		public void showDescription(String str) {
			System.out.println("====>description=" + str);
			wholeLink.setDesc(str);
		}

		@JavascriptInterface
		public void showTitle(String str) {
			System.out.println("====>title=" + str);
			wholeLink.setTitle(str);
		}

		@JavascriptInterface
		public void showLink(String str) {
			System.out.println("====>link=" + str);
			wholeLink.setLink(str);
		}

		@JavascriptInterface
		public void showImage(String str) {
			System.out.println("====>image=" + str);
			wholeLink.setImage(str);
			setWholeLink(wholeLink);

		}
	}
}
