/*
 * Tests the bargainer tab of MainActivity, the assignment radar (SearchBargainActivity), the city
 * picker, the bargain order list and contract signing. Each test signs in through specialists(),
 * acts on views, then checks the started intents, toasts and the test backend's request log. The
 * helpers stand in for the device: pickCity hands the picker's result back as onActivityResult
 * would, while radar() and close() pause and resume Robolectric's frame clock around the radar's
 * animation. pull() and rows() lay views out on a fixed-size screen so touch drags and row lookups
 * work. The pause is static, so every radar() must be paired with a close().
 */
package cn.talreren.qqmf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.Backend;
import cn.talreren.qqmf.bean.home.BargainOrderBean;
import cn.talreren.qqmf.ui.personcenter.BargainInfoActivity;
import cn.talreren.qqmf.ui.personcenter.BindingPhoneActivity;
import cn.talreren.qqmf.ui.personcenter.ConfirmOrderActivity;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.ui.personcenter.LoginActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.ui.personcenter.OrderActivity;
import cn.talreren.qqmf.ui.personcenter.SearchBargainActivity;
import cn.talreren.qqmf.ui.personcenter.SearchCityActivity;
import cn.talreren.qqmf.ui.personcenter.WebViewActivity;
import cn.talreren.qqmf.ui.personcenter.fragment.BargainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The specialists (砍价师) tab, the assignment radar, bargain orders and signing a contract. */
public class SpecialistsTest extends AppTestBase {

    /**
     * Base address of the test backend, used only to build the expected timeline URL.
     */
    private static final String API = "http://api.qqmf.test";

    @Test
    public void specialistsTabListsBargainersShowsTickerExpandsIntroDialsAndOpensProfile() {
        MainActivity main = specialists();
        final BargainFragment fragment = fragment(main);
        // The fragment loads its list by itself; six entries is the full list for the starting
        // city.
        waitFor(() -> fragment.getConsultantBeanList().size() == 6);
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.fragment_bargain_listView);
        ListView list = pull.getRefreshableView();
        // The ticker is filled once its three items have arrived.
        waitFor(() -> ((ViewGroup) list.findViewById(R.id.upview1)).getChildCount() == 3);

