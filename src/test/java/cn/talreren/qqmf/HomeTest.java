/*
 * Exercises the home tab, the experts list, search with its history, the city picker and the web
 * screens under Robolectric. Each test signs in, then drives views directly and checks the intents
 * each screen queues, building the next activity by hand from such an intent only where a result
 * has to come back. The web tests take the WebViewClient from the shadow WebView and call it with
 * app links made by link. network switches the shadow ConnectivityManager between a saved
 * connection and none.
 */
package cn.talreren.qqmf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Backend;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.ui.personcenter.ExpertActivity;
import cn.talreren.qqmf.ui.personcenter.HomeWebViewActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.ui.personcenter.SearchActivity;
import cn.talreren.qqmf.ui.personcenter.SearchCityActivity;
import cn.talreren.qqmf.ui.personcenter.SearchExpertActivity;
import cn.talreren.qqmf.ui.personcenter.VoiceInfoActivity;
import cn.talreren.qqmf.ui.personcenter.WebViewActivity;
import cn.talreren.qqmf.view.AdvDialog;
import cn.talreren.qqmf.view.ShareDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Page the contents tab must load once online. It must still be the last loaded page after a
     * link inside it is intercepted.
     */
    private static final String CONTENTS = "http://api.qqmf.test/pages/contents";

    @Test
    public void homeShowsAdsTopicsAndConsultantsAndOpensThem() {
        MainActivity main = signIn("13800000001");
        ListView list = homeList(main);
        // The home page yields 8 consultant rows, counted without headers through rows, and 10
        // topic views in the header.
        waitFor(() -> rows(list).getCount() == 8 && topics(main).getChildCount() == 10);
        assertEquals("王建国", text(rows(list).getView(0, null, list), R.id.expert_item_tv_name));
        assertEquals("首套房怎么选才不后悔", text(topics(main).getChildAt(0), R.id.home_topic_item_topic));
        // Opening home also shows an AdvDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdvDialog);

        topics(main).getChildAt(0).performClick();
        assertEquals("3001", nextIntent(main, VoiceInfoActivity.class).getStringExtra("voice_id"));
        // Item positions include the header views. With h headers, position h + 1 is the second
        // consultant row, the one for 1002.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals("1002", nextIntent(main, ConsultantInfoActivity.class).getStringExtra("specialist_id"));

        View banner = header(list).findViewById(R.id.home_header_iv_banner);
        // The banner only becomes visible once its ad has loaded, and only then is it clicked.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        HomeWebViewActivity web = next(main, HomeWebViewActivity.class);
        WebView wv = findWebView(web.getWindow().getDecorView());
        assertEquals("http://api.qqmf.test/pages/article1", shadowOf(wv).getLastLoadedUrl());
        // a link the app can't read, or one with no address, opens nothing
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // false means the WebView loads the link itself, which happens when the payload is not
        // JSON. true means the client consumed it, which happens for valid JSON with no url,
        // although nothing starts.
        assertFalse(client.shouldOverrideUrlLoading(wv, link("open.browser.act", "not json")));
        assertTrue(client.shouldOverrideUrlLoading(wv, link("open.browser.act", "{}")));
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void homePagingLoadsTheNextPageAndRefreshStartsOver() {
        MainActivity main = signIn("13800000001");
        ListView list = homeList(main);
        waitFor(() -> rows(list).getCount() == 8);
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.fragment_home_listView);
        // Pulling with true asks for the next page, page=1. The row count stays at 8 afterwards.
        pull(ptr, true);
        waitFor(() -> requests("/app/specialist ", "page=1") == 1);
        assertEquals(8, rows(list).getCount());
        pull(ptr, false);
        // the first page again, in place of the old rows
        waitFor(() -> requests("/app/specialist ", "page=0") == 2 && rows(list).getCount() == 8);
    }

    @Test
    public void allExpertsFilterByTagPageAndOpenAConsultant() {
        MainActivity main = signIn("13800000001");
        waitFor(() -> rows(homeList(main)).getCount() == 8);
        header(homeList(main)).findViewById(R.id.home_header_tv_expert).performClick();
        ExpertActivity experts = next(main, ExpertActivity.class);
        ListView list = ((PullToRefreshListView) experts.findViewById(R.id.activity_expert_listView)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 7);
        // The third tag label is read before it is clicked. Clicking it filters the list from 7
        // rows down to 3.
        assertEquals("贷款", text(experts, R.id.activity_expert_tv_sign3));

        click(experts, R.id.activity_expert_tv_sign3);
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals("李芳", text(rows(list).getView(0, null, list), R.id.expert_item_tv_name));

        // a tag past the fourth, from the "更多" pop-up, takes over label 2
        click(experts, R.id.activity_expert_header_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.homesign_pop_gridview);
        // Clicks the label inside the sixth cell of the pop-up grid, at position 5.
        grid.getAdapter().getView(5, null, grid).findViewById(R.id.homesign_pop_item_tv).performClick();
        idle();
        assertEquals("装修", text(experts, R.id.activity_expert_tv_sign2));
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("陈静", text(rows(list).getView(0, null, list), R.id.expert_item_tv_name));

        pull((PullToRefreshListView) experts.findViewById(R.id.activity_expert_listView), true);
        waitFor(() -> requests("/app/specialist ", "page=1") == 1);
        // The next-page request keeps the chosen tag, and the filtered list gains no rows.
        assertTrue(lastRequest("/app/specialist ").contains("tag=装修"));
        assertEquals(1, rows(list).getCount());

        // Position getHeaderViewsCount() is the first consultant row, since the headers come
        // before it.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("1005", nextIntent(experts, ConsultantInfoActivity.class).getStringExtra("specialist_id"));
    }

    @Test
    public void searchByKeywordListsConsultantsAndTopicsAndOpensThem() {
        MainActivity main = signIn("13800000001");
        SearchActivity search = openSearch(main);
        type(search, R.id.activity_search_et, "学区");
        enter(search);
        // Enter finishes SearchActivity and starts SearchExpertActivity with the keyword.
        assertTrue(search.isFinishing());
        SearchExpertActivity results = next(search, SearchExpertActivity.class);
        ExpandableListView list = (ExpandableListView) results.findViewById(R.id.expand_list);
        waitFor(() -> results.getUsers().size() == 3 && results.getTopics().size() > 0);
        assertEquals("王建国", results.getUsers().get(0).getNickname());

        // Group 0 holds consultants and group 1 topics. Child 1 of group 0 is consultant 1003.
        clickChild(list, 0, 1);
        assertEquals("1003", nextIntent(results, ConsultantInfoActivity.class).getStringExtra("specialist_id"));
        clickChild(list, 1, 0);
        assertEquals(results.getTopics().get(0).getVoice_id(),
                nextIntent(results, VoiceInfoActivity.class).getStringExtra("voice_id"));
    }

    @Test
    public void searchHistoryHotTagsEmptyKeywordAndClear() {
        MainActivity main = signIn("13800000001");
        SearchActivity search = openSearch(main);
        // The delete row stays hidden while the history is empty.
        assertEquals(View.GONE, search.findViewById(R.id.activity_search_rel_delete).getVisibility());
        // an empty keyword is ignored
        type(search, R.id.activity_search_et, "   ");
        drain(search);
        enter(search);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
        type(search, R.id.activity_search_et, "学区");
        enter(search);
        assertEquals("学区", nextIntent(search, SearchExpertActivity.class).getStringExtra("content"));

        // a hot tag searches and is remembered; history shows the newest first
        search = openSearch(main);
        // The keyword searched above is now the only history entry.
        assertEquals(1, history(search).getCount());
        TextView tag = (TextView) ((android.view.ViewGroup) search.findViewById(R.id.tag_cloud_view)).getChildAt(1);
        // Child 1 of the tag cloud is the hot tag "首付".
        assertEquals("首付", tag.getText().toString());
        tag.performClick();
        assertEquals("首付", nextIntent(search, SearchExpertActivity.class).getStringExtra("content"));

        search = openSearch(main);
        type(search, R.id.activity_search_et, "学区");
        enter(search);
        nextIntent(search, SearchExpertActivity.class);
        search = openSearch(main);
        ListView history = (ListView) search.findViewById(R.id.activity_search_listview);
        assertEquals(2, history(search).getCount());
        // Searches went "学区", "首付", "学区", yet the history holds two entries with "首付" at index 0.
        // The repeated keyword is not added again and keeps its old place.
        assertEquals("首付", text(history(search).getView(0, null, history), R.id.item_history_tv));
        assertEquals("学区", text(history(search).getView(1, null, history), R.id.item_history_tv));
        history(search).getView(1, null, history).findViewById(R.id.item_history_tv).performClick();
        assertEquals("学区", nextIntent(search, SearchExpertActivity.class).getStringExtra("content"));

        search = openSearch(main);
        click(search, R.id.activity_search_iv_delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, history(search).getCount());
        assertEquals(View.GONE, search.findViewById(R.id.activity_search_rel_delete).getVisibility());
        search = openSearch(main);
        assertEquals(0, history(search).getCount());
    }

    @Test
    public void pickACityReturnsItToTheCaller() {
        MainActivity main = signIn("13800000001");
        // The city picker is reached from the bargain tab, so that tab is selected first.
        click(main, R.id.activity_main_tab_bargain);
        idle();
        click(main, R.id.fragment_bargain_linear_city);
        Intent request = nextIntent(main, SearchCityActivity.class);
        SearchCityActivity city = Robolectric.buildActivity(SearchCityActivity.class, request).setup().get();
        GridView grid = (GridView) city.findViewById(R.id.activity_searchcity_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 5);
        // The grid holds 5 cities. Position 1 must come back as "上海" with RESULT_OK.
        grid.performItemClick(null, 1, 0);
        assertTrue(city.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals("上海", result.getStringExtra("city"));

        // Feeding the result back to main under the original request makes the bargain tab show
        // the picked city.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        assertEquals("上海", text(main, R.id.fragment_bargain_tv_city));
    }

    @Test
    public void contentsTabShowsContentsPageOfflineShowsRetry() {
        MainActivity main = signIn("13800000001");
        // The network goes off before the tab opens, so the first load shows the retry view and
        // loads no URL.
        network(false);
        click(main, R.id.activity_main_tab_strategy);
        idle();
        View failed = main.findViewById(R.id.fragment_starategy_include);
        WebView wv = (WebView) main.findViewById(R.id.fragment_starategy_wv);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, wv.getVisibility());
        assertEquals("点击重试", text(failed, R.id.webview_failed_tv_try));
        assertNull(shadowOf(wv).getLastLoadedUrl());

        network(true);
        failed.findViewById(R.id.webview_failed_tv_try).performClick();
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, wv.getVisibility());
        // A retry while online hides the failure view, shows the WebView and loads the contents
        // page.
        assertEquals(CONTENTS, shadowOf(wv).getLastLoadedUrl());

        // a link in the contents page opens in WebViewActivity; offline it only says so
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // This client intercepts links in onPageStarted. It starts WebViewActivity with the URL,
        // and the contents page stays the last loaded.
        client.onPageStarted(wv, "http://api.qqmf.test/pages/article2", null);
        assertEquals("http://api.qqmf.test/pages/article2", nextIntent(main, WebViewActivity.class).getStringExtra("url"));
        assertEquals(CONTENTS, shadowOf(wv).getLastLoadedUrl());
        network(false);
        drain(main);
        client.onPageStarted(wv, "http://api.qqmf.test/pages/article1", null);
        // While offline, the same link only toasts and starts nothing.
        assertEquals("网络不给力，请稍后重试", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void webPageLinksOpenTheBrowserAndTheShareDialog() {
        MainActivity main = signIn("13800000001");
        Intent intent = new Intent(main, WebViewActivity.class).putExtra("url", "http://api.qqmf.test/pages/help");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView wv = (WebView) web.findViewById(R.id.activity_webview_wv);
        assertEquals("http://api.qqmf.test/pages/help", shadowOf(wv).getLastLoadedUrl());
        WebViewClient client = shadowOf(wv).getWebViewClient();

        // A consumed browser link starts a browsable ACTION_VIEW intent for the https address from
        // the payload.
        assertTrue(client.shouldOverrideUrlLoading(wv, link("open.browser.act", "{\"url\":\"https://www.example.org/a\"}")));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://www.example.org/a", browser.getDataString());
        // only http(s) goes to the browser; the link is still consumed
        drain(web);
        assertTrue(client.shouldOverrideUrlLoading(wv, link("open.browser.act", "{\"url\":\"file:///etc/passwd\"}")));
        assertNull(shadowOf(web).getNextStartedActivity());
        // an ordinary link loads in the page, and so does one the app can't read
        assertFalse(client.shouldOverrideUrlLoading(wv, "http://api.qqmf.test/pages/about"));
        // A plain link and a qm link whose query is not Base64 both return false, so the WebView
        // loads them.
        assertFalse(client.shouldOverrideUrlLoading(wv, "qm://open.browser.act?not-base64!"));

        assertTrue(client.shouldOverrideUrlLoading(wv,
                link("share.review.act", "{\"title\":\"好文\",\"desc\":\"d\",\"link\":\"http://api.qqmf.test/pages/article1\"}")));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        share.findViewById(R.id.fenxiang_wechat).performClick();
        // Without WeChat installed, the share button toasts and dismisses the dialog.
        assertEquals("您还未安装微信客户端", lastToast());
        assertFalse(share.isShowing());
    }

    // ---- helpers

    private static String link(String action, String json) {
        return "qm://" + action + "?" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Connection saved when the network is first turned off while one is active. Stays null until
     * then.
     */
    private static android.net.NetworkInfo online;

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current info is saved only when one exists, so two offs in a row keep the original
        // connection for network(true) to restore.
        if (!on && cm.getActiveNetworkInfo() != null) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    private static SearchActivity openSearch(MainActivity main) {
        click(main, R.id.fragment_home_tv_search);
        return next(main, SearchActivity.class);
    }

    private static void enter(SearchActivity search) {
        // Only an ACTION_DOWN enter key event is dispatched, and it is enough to trigger the
        // search.
        search.findViewById(R.id.activity_search_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private static ListAdapter history(SearchActivity search) {
        return ((ListView) search.findViewById(R.id.activity_search_listview)).getAdapter();
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The packed group/child position is turned into the list's flat position, which includes
        // the group rows. performItemClick needs that flat position.
        list.performItemClick(null, flat, 0);
    }

    private static ListView homeList(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.fragment_home_listView)).getRefreshableView();
    }

    /** The list's own rows, without the pull header and the screen's header. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Once headers exist, ListView wraps its adapter in HeaderViewListAdapter. Unwrapping
        // gives the counts and positions of the consultant rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The last header the screen added to the list. */
    private static View header(ListView list) {
        // Header rows come first in the adapter, so the last one sits at getHeaderViewsCount() -
        // 1, e.g. position 1 when there are two headers.
        return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    private static android.view.ViewGroup topics(MainActivity main) {
        return (android.view.ViewGroup) header(homeList(main)).findViewById(R.id.home_header_linear_topic);
    }

    private static WebView findWebView(View v) {
        // Searches depth-first and returns the first WebView found, or null when none is found.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

}
