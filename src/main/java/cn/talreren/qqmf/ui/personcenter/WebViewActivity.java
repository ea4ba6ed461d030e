package cn.talreren.qqmf.ui.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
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

public class WebViewActivity extends BaseActivity {

    private WebViewPresenter webViewPresenter;
    private ProgressWebView progressWebView;
    private View view_failed;
    private TextView tv_try;
    /**
     * Set to false while the initial URL is starting to load and to true when any other URL
     * starts.
     */
    private boolean flag;
    /**
     * May be null when the extra is absent; in that case nothing is ever loaded.
     */
    private String url;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebViewActivity"); //统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "WebViewActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebViewActivity");    //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "WebViewActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("url");
        if (url != null) {
            System.out.println("urlssssssss" + url);

        }
        webViewPresenter = new WebViewPresenter();
        super.presenter = webViewPresenter;
        webViewPresenter.attachView(this);
        // The URL and the presenter are set before the base onCreate so they are ready when setup
        // runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onError(String errorMsg, String code) {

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
        flag = true;
        progressWebView = findViewById(R.id.activity_webview_wv);
        view_failed = findViewById(R.id.activity_webview_include);
        tv_try = findViewById(R.id.webview_failed_tv_try);
    }

    @Override
    public void initListeners() {
        tv_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks the network again and reloads the initial URL, not the page that
                // failed.
                if (IsNetWork.isNetworkConnected(WebViewActivity.this)) {
                    view_failed.setVisibility(View.GONE);
                    progressWebView.setVisibility(View.VISIBLE);
                    if (url != null) {
                        progressWebView.loadUrl(url);
                    }
                } else {
                    progressWebView.setVisibility(View.GONE);
                    view_failed.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setHeader() {
        super.setHeader();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back moves through the WebView history and closes the screen only when there is
                // no earlier page.
                if (progressWebView != null && progressWebView.canGoBack()) {
                    progressWebView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    public void initData() {
        progressWebView.setTitleListener(new ProgressWebView.GetTitle() {
            @Override
            public void getTitle(String pageTitle) {
                System.out.println("title标题===" + title);
                // Each new page title replaces the header title.
                title.setText(pageTitle);
            }
        });
        WebSettings settings = progressWebView.getSettings();
        String ua = settings.getUserAgentString();
        // The " qmapp" suffix lets pages tell they are shown inside this app.
        settings.setUserAgentString(ua + " qmapp");
        //设置WebView属性, 能够执行Javascript脚本
        //支持本地的Js
        settings.setJavaScriptEnabled(true);//应用可以有 JavaScript
        // 设置是否支持缩放
        settings.setSupportZoom(true);

        /* 设置WebView 自适应屏幕大小 */
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);//使用广阔的视图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        }
        progressWebView.setVerticalScrollBarEnabled(false);//垂直滑动条是否显示，true为显示，false为不显示

        progressWebView.setHorizontalScrollBarEnabled(false);//关闭水平滚动条的显示

        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        progressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url + "==================啊啊啊啊啊啊啊啊啊啊啊");

                boolean result = true;
                if (url.startsWith("qm://")) {
                    String[] urlParts = url.split("\\?");
                    if (urlParts.length > 1 && urlParts[1] != null) {
                        System.out.println(urlParts[0] + "=============" + urlParts[1]);
                        // Malformed Base64 or JSON gives null, and the link is not taken.
                        byte[] decoded;
                        try {
                            decoded = Base64.decode(urlParts[1], Base64.DEFAULT);
                        } catch (IllegalArgumentException e) {
                            decoded = null;
                        }
                        if (decoded != null) {
                            String json = new String(decoded);
                            if (json != null) {
                                //拿到的base64解析后的字符串
                                System.out.println("base64解析后" + json);
                                //整页链接对象
                                WholeLink wholeLink;
                                try {
                                    // Gson returns null for empty input, which is treated the same
                                    // as a parse failure.
                                    wholeLink = new Gson().fromJson(json, WholeLink.class);
                                } catch (JsonSyntaxException e) {
                                    wholeLink = null;
                                }
                                if (wholeLink != null) {
                                    // A parsed link with neither known prefix still returns true,
                                    // so it is consumed and nothing happens.
                                    if (url.startsWith("qm://open.browser.act")) {
                                        //使用手机默认浏览器打开页面链接
                                        Uri content_url = wholeLink.getUrl() == null ? null : Uri.parse(wholeLink.getUrl());
                                        String scheme = content_url == null ? null : content_url.getScheme();
                                        // Only http and https addresses reach the browser; any
                                        // other scheme, or a missing URL, is consumed without
                                        // action.
                                        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                                            Intent intent = new Intent();
                                            intent.setAction(android.content.Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                    } else if (url.startsWith("qm://share.review.act")) {
                                        //弹出分享窗口
                                        setWholeLink(wholeLink);
                                        showShareDialog();
                                    }


                                } else {
                                    result = false;
                                }
                            } else {
                                result = false;
                            }

                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Compares against the initial URL, not against the previous page.
                if (url.equals(WebViewActivity.this.url)) {

                    flag = false;

                } else {
                    flag = true;

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Image loading is switched on once the page has finished.
                progressWebView.getSettings().setLoadsImagesAutomatically(true);
            }


            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                if (!url.contains(".png")) {
                }

                if (url.contains(".jpg")) {
                }


            }

        });

        // With no network the WebView is hidden and the failure view with its retry button is
        // shown.
        if (IsNetWork.isNetworkConnected(this)) {
            view_failed.setVisibility(View.GONE);
            progressWebView.setVisibility(View.VISIBLE);
            if (url != null) {
                progressWebView.loadUrl(url);
            }
        } else {
            progressWebView.setVisibility(View.GONE);

            view_failed.setVisibility(View.VISIBLE);
        }

    }
}
