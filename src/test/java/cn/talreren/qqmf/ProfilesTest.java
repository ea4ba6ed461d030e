/*
 * Drives the consultant and bargainer profile screens end to end under Robolectric, against the
 * test backend that AppTestBase provides. Each test signs in (or enters as a guest) and reaches a
 * profile in one of two ways: by clicking through the home or bargain list, or through open(),
 * which builds ConsultantInfoActivity straight from an intent. It then reads views, toasts and the
 * intents the screen starts. Persistence checks open a fresh activity for the same specialist, so
 * the state shown has to come back from the backend rather than from the old screen. The helpers
 * at the end unwrap adapters and build child views, so assertions read adapter data rather than
 * only the rows laid out on screen.
 */
package cn.talreren.qqmf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.Backend;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.ui.personcenter.BargainInfoActivity;
import cn.talreren.qqmf.ui.personcenter.BindingPhoneActivity;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.ui.personcenter.LoginActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.ui.personcenter.PaymentActivity;
import cn.talreren.qqmf.ui.personcenter.VoiceInfoActivity;
import cn.talreren.qqmf.ui.personcenter.VoiceListActivity;
import cn.talreren.qqmf.ui.personcenter.VoicepayActivity;
import cn.talreren.qqmf.ui.personcenter.WebViewActivity;
import cn.talreren.qqmf.view.ShareDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfilesTest extends AppTestBase {

    /**
     * Text colour that the follow label and a review's like count take when active. The tests
     * compare the whole ARGB int, so any other value counts as not liked.
     */
    private static final int LIKED = 0xfff42c28;

    @Test
    public void consultantProfileShowsDetailsTopicsReviewsAndRecommendations() {
        MainActivity main = signIn("13800000001");
        // The pull-to-refresh widget wraps the real list; item counts and clicks need the inner
        // ListView it refreshes.
        ListView home = ((PullToRefreshListView) main.findViewById(R.id.fragment_home_listView)).getRefreshableView();
        // rows() strips header views, so 8 counts data rows only.
        waitFor(() -> rows(home).getCount() == 8);
        // performItemClick positions include the header rows, so the header count is the position
        // of the first data row.
        home.performItemClick(null, home.getHeaderViewsCount(), 0);
        ConsultantInfoActivity info = next(main, ConsultantInfoActivity.class);
        ExpandableListView list = list(info);
        // The profile loads asynchronously, so this polls until the three groups and the header
        // have all bound before anything is read. Group 0 holds topics, group 1 reviews and group
        // 2 recommendations, the indexes every child() and clickChild() call below relies on.
        waitFor(() -> groups(list).getChildrenCount(0) == 3 && groups(list).getChildrenCount(1) == 9
                && groups(list).getChildrenCount(2) == 4 && "王建国".equals(text(header(list), R.id.consultantinfo_header_tv_expertname)));
        View header = header(list);
        assertEquals("资深置业顾问", text(header, R.id.consultantinfo_header_tv_experttitle));
        assertEquals("买房咨询", text(header, R.id.consultantinfo_header_tv_tag1));
        assertEquals("学区", text(header, R.id.consultantinfo_header_tv_tag2));
        // This consultant has only two tags, so the third tag view is hidden rather than shown
        // empty.
        assertEquals(View.GONE, header.findViewById(R.id.consultantinfo_header_tv_tag3).getVisibility());
        // A free consultant: the chat label carries the free wording and the price view is GONE;
        // the priced consultant at the end shows the opposite.
        assertEquals("免费咨询", text(info, R.id.activity_consultantinfo_chat_text));
        assertEquals(View.GONE, info.findViewById(R.id.activity_consultantinfo_chat_money).getVisibility());
        // Child 8 is the last of the nine reviews waited for above.
        assertEquals("准备买房的张先生", text(child(list, 1, 8), R.id.item_consultantinfo_tv_comment_name));

        // The child is cast to VoiceBean to read its id. The regex accepts any of the three topic
        // ids, so the test does not depend on which topic comes first.
        String topic = ((cn.talreren.qqmf.bean.home.VoiceBean) groups(list).getChild(0, 0)).getVoice_id();
        assertTrue(topic.matches("300[123]"));
        // clickChild goes through the list's item-click path, so the screen's child-click listener
        // starts the topic screen with that voice_id.
        clickChild(list, 0, 0);
        assertEquals(topic, nextIntent(info, VoiceInfoActivity.class).getStringExtra("voice_id"));

        // the first recommendation shares a tag: 李芳, priced; her tags show in her row, none in a topic's
        assertEquals("李芳", text(child(list, 2, 0), R.id.item_consultantinfo_tv_expert_name));
        View expert = child(list, 2, 0).findViewById(R.id.item_consultantinfo_linear_expert);
        assertEquals("贷款", text(expert, R.id.item_consultantinfo_tv_tag));
        assertEquals("买房咨询", text(expert, R.id.item_consultantinfo_tv_tag1));
        // Topic rows have no tag view at all, so the lookup returns null instead of an empty text.
        assertNull(child(list, 0, 0).findViewById(R.id.item_consultantinfo_linear_voice).findViewById(R.id.item_consultantinfo_tv_tag));
        clickChild(list, 2, 0);
        // A recommendation opens another instance of the same activity, for the recommended
        // consultant.
        ConsultantInfoActivity other = next(info, ConsultantInfoActivity.class);
        // The price appears only after the second profile has loaded, hence the poll; the chat
        // label then switches to the priced wording.
        waitFor(() -> "￥99".equals(text(other, R.id.activity_consultantinfo_chat_money)));
        assertEquals("立即咨询", text(other, R.id.activity_consultantinfo_chat_text));
        // list(other) reads the second activity's own list, not the first one's.
        assertEquals("李芳", text(header(list(other)), R.id.consultantinfo_header_tv_expertname));
    }

    @Test
    public void consultantPageLoadsOnFirstOpenAndItsLinksOpenTopicsTheListAndReviews() throws Exception {
        MainActivity main = signIn("13800000001");
        ListView home = ((PullToRefreshListView) main.findViewById(R.id.fragment_home_listView)).getRefreshableView();
        waitFor(() -> rows(home).getCount() == 8);
        home.performItemClick(null, home.getHeaderViewsCount(), 0);
        ConsultantInfoActivity info = next(main, ConsultantInfoActivity.class);
        // Besides the native list, the profile holds a WebView whose page is loaded on opening,
        // with no user action.
        WebView web = (WebView) info.findViewById(R.id.activity_consultantinfo_webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://api.qqmf.test/page/specialist/share/1001/100001", shadowOf(web).getLastLoadedUrl());

        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"(qm://[^\"]+)\"").matcher(page(shadowOf(web).getLastLoadedUrl()));
        while (m.find()) {
            links.add(m.group(1));
        }
        // all reviews, the three topics 3001 (free), 3002, 3003 (priced), the whole list
        assertEquals(5, links.size());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, links.get(1)));
        assertEquals("3001", nextWhenStarted(info, VoiceInfoActivity.class).getIntent().getStringExtra("voice_id"));
        assertTrue(client.shouldOverrideUrlLoading(web, links.get(2)));
        // The priced topic goes to VoicepayActivity while the free one went to VoiceInfoActivity;
        // both carry voice_id.
        assertEquals("3002", nextWhenStarted(info, VoicepayActivity.class).getIntent().getStringExtra("voice_id"));
        assertTrue(client.shouldOverrideUrlLoading(web, links.get(4)));
        // The list link passes the whole consultant as a Serializable extra, not just the id.
        ConsultantBean listed = (ConsultantBean) nextIntent(info, VoiceListActivity.class).getSerializableExtra("consultantBean");
        assertEquals("1001", listed.getSpecialist_id());
        assertTrue(client.shouldOverrideUrlLoading(web, links.get(0)));
        // The reviews link opens a generic WebViewActivity, and the page at its url must contain a
        // reviewer's name also seen in the native list.
        String reviews = nextIntent(info, WebViewActivity.class).getStringExtra("url");
        assertTrue(page(reviews).contains("准备买房的张先生"));
    }

    @Test
    public void bargainerProfileReviewsPagedByPullAndCall() {
        MainActivity main = signIn("13800000001");
        click(main, R.id.activity_main_tab_bargain);
        // Letting the tab's first load start before the list is looked up and polled.
        idle();
        ListView bargainers = ((PullToRefreshListView) main.findViewById(R.id.fragment_bargain_listView)).getRefreshableView();
        waitFor(() -> rows(bargainers).getCount() == 6);
        // Position 2 counts the list's header rows as well as bargainer rows.
        bargainers.performItemClick(null, 2, 0);
        BargainInfoActivity info = next(main, BargainInfoActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) info.findViewById(R.id.activity_bargaininfo_listview);
        ListView reviews = ptr.getRefreshableView();
        waitFor(() -> rows(reviews).getCount() == 3 && "孙强".equals(text(header(reviews), R.id.bargaininfo_header_tv_name)));
        assertEquals("砍价师", text(header(reviews), R.id.bargaininfo_header_tv_title));
        assertEquals("二手房", text(header(reviews), R.id.bargaininfo_header_tv_tag2));

        // This AppTestBase gesture asks for the next page, logged with page=1; the row count is
        // still 3 afterwards.
        pull(ptr, true);
        waitFor(() -> requests("/app/review/get ", "page=1") == 1);
        assertEquals(3, rows(reviews).getCount());
        // Pulling the other way asks for page 0, its second request after the first load. The rows
        // are replaced, not appended, so the count stays at 3.
        pull(ptr, false);
        // page 0 again, in place of the old rows
        waitFor(() -> requests("/app/review/get ", "page=0") == 2 && rows(reviews).getCount() == 3);

        click(info, R.id.activity_bargaininfo_tv_phone);
        // A null class takes the next started intent whatever its target; the dial intent carries
        // the bargainer's number as a tel: URI.
        Intent dial = nextIntent(info, null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void followAndUnfollowSurviveAReload() {
        MainActivity main = signIn("13800000001");
        // open() builds a new activity on every call, so each visit reloads the follow state from
        // the backend.
        ConsultantInfoActivity info = open(main, "1002");
        click(info, R.id.activity_consultantinfo_linear_collection);
        waitFor(() -> "关注成功".equals(lastToast()));
        // The label colour switches once the follow request has succeeded, which the toast wait
        // above ensures.
        assertEquals(LIKED, color(info, R.id.activity_consultantinfo_tv_collection));

        ConsultantInfoActivity again = open(main, "1002");
        // On a fresh visit the followed state must come from the backend, hence polling until the
        // colour arrives.
        waitFor(() -> color(again, R.id.activity_consultantinfo_tv_collection) == LIKED);
        click(again, R.id.activity_consultantinfo_linear_collection);
        waitFor(() -> "取消关注".equals(lastToast()));
        assertFalse(color(again, R.id.activity_consultantinfo_tv_collection) == LIKED);

        // the unfollow sticks too: a third visit follows again
        ConsultantInfoActivity third = open(main, "1002");
        click(third, R.id.activity_consultantinfo_linear_collection);
        waitFor(() -> "关注成功".equals(lastToast()));
        // These are totals over the whole test: the first and third visits each send one add, and
        // only the second sends a remove. The empty filter counts every remove request.
        assertEquals(2, requests("/app/favourite/add ", "specialist_id=1002"));
        assertEquals(1, requests("/app/favourite/remove ", ""));
    }

    @Test
    public void likeAndUnlikeAReviewFollowTheBackend() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity info = open(main, "1001");
        ExpandableListView list = list(info);
        waitFor(() -> groups(list).getChildrenCount(1) == 9);
        // The baseline is read from the first review's count text. Later checks compare only
        // against it plus or minus one, so any starting value works.
        int likes = Integer.parseInt(text(child(list, 1, 0), R.id.item_consultantinfo_tv_comment_zan));
        // The click lands on the likes container of a freshly built child view, so it works only
        // because the adapter wires the listener while building the view.
        child(list, 1, 0).findViewById(R.id.item_consultantinfo_linear_likes).performClick();
        // child() rebuilds the view on every poll, so this waits until the adapter data reflects
        // one more like.
        waitFor(() -> text(child(list, 1, 0), R.id.item_consultantinfo_tv_comment_zan).equals("" + (likes + 1)));
        assertEquals(LIKED, ((TextView) child(list, 1, 0).findViewById(R.id.item_consultantinfo_tv_comment_zan)).getCurrentTextColor());

        // Reopening rebuilds everything, so count and colour now come from the backend.
        ConsultantInfoActivity again = open(main, "1001");
        ExpandableListView list2 = list(again);
        waitFor(() -> groups(list2).getChildrenCount(1) == 9);
        TextView count = (TextView) child(list2, 1, 0).findViewById(R.id.item_consultantinfo_tv_comment_zan);
        assertEquals("" + (likes + 1), count.getText().toString());
        assertEquals(LIKED, count.getCurrentTextColor());

        // Unliking from the second visit drops back to the baseline; the third visit shows the
        // backend stored the removal too.
        child(list2, 1, 0).findViewById(R.id.item_consultantinfo_linear_likes).performClick();
        waitFor(() -> text(child(list2, 1, 0), R.id.item_consultantinfo_tv_comment_zan).equals("" + likes));
        ConsultantInfoActivity third = open(main, "1001");
        ExpandableListView list3 = list(third);
        waitFor(() -> groups(list3).getChildrenCount(1) == 9);
        count = (TextView) child(list3, 1, 0).findViewById(R.id.item_consultantinfo_tv_comment_zan);
        assertEquals("" + likes, count.getText().toString());
        assertFalse(count.getCurrentTextColor() == LIKED);
    }

    @Test
    public void shareAProfileOffersTheShareDialog() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity info = open(main, "1001");
        click(info, R.id.iv_right);
        // The latest dialog is the one the share button just showed.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        assertTrue(share.isShowing());
        // This share target's client app is absent under Robolectric, so the dialog shows a toast
        // and closes itself.
        share.findViewById(R.id.fenxiang_wechat).performClick();
        assertEquals("您还未安装微信客户端", lastToast());
        assertFalse(share.isShowing());
    }

    @Test
    public void guestMustBindAPhoneBeforeAChat() {
        final LoginActivity login = startToSignIn();
        // The guest entry signs in without a phone number and finishes the login screen.
        click(login, R.id.activity_login_linear_people);
        waitFor(() -> login.isFinishing());
        MainActivity main = next(login, MainActivity.class);
        ConsultantInfoActivity info = open(main, "1001");

        click(info, R.id.activity_consultantinfo_linear_chat);
        // The poll requires the bind dialog's message view, so an unrelated latest dialog does not
        // satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bingdingphone_tv_message) != null);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("专家咨询需先绑定手机号", ((TextView) gate.findViewById(R.id.dialog_bingdingphone_tv_message)).getText().toString());
        // Confirming closes the gate and starts phone binding from the profile.
        gate.findViewById(R.id.dialog_bingdingphone_tv_confirm).performClick();
        assertFalse(gate.isShowing());
        BindingPhoneActivity bind = next(info, BindingPhoneActivity.class);

        // Validation runs in this order: empty phone, then a seven-digit phone rejected by both
        // the code button and confirm, then a missing code, then a code shorter than six digits.
        // Each toast is checked before the next input.
        click(bind, R.id.activity_binding_tv_confirm);
        assertEquals("请输入手机号", lastToast());
        type(bind, R.id.activity_binding_et_phone, "1380000");
        click(bind, R.id.activity_binding_tv_code);
        assertEquals("请输入正确的手机号", lastToast());
        click(bind, R.id.activity_binding_tv_confirm);
        assertEquals("请输入正确的手机号", lastToast());
        type(bind, R.id.activity_binding_et_phone, "13800000009");
        click(bind, R.id.activity_binding_tv_confirm);
        assertEquals("请输入验证码", lastToast());
        type(bind, R.id.activity_binding_et_code, "123");
        click(bind, R.id.activity_binding_tv_confirm);
        assertEquals("请输入6位验证码", lastToast());

        click(bind, R.id.activity_binding_tv_code);
        // Requesting a code makes the backend hold one for the number, and smsCode reads it back.
        // The wrong code is picked to differ whatever the real one is: "111111" if the code is
        // "000000", otherwise "000000".
        String code = smsCode("13800000009");
        type(bind, R.id.activity_binding_et_code, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.activity_binding_tv_confirm);
        // The backend rejects the wrong code, so the toast arrives asynchronously and the screen
        // stays open.
        waitFor(() -> "输入的验证码不正确".equals(lastToast()));
        assertFalse(bind.isFinishing());
        type(bind, R.id.activity_binding_et_code, code);
        click(bind, R.id.activity_binding_tv_confirm);
        waitFor(() -> bind.isFinishing());
        assertEquals("绑定成功", lastToast());
        // The bound number goes back to the caller in the result intent's phone extra.
        assertEquals("13800000009", shadowOf(bind).getResultIntent().getStringExtra("phone"));

        // the gate now passes on: a free consultant's chat opens
        click(info, R.id.activity_consultantinfo_linear_chat);
        Intent chat = whenStarted(info, ChatActivity.class);
        // The chat is addressed by the consultant's id under the identify extra.
        assertEquals("1001", chat.getStringExtra("identify"));
    }

    @Test
    public void outsideServiceHoursOrUnavailableOnlyToasts() {
        MainActivity main = signIn("13800000001");
        // The default time zone is JVM-wide, so it is saved here and restored in the finally block
        // for the tests that follow.
        TimeZone saved = TimeZone.getDefault();
        try {
            ConsultantInfoActivity info = open(main, "1006");
            drain(info);
            // Moves the local clock to 3 o'clock, outside the consultant's service hours.
            localTime(3);
            click(info, R.id.activity_consultantinfo_linear_chat);
            waitFor(() -> "当前专家不在服务时间，请选择其他专家。".equals(lastToast()));
            // Only a toast: no screen is started.
            assertNull(shadowOf(info).getNextStartedActivity());

            // inside 9:00-22:00 the chat flow goes on: a priced consultant asks for payment
            localTime(12);
            click(info, R.id.activity_consultantinfo_linear_chat);
            assertEquals("1006", whenStarted(info, PaymentActivity.class).getStringExtra("specialist_id"));
        } finally {
            TimeZone.setDefault(saved);
        }

        // This check runs after the zone has been restored, and it expects the unavailability
        // toast, which differs from the service-hours one.
        ConsultantInfoActivity off = open(main, "1007");
        drain(off);
        click(off, R.id.activity_consultantinfo_linear_chat);
        waitFor(() -> "该专家暂时无法提供服务".equals(lastToast()));
        assertNull(shadowOf(off).getNextStartedActivity());
    }

    // ---- helpers

    /** Opens a consultant's profile with the intent its callers build, and waits for it to load. */
    private static ConsultantInfoActivity open(Activity from, String id) {
        Intent intent = new Intent(from, ConsultantInfoActivity.class).putExtra("specialist_id", id);
        // setup() drives the activity through create, start and resume, so its loads begin at
        // once. Waiting for a non-empty header name and at least one review means both the header
        // and group 1 have bound.
        ConsultantInfoActivity info = Robolectric.buildActivity(ConsultantInfoActivity.class, intent).setup().get();
        waitFor(() -> text(header(list(info)), R.id.consultantinfo_header_tv_expertname).length() > 0
                && groups(list(info)).getChildrenCount(1) > 0);
        return info;
    }

    /** Sets the default time zone so that the local clock now shows the given hour. */
    private static void localTime(int hour) {
        // Minutes since midnight UTC, because currentTimeMillis counts from the UTC epoch.
        int utcMinutes = (int) ((System.currentTimeMillis() / 60000) % 1440);
        // The offset that turns UTC into the wanted hour, folded into (-720, 720] minutes. For
        // example, at 20:00 UTC asking for 3 gives 180 - 1200 = -1020; that is below -720, so
        // adding 1440 gives 420, i.e. UTC+7, and 20:00 plus seven hours reads 03:00. The minute is
        // left as it is.
        int offset = hour * 60 - utcMinutes;
        while (offset > 720) {
            offset -= 1440;
        }
        while (offset <= -720) {
            offset += 1440;
        }
        // SimpleTimeZone takes milliseconds; this fixed offset has no daylight saving, so the hour
        // cannot shift.
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "test"));
    }

    private static ExpandableListView list(ConsultantInfoActivity info) {
        return (ExpandableListView) info.findViewById(R.id.activity_consultantinfo_expandablelistview);
    }

    private static ExpandableListAdapter groups(ExpandableListView list) {
        return list.getExpandableListAdapter();
    }

    private static View child(ExpandableListView list, int group, int child) {
        // A null convertView makes the adapter build a new view from its current data on each
        // call, not the one on screen. That is why callers fetch it again after every change.
        return groups(list).getChildView(group, child, false, null, list);
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        // Converts group and child into a packed position, then into the list's flat position,
        // which performItemClick needs in order to route the click to the child-click listener.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter; unwrapping
        // makes getCount() count data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The last header the screen added to the list. */
    private static View header(ListView list) {
        // Uses the outer adapter so that a header position resolves to a header view; the list
        // must have at least one header.
        return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    private static int color(Activity a, int id) {
        // getCurrentTextColor gives the colour for the view's current state, which is what LIKED
        // is compared against.
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

}