        // rows() lays the list out tall, so every header and row becomes a child and indexes here
        // match list positions.
        List<View> rows = rows(list);
        // the ad ticker (billboard 6) shows its titles
        ViewGroup ticker = (ViewGroup) list.findViewById(R.id.upview1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.bargain_header_linear_ads).getVisibility());
        assertEquals("孙强刚刚帮海淀张先生砍价6万元", text(ticker.getChildAt(0), R.id.tv1));
        assertEquals("许晨刚刚帮南山王先生砍价8万元", text(ticker.getChildAt(2), R.id.tv1));

        // the service intro expands and collapses
        View small = list.findViewById(R.id.bargain_header_tv_small);
        View big = list.findViewById(R.id.bargain_header_linear_big);
        assertEquals(View.GONE, big.getVisibility());
        // One toggle both expands and collapses the intro, swapping the big and small views'
        // visibility.
        list.findViewById(R.id.bargain_header_linear_move).performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.GONE, small.getVisibility());
        assertTrue(text(big, R.id.bargain_header_tv_bigheader).contains("收费标准"));
        list.findViewById(R.id.bargain_header_linear_move).performClick();
        assertEquals(View.GONE, big.getVisibility());

        // the first bargainer's row: dial, then open the profile
        int first = firstRow(rows);
        assertEquals("孙强", text(rows.get(first), R.id.item_bargain_tv_name));
        // The order count text has two spaces between label and number.
        assertEquals("砍价单数  286", text(rows.get(first), R.id.item_bargain_tv_ordernumber));
        rows.get(first).findViewById(R.id.item_bargain_iv_call).performClick();
        // Picks the dial intent out of those started, whatever else was started before it.
        assertEquals("tel:13900000001", nextMatching(i -> Intent.ACTION_DIAL.equals(i.getAction())).getData().toString());
        list.performItemClick(rows.get(first), first, 0);
        assertEquals("2001", started(BargainInfoActivity.class).getStringExtra("specialist_id"));

        // pull to refresh reloads in place of the list
        pull(pull);
        // Two list requests in the log: the first load and this refresh.
        waitFor(() -> Backend.log().stream().filter(l -> l.contains("/app/specialist/professional_list")).count() == 2);
        waitFor(() -> !pull.isRefreshing());
        // Still six after the refresh, so the reload replaced the list instead of appending to it.
        assertEquals(6, fragment.getConsultantBeanList().size());

        // a reload that fails stops the indicator and says so
        Backend.stop();
        try {
            // The toast count before the failed reload, so that only a new toast satisfies the
            // wait.
            int toasts = ShadowToast.shownToastCount();
            pull(pull);
            waitFor(() -> ShadowToast.shownToastCount() > toasts && !pull.isRefreshing());
        } finally {
            // Restarted in finally so a failed assertion does not leave later tests without a
            // backend.
            Backend.start();
        }
    }

    @Test
    public void pickingACityChangesTheList() {
        MainActivity main = specialists();
        final BargainFragment fragment = fragment(main);
        waitFor(() -> fragment.getConsultantBeanList().size() == 6);

        pickCity(main, "上海");
        // The list for the picked city holds a single bargainer.
        waitFor(() -> fragment.getConsultantBeanList().size() == 1);
        assertEquals("上海", text(main, R.id.fragment_bargain_tv_city));
        List<View> rows = rows(((PullToRefreshListView) main.findViewById(R.id.fragment_bargain_listView)).getRefreshableView());
        assertEquals("冯涛", text(rows.get(firstRow(rows)), R.id.item_bargain_tv_name));

        // a city without bargainers: the backend's message and no bargainer shown
        pickCity(main, "杭州");
        waitFor(() -> "该城市暂无砍价师".equals(lastToast()));
        waitFor(() -> fragment.getConsultantBeanList().size() == 1);
        rows = rows(((PullToRefreshListView) main.findViewById(R.id.fragment_bargain_listView)).getRefreshableView());
        // For a city without bargainers the list keeps one entry, but its bargainer frame is GONE,
        // so no bargainer shows.
        assertEquals(View.GONE, rows.get(firstRow(rows)).findViewById(R.id.item_bargain_frame).getVisibility());
    }

    @Test
    public void radarAssignsABargainerOfTheCityAndATapOpensTheProfile() {
        MainActivity main = specialists();
        ActivityController<SearchBargainActivity> controller = radar(main);
        SearchBargainActivity radar = controller.get();
        assertEquals("孙强", text(radar, R.id.activity_searchbargain_tv_name));
        assertEquals("310人咨询过", text(radar, R.id.activity_searchbargain_tv_serves));
        assertEquals("砍价", text(radar, R.id.activity_searchbargain_tv_sign1));
        // Tapping the card opens the consultant profile with the assigned bargainer's id and
        // finishes the radar.
        click(radar, R.id.activity_searchbargain_linear_bargain);
        assertEquals("2001", started(ConsultantInfoActivity.class).getStringExtra("specialist_id"));
        assertTrue(radar.isFinishing());
        close(controller);

        // 杭州 has none: the backend's message, and the radar closes
        pickCity(main, "杭州");
        // radar() also stops waiting when the activity finishes; for a city without bargainers it
        // finishes by itself after the toast.
        controller = radar(main);
        assertTrue(controller.get().isFinishing());
        assertEquals("该城市暂无砍价师", lastToast());
        close(controller);
    }

    @Test
    public void leavingTheRadarBeforeTheRingEndsLeavesNothingRunning() {
        MainActivity main = specialists();
        click(main, R.id.fragment_bargain_iv_call);
        Intent request = whenStarted(main, SearchBargainActivity.class);
        ShadowChoreographer.setPaused(true);
        // Built by hand instead of through radar(), so it can leave as soon as name and percent
        // are filled, in 100 ms steps, while the card is still hidden.
        ActivityController<SearchBargainActivity> radar = Robolectric.buildActivity(SearchBargainActivity.class, request).setup();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !text(radar.get(), R.id.activity_searchbargain_tv_name).isEmpty()
                    && !text(radar.get(), R.id.activity_searchbargain_tv_percent).isEmpty();
        });
        close(radar);
        // Twelve seconds lets any delayed work the radar posted run; the card staying GONE shows
        // none of it reaches the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.GONE, radar.get().findViewById(R.id.activity_searchbargain_linear_bargain).getVisibility());
    }

    @Test
    public void aSecondAssignmentShowsTheBargainerAlreadyAssigned() {
        MainActivity main = specialists();
        // The first assignment, made in the starting city and closed at once.
        close(radar(main));
        pickCity(main, "上海");
        ActivityController<SearchBargainActivity> shanghai = radar(main);
        assertEquals("冯涛", text(shanghai.get(), R.id.activity_searchbargain_tv_name));
        close(shanghai);
        // back in 北京 the backend answers 105004 and the app asks for the one assigned
        pickCity(main, "北京");
        ActivityController<SearchBargainActivity> again = radar(main);
        assertEquals("孙强", text(again.get(), R.id.activity_searchbargain_tv_name));
        close(again);
        // Log lines end in "-> " followed by the result code, so both the assign answer and the
        // follow-up lookup's success are required.
        assertTrue(Backend.log().stream().anyMatch(l -> l.contains("/app/specialist/assign") && l.contains("-> 105004")));
        assertTrue(Backend.log().stream().anyMatch(l -> l.contains("/app/user/specialist") && l.contains("-> 0")));
    }

    @Test
    public void aGuestIsAskedToBindAPhoneBeforeAnAssignment() {
        LoginActivity login = startToSignIn();
        click(login, R.id.activity_login_linear_people);
        waitFor(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        click(main, R.id.activity_main_tab_bargain);
        click(main, R.id.fragment_bargain_iv_call);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bingdingphone_tv_confirm) != null);
        Dialog gate = ShadowDialog.getLatestDialog();
        // The gate dialog blocks the radar until a phone is bound; its confirm button starts phone
        // binding.
        assertEquals("砍价师服务需先绑定手机号", text(gate, R.id.dialog_bingdingphone_tv_message));
        gate.findViewById(R.id.dialog_bingdingphone_tv_confirm).performClick();
        assertFalse(gate.isShowing());
        started(BindingPhoneActivity.class);
    }

    @Test
    public void bargainOrdersListOpensTheTimelineAndShowsOfflineAndEmptyStates() throws Exception {
        MainActivity main = specialists();
        click(main, R.id.fragment_bargain_iv_order);
        final OrderActivity orders = next(main, OrderActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.activity_order_listview);
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        List<View> rows = rows(list);
        // This user has exactly two bargains and the order list has no header rows.
        assertEquals(2, rows.size());
        List<String> states = new ArrayList<>();
        for (View row : rows) {
            states.add(text(row, R.id.item_order_tv_sign));
        }
        assertTrue(states.contains("未签约") && states.contains("谈判进行中"));
        String sn = text(rows.get(0), R.id.item_order_tv_sn);
        list.performItemClick(rows.get(0), 0, 0);
        // The timeline address appends the row's serial number to the backend's timeline path.
        assertEquals(API + "/page/bargain/timeline_user/" + sn, started(WebViewActivity.class).getStringExtra("url"));

        // a user without bargains: the empty view
        List<JsonObject> bargains = state("bargains");
        bargains.clear();
        // A new OrderActivity, built without an intent, loads again and finds nothing.
        final OrderActivity empty = Robolectric.buildActivity(OrderActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.linearLayout_order).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.activity_order_listview).getVisibility());

        // offline: the no-network view
        Backend.stop();
        try {
            final OrderActivity offline = Robolectric.buildActivity(OrderActivity.class).setup().get();
            waitFor(() -> offline.findViewById(R.id.linearLayout_nowifi).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, offline.findViewById(R.id.activity_order_listview).getVisibility());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void signingAContractSendsNamePhoneAndNicknameAndTheOrderMovesOn() {
        MainActivity main = specialists();
        click(main, R.id.fragment_bargain_iv_order);
        final OrderActivity orders = next(main, OrderActivity.class);
        waitFor(() -> orders.getOrders().size() == 2);
        BargainOrderBean unsigned = null;
        // Picks the bargain in state "1", the unsigned one; if none exists, unsigned stays null
        // and getBargain_id below throws.
        for (BargainOrderBean b : orders.getOrders()) {
            if ("1".equals(b.getBargain_state())) {
                unsigned = b;
            }
        }

        // the bargain message of a chat opens this screen with the bargain under "bargain"
        Intent intent = new Intent(main, ConfirmOrderActivity.class).putExtra("bargain", unsigned);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        type(confirm, R.id.activity_confirmorder_et_phone, "13800000001");
        click(confirm, R.id.activity_confirmorder_tv_confirm);
        // With only the phone filled, the screen refuses and stays open, so the name is required
        // too.
        waitFor(() -> "请填写姓名和手机号".equals(lastToast()));
        assertFalse(confirm.isFinishing());
        type(confirm, R.id.activity_confirmorder_et_name, "张三");
        type(confirm, R.id.activity_confirmorder_et_nic, "110101199001011234");
        click(confirm, R.id.activity_confirmorder_tv_confirm);
        waitFor(confirm::isFinishing);
        assertEquals("成功", lastToast());
        final String id = unsigned.getBargain_id();
        // A single log line must carry success and all four fields, so they went out in one sign
        // request.
        assertTrue(Backend.log().stream().anyMatch(l -> l.contains("/app/bargain/sign_contract") && l.contains("-> 0")
                && l.contains("bargain_id=" + id) && l.contains("customer_name=张三")
                && l.contains("customer_mobile=13800000001") && l.contains("customer_nic=110101199001011234")));

        // the order is signed now
        final OrderActivity after = Robolectric.buildActivity(OrderActivity.class).setup().get();
        waitFor(() -> after.getOrders().size() == 2);
        for (BargainOrderBean b : after.getOrders()) {
            if (id.equals(b.getBargain_id())) {
                assertEquals("2", b.getBargain_state());
                assertEquals("张三", b.getCustomer_name());
            }
        }
        List<View> rows = rows((ListView) after.findViewById(R.id.activity_order_listview));
        List<String> states = new ArrayList<>();
        for (View row : rows) {
            states.add(text(row, R.id.item_order_tv_sign));
        }
        assertTrue(states.contains("已签约"));
    }

    // ---- helpers

    /** Signs in from the app's start and opens the 专家 tab. */
    private static MainActivity specialists() {
        MainActivity main = signIn("13800000001");
        click(main, R.id.activity_main_tab_bargain);
        return main;
    }

    private static BargainFragment fragment(Activity main) {
        // Searches the framework FragmentManager and returns the first BargainFragment, failing
        // the test if the tab has none.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof BargainFragment) {
                return (BargainFragment) f;
            }
        }
        throw new AssertionError("no BargainFragment");
    }

    /** Picks a city on SearchCityActivity and hands its answer back to the tab, as Android would. */
    private static void pickCity(MainActivity main, String city) {
        click(main, R.id.fragment_bargain_linear_city);
        // The returned intent is used twice: to build the picker and as the request that
        // receiveResult answers.
        Intent request = started(SearchCityActivity.class);
        final SearchCityActivity pick = Robolectric.buildActivity(SearchCityActivity.class, request).setup().get();
        final GridView grid = (GridView) pick.findViewById(R.id.activity_searchcity_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        // the cards show the cities' pictures and names, in the order the backend lists them
        List<View> cells = rows(grid);
        // The grid has no headers, so child index equals adapter position and is passed as both
        // position and id. If no cell matches, nothing is clicked and the finishing check fails.
        for (int i = 0; i < cells.size(); i++) {
            if (city.equals(text(cells.get(i), R.id.item_searchcity_tv_city))) {
                grid.performItemClick(cells.get(i), i, i);
            }
        }
        assertTrue(pick.isFinishing());
        // Delivers the picker's result code and data to MainActivity as onActivityResult would;
        // idle() then lets the tab reload for the new city.
        shadowOf(main).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        idle();
    }

    /** Opens the assignment radar from the tab (for a user with a phone) and lets it run until the card shows. */
    private static ActivityController<SearchBargainActivity> radar(MainActivity main) {
        click(main, R.id.fragment_bargain_iv_call);
        Intent request = whenStarted(main, SearchBargainActivity.class);
        // its waves repeat forever: draw frames only as the clock moves on, as a screen would
        ShadowChoreographer.setPaused(true);
        // setup() runs create to resume, which starts the assignment request.
        ActivityController<SearchBargainActivity> radar = Robolectric.buildActivity(SearchBargainActivity.class, request).setup();
        final View card = radar.get().findViewById(R.id.activity_searchbargain_linear_bargain);
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms, the only thing that moves the paused
            // frame clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return card.getVisibility() == View.VISIBLE || radar.get().isFinishing();
        });
        return radar;
    }

    /** Leaves the radar: the screen goes away and frames run freely again. */
    private static void close(ActivityController<SearchBargainActivity> radar) {
        // The radar may already have finished, after a tap on the card or for an empty city.
        if (!radar.get().isFinishing()) {
            radar.get().finish();
        }
        // Taking the activity down to destroy ends its lifecycle before frames run freely again.
        radar.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        // the frame asked for while paused comes with the next tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int firstRow(List<View> rows) {
        for (int i = 0; i < rows.size(); i++) {
            // Header rows lack the bargainer frame, so the first child that has it is the first
            // bargainer.
            if (rows.get(i).findViewById(R.id.item_bargain_frame) != null) {
                return i;
            }
        }
        throw new AssertionError("no bargainer row");
    }

    /** Drags the list down by a finger far past its loading header, and lets go. */
    private static void pull(View view) {
        // Advancing one second first lets any earlier refresh or animation settle before the new
        // gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pull widget needs a measured size to judge how far the finger went.
        layout(view, 1800);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100 and moves 60 px in each of 20 steps, 10 ms apart, reaching
        // y 1300 (100 + 20 × 60). The up at 1300, 300 ms after the down, releases a 1200 px drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int step = 1; step <= 20; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 500, 100 + step * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 500, 1300, 0));
        idle();
    }

    private static void layout(View view, int height) {
        // Exactly 1080 px wide and the given height, placed at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The rows (headers included) a list or grid shows, laid out on a long screen. */
    private static List<View> rows(ViewGroup list) {
        idle();
        // Lists and grids create views only for their visible area, so a 20000 px height makes
        // them create a child for every position; idle() first lets pending adapter updates land.
        layout(list, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

}
