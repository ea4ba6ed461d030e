/*
 * Shows a web page whose address is the url_contents of the first Config row in the local xUtils
 * database, inside a ProgressWebView, and shows a failure layout with a retry button when there is
 * no network. initViews finds the views and opens the database, and initListeners and initData
 * rely on those fields being set. initData configures the web view and does the first load, and
 * the retry button repeats that load. Any navigation away from the configured page is caught in
 * onPageStarted and opened in WebViewActivity instead. onResume and onPause report page start and
 * end to Umeng analytics.
 */
package cn.talreren.qqmf.ui.personcenter.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.ui.base.BaseFragment;
import cn.talreren.qqmf.ui.personcenter.WebViewActivity;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.util.ProgressWebView;
import cn.talreren.qqmf.util.QQMFdb;

import com.umeng.analytics.MobclickAgent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 锦囊
 */

public class StrategyFragment extends BaseFragment {
    /**
     * The web view and the failure layout are shown one at a time: each load path makes one
     * VISIBLE and the other GONE.
     */
    private ProgressWebView progressWebView;
    private View view_failed;
    private TextView tv_try;

    /**
     * Opened in initViews and queried again on every load, so each load uses whatever the first
     * Config row holds at that moment.
     */
    private DbManager dbManager;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StrategyFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StrategyFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_strategy, container, false);
    }

    @Override
    public void onError(String errorMsg, String code) {

    }

    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initViews() {
        // getView() returns the layout inflated in onCreateView, so these lookups need that view
        // to exist already.
        progressWebView = (ProgressWebView) getView().findViewById(R.id.fragment_starategy_wv);
        view_failed = getView().findViewById(R.id.fragment_starategy_include);
        tv_try = (TextView) getView().findViewById(R.id.webview_failed_tv_try);
//连接数据库
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        dbManager = x.getDb(daoConfig);
    }

    @Override
    public void setHeader() {

    }

    @Override
    public void initListeners() {
        /**
         * 当加载失败的时候呈现的刷新页面
         */
        tv_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the network check and load from the end of initData, so a retry behaves
                // the same as the first open.
                if (IsNetWork.isNetworkConnected(getActivity())) {
                    view_failed.setVisibility(View.GONE);
                    progressWebView.setVisibility(View.VISIBLE);
                    try {
                        Config config = dbManager.findFirst(Config.class);
                        progressWebView.loadUrl(config.getUrl_contents());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressWebView.setVisibility(View.GONE);
                    view_failed.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {

        progressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                try {
                    Config config = dbManager.findFirst(Config.class);
                    // Any page start whose URL differs from the configured one is treated as
                    // leaving the page. Example: the configured page is A and a link to B is
                    // tapped, so onPageStarted(B) opens WebViewActivity with "url" set to B and
                    // then reloads A. That reload calls onPageStarted(A), which matches and is let
                    // through, so the redirect does not loop.
                    if (!url.equals(config.getUrl_contents())) {
                        if (IsNetWork.isNetworkConnected(getActivity())) {


                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            startActivity(WebViewActivity.class, bundle);
                            progressWebView.loadUrl(config.getUrl_contents());
                            // clearCache(true) also deletes the disk cache files, in addition to
                            // the no-cache mode set in the settings below.
                            progressWebView.clearCache(true);


                        } else {
                            // When offline, no activity is started and the web view is not sent
                            // back to the configured page; only a short toast appears.
                            Toast.makeText(getActivity(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (DbException e) {
                }

            }


            /**
             * 页面加载完成时的回调
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            /**
             * 页面加载资源时的回调
             */
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if (!url.contains(".png")) {
                    if (url.contains(".jpg")) {
                    }
                }
            }
        });
        WebSettings webSettings = progressWebView.getSettings();
        // Appends a marker to the platform's default user agent rather than replacing it, so pages
        // receive both strings.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " qmapp");
        webSettings.setJavaScriptEnabled(true);
                /*设置使支持缩放*/
        webSettings.setSupportZoom(true);
                /*设置自适应屏幕，两者合用*/
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // setMixedContentMode exists only from Lollipop (API 21), so the guard keeps older devices
        // from calling it. Always-allow lets an HTTPS page load HTTP resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        /*隐藏滚动条*/
        progressWebView.setVerticalScrollBarEnabled(false);
        progressWebView.setHorizontalScrollBarEnabled(false);
        /*隐藏系统自带的缩放工具*/
        webSettings.setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
//获取标题
        progressWebView.setTitleListener(new ProgressWebView.GetTitle() {
            @Override
            public void getTitle(String title) {
            }
        });

        // First load: with a connection the configured page is shown, and otherwise only the
        // failure view with its retry button.
        if (IsNetWork.isNetworkConnected(getActivity())) {
            view_failed.setVisibility(View.GONE);
            progressWebView.setVisibility(View.VISIBLE);
            try {
                Config config = dbManager.findFirst(Config.class);
                progressWebView.loadUrl(config.getUrl_contents());
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            progressWebView.setVisibility(View.GONE);
            view_failed.setVisibility(View.VISIBLE);
        }
    }


}
