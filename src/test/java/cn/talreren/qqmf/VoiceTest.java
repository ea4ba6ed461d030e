/*
 * Robolectric tests of the voice-topic screens, driven through real views after signing in. They
 * cover opening a topic from the home page, playback with pause, seek and surface drag, the buy
 * dialog and payment paths of a priced topic, likes, posting comments, a consultant's paged topic
 * list, and whether chat opens directly or asks for payment first. Each test checks both the views
 * and the stub Backend, through its request log or its data pages. The helpers below find rows by
 * their visible text, click expandable-list children, run the main looper clock forward and parse
 * "mm:ss" labels.
 */
package cn.talreren.qqmf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import backend.Backend;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.ui.personcenter.PaymentActivity;
import cn.talreren.qqmf.ui.personcenter.VoiceInfoActivity;
import cn.talreren.qqmf.ui.personcenter.VoiceListActivity;
import cn.talreren.qqmf.ui.personcenter.VoicepayActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.util.ProgressWebView;
import cn.talreren.qqmf.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceTest extends AppTestBase {

    /**
     * Topics are found by visible title; the checks below give FREE_TOPIC voice id 3001 and
     * PRICED_TOPIC voice id 3002.
     */
    private static final String FREE_TOPIC = "首套房怎么选才不后悔";
    private static final String PRICED_TOPIC = "北京五环内还有哪些性价比小区";

    @Test
    public void openTopicShowsItAndLeadsOn() {
        MainActivity main = signIn("13800000001");
        VoiceInfoActivity voice = openHomeTopic(main, FREE_TOPIC);
        View header = header(voice);
        assertEquals("王建国", text(header, R.id.activity_voiceinfo_tv_name));
        assertEquals("7", text(header, R.id.activity_voiceinfo_tv_voicelikes));
        assertEquals("免费", text(header, R.id.activity_voiceinfo_tv_money));
        // The play control is only usable once the topic has loaded, and the total-time label
        // should show a 60-second item.
        waitFor(() -> ((TextView) voice.findViewById(R.id.activity_voiceinfo_frame_play)).isEnabled());
        assertEquals(DataUtil.getTime(60), text(voice, R.id.activity_voiceinfo_tv_alltime));
        ExpandableListView list = list(voice);
        // Group 0 holds recommended topics and group 1 the comments, two of them on the first
        // page.
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0 && list.getExpandableListAdapter().getChildrenCount(1) == 2);

        // comments page on a pull up: the next page is asked for and nothing is doubled
        pull(voice.findViewById(R.id.activity_voiceinfo_expandablelistview), true);
        // A single backend log line must name both the reviews path and page=1.
        waitFor(() -> backendSaid("/app/voice/reviews", "page=1"));
        idle();
        // A repeated first page would push this count above 2.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

        // Tapping the topic row in the header opens the consultant's profile, carrying consultant
        // id 1001.
        header.findViewById(R.id.voiceinfo_header_relative_topic).performClick();
        ConsultantInfoActivity profile = next(voice, ConsultantInfoActivity.class);
        assertEquals("1001", profile.getIntent().getStringExtra("specialist_id"));

        // The first recommendation's texts are captured before the click so the opened topic's
        // title can be matched against them.
        String recommended = childTexts(list, 0, 0);
        clickChild(list, 0, 0);
        VoiceInfoActivity other = next(voice, VoiceInfoActivity.class);
        View otherHeader = header(other);
        // The non-empty check is needed because any string contains "", so an unloaded title would
        // pass the first clause.
        waitFor(() -> recommended.contains(text(otherHeader, R.id.activity_voiceinfo_tv_voicename))
                && text(otherHeader, R.id.activity_voiceinfo_tv_voicename).length() > 0);
    }

    @Test
    public void freeTopicPlaysPausesAndSeeks() throws Exception {
        MainActivity main = signIn("13800000001");
        VoiceInfoActivity voice = openHomeTopic(main, FREE_TOPIC);
        TextView play = (TextView) voice.findViewById(R.id.activity_voiceinfo_frame_play);
        CheckBox playing = (CheckBox) voice.findViewById(R.id.activity_voiceinfo_ck_play);
        waitFor(() -> play.isEnabled());
        // The backend's play count is read before the first play so the increment can be checked
        // exactly.
        int plays = plays("3001");

        play.performClick();
        assertTrue(playing.isChecked());
        // Five seconds on the main looper should move the time label to 5 (or 4, see assertNear).
        advance(5000);
        assertNear(5, shown(voice, R.id.activity_voiceinfo_tv_voicetime));
        waitFor(() -> plays("3001") == plays + 1);

        play.performClick(); // pause
        assertFalse(playing.isChecked());
        // The 3 s spent paused must not count: 5 s played plus 1 s after resuming gives 6.
        advance(3000);
        play.performClick(); // resume
        advance(1000);
        assertNear(6, shown(voice, R.id.activity_voiceinfo_tv_voicetime));

        // seek bar
        SeekBar seekBar = (SeekBar) voice.findViewById(R.id.activity_voiceinfo_seekbar);
        assertTrue(seekBar.isEnabled());
        // Progress is in milliseconds, so 30000 is 30 s; onStopTrackingTouch is called by hand
        // because setProgress alone does not fire it, then 1 s more of play gives 31.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        advance(1000);
        int at = shown(voice, R.id.activity_voiceinfo_tv_voicetime);
        assertNear(31, at);

        // drag on the surface: a sixth of the item's length per width dragged
        View surface = voice.findViewById(R.id.surfaceView);
        float width = surface.getWidth();
        // Worked example: dragging from 0.1 to 0.7 of the width covers 0.6 of it; a sixth of the
        // 60 s item per width is 10 s, times 0.6 is 6 s, so the play-time label shows at+6 and one
        // more second of play gives at+7.
        drag(surface, width * 0.1f, width * 0.7f);
        assertNear(at + 6, shown(voice, R.id.activity_voiceinfo_tv_playtime));
        advance(1000);
        assertNear(at + 7, shown(voice, R.id.activity_voiceinfo_tv_voicetime));

        // only the first play counts a listen
        Thread.sleep(300);
        assertEquals(plays + 1, plays("3001"));
        assertEquals(1, count("/app/voice/count"));
    }

    @Test
    public void pricedTopicAsksToBuyAndStaysLocked() {
        MainActivity main = signIn("13800000001");
        VoiceInfoActivity voice = openHomeTopic(main, PRICED_TOPIC);
        TextView play = (TextView) voice.findViewById(R.id.activity_voiceinfo_frame_play);
        waitFor(() -> play.isEnabled());
        // Before purchase, the priced topic's seek bar is disabled.
        assertFalse(((SeekBar) voice.findViewById(R.id.activity_voiceinfo_seekbar)).isEnabled());

        VoicepayActivity pay = buy(voice);
        // The pay screen repeats the topic's price, its 364 s length and the consultant's name.
        assertEquals("￥9.9", text(pay, R.id.activity_voicepay_tv_bottom_money));
        assertEquals(DataUtil.getTime(364), text(pay, R.id.activity_voicepay_tv_voicetime));
        assertEquals("王建国", text(pay, R.id.activity_voicepay_tv_name));

        // The first tap, before any payment option is picked, should end in the
        // insufficient-balance toast.
        click(pay, R.id.activity_voicepay_tv_pay);
        waitFor(() -> "余额不足，请选择其他支付方式".equals(lastToast()));
        click(pay, R.id.activity_voicepay_rel_wechat);
        click(pay, R.id.activity_voicepay_tv_pay);
        // The WeChat path counts as started once the app-wide voice id is set to the priced
        // topic's id.
        waitFor(() -> "3002".equals(QQMFApplication.qqmfApplication.getVoice_id()));
        click(pay, R.id.activity_voicepay_rel_zhifubao);
        click(pay, R.id.activity_voicepay_tv_pay);
        waitFor(() -> "支付失败".equals(lastToast()));
        // Failed payments leave the pay screen open.
        assertFalse(pay.isFinishing());

        // still locked: playing asks to buy again
        ShadowDialog.reset();
        play.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("语音尚未购买", text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_title));
        assertFalse(((CheckBox) voice.findViewById(R.id.activity_voiceinfo_ck_play)).isChecked());
        assertFalse(((SeekBar) voice.findViewById(R.id.activity_voiceinfo_seekbar)).isEnabled());
    }

    @Test
    public void wechatPayResultUnlocksTheTopic() {
        MainActivity main = signIn("13800000001");
        VoiceInfoActivity voice = openHomeTopic(main, PRICED_TOPIC);
        TextView play = (TextView) voice.findViewById(R.id.activity_voiceinfo_frame_play);
        waitFor(() -> play.isEnabled());
        VoicepayActivity pay = buy(voice);
        click(pay, R.id.activity_voicepay_rel_wechat);
        click(pay, R.id.activity_voicepay_tv_pay);
        waitFor(() -> "3002".equals(QQMFApplication.qqmfApplication.getVoice_id()));

        // This builds the intent WXPayEntryActivity receives from the WeChat SDK; the error code 0
        // is what the assertions below expect to count as success.
        Intent result = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        result.putExtra("_wxapi_command_type", 5);
        result.putExtra("_wxapi_baseresp_errcode", 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        // Posted work is run so the toast and the finishing state are visible.
        idle();
        assertEquals("支付成功", lastToast());
        assertTrue(pay.isFinishing());
        // The voice screen behind the pay screen is unlocked in place: its seek bar is enabled and
        // play starts.
        assertTrue(((SeekBar) voice.findViewById(R.id.activity_voiceinfo_seekbar)).isEnabled());
        play.performClick();
        assertTrue(((CheckBox) voice.findViewById(R.id.activity_voiceinfo_ck_play)).isChecked());
    }

    @Test
    public void likeUnlikeTopicAndLikeComment() {
        MainActivity main = signIn("13800000001");
        VoiceInfoActivity voice = openHomeTopic(main, FREE_TOPIC);
        View header = header(voice);
        // The liked-state request must be answered first, so the taps below start from a known
        // state of 7 likes.
        waitFor(() -> backendSaid("/app/voice/liked"));
        idle();
        // Two taps toggle the like: 7 goes to 8, then back to 7.
        header.findViewById(R.id.activity_voiceinfo_linear_likes).performClick();
        waitFor(() -> "8".equals(text(header, R.id.activity_voiceinfo_tv_voicelikes)));
        header.findViewById(R.id.activity_voiceinfo_linear_likes).performClick();
        waitFor(() -> "7".equals(text(header, R.id.activity_voiceinfo_tv_voicelikes)));

        ExpandableListView list = list(voice);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
        // getChildView builds a new view from adapter data each time, which is why the check below
        // builds it again after the click rather than rereading this one.
        View comment = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        String likes = text(comment, R.id.item_voiceinfo_tv_comment_zan);
        comment.findViewById(R.id.item_voiceinfo_linear_likes).performClick();
        // The expected count is one above the value read, e.g. "4" becomes "5".
        String more = String.valueOf(Integer.parseInt(likes) + 1);
        waitFor(() -> more.equals(text(list.getExpandableListAdapter().getChildView(1, 0, false, null, list), R.id.item_voiceinfo_tv_comment_zan)));
    }

    @Test
    public void postComment() {
        MainActivity main = signIn("13800000001");
        VoiceInfoActivity voice = openHomeTopic(main, FREE_TOPIC);
        View header = header(voice);
        header.findViewById(R.id.activity_voiceinfo_linear_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An empty comment is refused with a toast and the dialog stays open.
        dialog.findViewById(R.id.dialog_comment_tv_commit).performClick();
        assertEquals("请填写评论内容", lastToast());
        ((EditText) dialog.findViewById(R.id.dialog_comment_et_content)).setText("听完很有收获");
        dialog.findViewById(R.id.dialog_comment_tv_commit).performClick();
        waitFor(() -> !dialog.isShowing());

        // A pull down (false) reloads the comments; the new one should be the first of three.
        pull(voice.findViewById(R.id.activity_voiceinfo_expandablelistview), false);
        ExpandableListView list = list(voice);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 3);
        assertTrue(childTexts(list, 1, 0).contains("听完很有收获"));
    }

    @Test
    public void consultantTopicListPagesAndOpensOne() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity profile = openProfile(main, "1001");
        ProgressWebView web = (ProgressWebView) profile.findViewById(R.id.activity_consultantinfo_webview);
        ShadowWebView shadowWeb = shadowOf(web);
        // The profile page's link with the custom "qm" scheme is fed to the web client by hand; it
        // should open the topic list.
        shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "qm://list.voice.act");
        VoiceListActivity topics = next(profile, VoiceListActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) topics.findViewById(R.id.activity_voicelist_listview);
        ListView list = pull.getRefreshableView();
        // Only data rows are counted: header and footer views are taken off the adapter's count,
        // leaving three topics.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);

        // A pull up asks for page 1; the data-row count must still be 3 afterwards.
        pull(pull, true);
        waitFor(() -> backendSaid("/app/voice/get", "page=1"));
        idle();
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // The last row whose texts contain FREE_TOPIC is kept.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(FREE_TOPIC)) {
                row = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        VoiceInfoActivity voice = nextWhenStarted(topics, VoiceInfoActivity.class);
        assertEquals("3001", voice.getIntent().getStringExtra("voice_id"));
        waitFor(() -> FREE_TOPIC.equals(text(header(voice), R.id.activity_voiceinfo_tv_voicename)));
    }

    @Test
    public void chatFromATopicFollowsTheGate() {
        MainActivity main = signIn("13800000001");
        VoiceInfoActivity free = openHomeTopic(main, FREE_TOPIC);
        // The free topic's chat button opens chat directly with consultant 1001.
        header(free).findViewById(R.id.activity_voiceinfo_tv_chat).performClick();
        ChatActivity chat = nextWhenStarted(free, ChatActivity.class);
        assertEquals("1001", chat.getIdentify());

        // a priced consultant's topic, from the profile: payment first
        ConsultantInfoActivity profile = openProfile(main, "1002");
        ExpandableListView voices = (ExpandableListView) profile.findViewById(R.id.activity_consultantinfo_expandablelistview);
        // Group 0 of the profile list holds this consultant's topics.
        waitFor(() -> voices.getExpandableListAdapter().getChildrenCount(0) > 0);
        clickChild(voices, 0, 0);
        VoiceInfoActivity priced = next(profile, VoiceInfoActivity.class);
        // The header shows the second consultant's name once the priced topic has loaded.
        waitFor(() -> text(header(priced), R.id.activity_voiceinfo_tv_name).equals("李芳"));
        header(priced).findViewById(R.id.activity_voiceinfo_tv_chat).performClick();
        PaymentActivity payment = nextWhenStarted(priced, PaymentActivity.class);
        // For consultant 1002 the chat button leads to PaymentActivity, carrying that consultant's
        // id.
        assertEquals("1002", payment.getIntent().getStringExtra("specialist_id"));
    }

    // ---- helpers

    private static VoiceInfoActivity openHomeTopic(MainActivity main, String topic) {
        // The topic strip on the home header is scanned again on each check until a child's texts
        // contain the title.
        LinearLayout topics = (LinearLayout) main.findViewById(R.id.home_header_linear_topic);
        // A one-element array lets the lambda store the match, since captured locals must be
        // effectively final.
        final View[] item = new View[1];
        waitFor(() -> {
            for (int i = 0; i < topics.getChildCount(); i++) {
                if (texts(topics.getChildAt(i)).contains(topic)) {
                    item[0] = topics.getChildAt(i);
                }
            }
            return item[0] != null;
        });
        item[0].performClick();
        VoiceInfoActivity voice = next(main, VoiceInfoActivity.class);
        // The helper returns only once the opened screen's title equals the topic, so callers get
        // a loaded screen.
        waitFor(() -> topic.equals(text(header(voice), R.id.activity_voiceinfo_tv_voicename)));
        return voice;
    }

    private static ConsultantInfoActivity openProfile(MainActivity main, String specialistId) {
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.fragment_home_listView);
        ListView list = pull.getRefreshableView();
        final int[] row = {-1};
        waitFor(() -> {
            // The adapter null check is in the loop condition because the list may still be empty
            // while polling.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Rows are matched on the ConsultantBean item's specialist id rather than on
                // visible text.
                if (item instanceof ConsultantBean && specialistId.equals(((ConsultantBean) item).getSpecialist_id())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // The row position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        idle();
        ConsultantInfoActivity profile = next(main, ConsultantInfoActivity.class);
        waitFor(() -> "专家介绍".equals(text(profile, R.id.tv_title)));
        return profile;
    }

    private static VoicepayActivity buy(VoiceInfoActivity voice) {
        // Stale dialogs are cleared so the buy dialog found below is the one opened by this tap on
        // play.
        ShadowDialog.reset();
        voice.findViewById(R.id.activity_voiceinfo_frame_play).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("语音尚未购买", text(dialog, R.id.dialog_tv_title));
        assertEquals("立即购买", text(dialog, R.id.dialog_bingdingphone_tv_confirm));
        dialog.findViewById(R.id.dialog_bingdingphone_tv_confirm).performClick();
        VoicepayActivity pay = next(voice, VoicepayActivity.class);
        // The wait is on PRICED_TOPIC's title, so this helper is only meant for that topic.
        waitFor(() -> PRICED_TOPIC.equals(text(pay, R.id.activity_voicepay_tv_voicename)));
        return pay;
    }

    /** The list's header with the topic's details. */
    private static View header(VoiceInfoActivity voice) {
        // Header views take the first getHeaderViewsCount() positions of the list's wrapped
        // adapter; each is built and the one holding the topic-name label is returned, or an
        // AssertionError is thrown if none has it.
        ExpandableListView list = list(voice);
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.activity_voiceinfo_tv_voicename) != null) {
                return v;
            }
        }
        throw new AssertionError("no topic header");
    }

    private static ExpandableListView list(VoiceInfoActivity voice) {
        return ((PullToRefreshExpandableListView) voice.findViewById(R.id.activity_voiceinfo_expandablelistview)).getRefreshableView();
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        // The click position is the flat list position of the packed (group, child) position, so
        // group headers and other rows before it are counted; the id passed is 0.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View v = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(v, flat, 0);
        idle();
    }

    private static void drag(View surface, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        // The touch is at half the view's height; a down and a single move 50 ms later are sent,
        // then posted work is run.
        float y = surface.getHeight() / 2f;
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        idle();
    }

    /** The time a label shows, in seconds ("mm:ss"). */
    private static int shown(Activity a, int id) {
        // Example: "01:05" splits into 1 and 5, giving 1 * 60 + 5 = 65 seconds.
        String[] mmss = text(a, id).split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    /** The progress label is redrawn once a second, so it may trail the clock by up to a second. */
    private static void assertNear(int expected, int seconds) {
        // Expected 6 passes for 6 or 5 and fails for 7 or 4.
        assertTrue("expected about " + expected + "s but was " + seconds + "s", seconds == expected || seconds == expected - 1);
    }

    /** Lets the given time pass on the main looper (the player's clock). */
    private static void advance(long ms) {
        // Runs the main looper forward by this many milliseconds, so the tasks that fall due run.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The voice's play count that the backend keeps. */
    private static int plays(String voiceId) {
        String json = page("http://api.qqmf.test/app/voice/detail?voice_id=" + voiceId);
        // The regex expects the play count as a quoted string of digits, e.g. "plays": "12" gives
        // 12.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"plays\"\\s*:\\s*\"(\\d+)\"").matcher(json);
        // The JSON body is the assertion message, so a failed match shows what the backend
        // returned.
        assertTrue(json, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static boolean backendSaid(String... parts) {
        // True only when a single log line contains every part; parts spread over different lines
        // do not match.
        for (String line : Backend.log()) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static String childTexts(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The child view is built anew from the adapter, so its texts reflect current data.
        return texts(adapter.getChildView(group, child, false, null, list));
    }

    private static String texts(View v) {
        // CheckBox and EditText extend TextView, so their text is taken here too; each text gets a
        // trailing space as a separator.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString() + " ";
        }
        StringBuilder sb = new StringBuilder();
        // AdapterViews are not walked, so rows of nested lists are left out; any other
        // non-TextView leaf adds "".
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
