/*
 * Drives the consultation flow under Robolectric: signing in, opening a consultant's profile from
 * the home list, and following its chat button to a chat, a payment screen or a refusal toast,
 * depending on the consultant. Each test walks from screen to screen by clicking views and taking
 * the next started activity, and checks requests made to the backend through count and
 * backendSaid, which match on path or query text. The private helpers locate list rows by bean id
 * or by rendered text, send chat messages, and flatten view trees to text so that assertions can
 * search rows for substrings.
 */
package cn.talreren.qqmf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import com.tencent.TIMManager;

import backend.Backend;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.ui.personcenter.ConversationActivity;
import cn.talreren.qqmf.ui.personcenter.CouponActivity;
import cn.talreren.qqmf.ui.personcenter.EvaluateActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.ui.personcenter.PaymentActivity;
import cn.talreren.qqmf.ui.personcenter.SplashActivity;
import cn.talreren.qqmf.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test signs in with the same phone number. Consultant 1001 opens a chat straight away, 1002
 * leads to payment, and 1007 is refused, as the tests below show.
 */
public class ChatTest extends AppTestBase {

    @Test
    public void freeConsultantChatSendEndAndEvaluate() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity profile = openProfile(main, "1001");
        click(profile, R.id.activity_consultantinfo_linear_chat);
        ChatActivity chat = nextWhenStarted(profile, ChatActivity.class);
        assertEquals("王建国", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("结束咨询", ((TextView) chat.findViewById(R.id.tv_right)).getText().toString());
        // Opening this consultant's chat must already have asked the backend for a new IM session.
        assertTrue(backendSaid("/app/imsession/create"));

        ListView list = (ListView) chat.findViewById(R.id.activity_chat_listview);
        send(chat, "首付要多少");
        send(chat, "谢谢");
        // sent also counts any rows the chat showed before, so the two new messages are the last
        // two rows. For example, with 3 older rows, sent is 5 and the messages sit at positions 3
        // and 4.
        int sent = list.getAdapter().getCount();
        assertTrue(texts(list.getAdapter().getView(sent - 2, null, list)).contains("首付要多少"));
        assertTrue(texts(list.getAdapter().getView(sent - 1, null, list)).contains("谢谢"));

        click(chat, R.id.tv_right);
        // Ending the consultation adds exactly one system row after the messages, at position
        // sent. Waiting for sent + 1 rows makes the getView on the next line refer to a row that
        // exists.
        waitFor(() -> list.getAdapter().getCount() == sent + 1);
        View ended = list.getAdapter().getView(sent, null, list);
        assertTrue(texts(ended).contains("本次咨询已结束"));
        // The evaluate link is a view inside the system row, so the click goes to that child and
        // not through the list's item click.
        ended.findViewById(R.id.item_message_system_evaluate).performClick();
        EvaluateActivity evaluate = next(chat, EvaluateActivity.class);
        TextView name = (TextView) evaluate.findViewById(R.id.activity_evaluate_tv_name);
        // The consultant's name is filled in after the screen starts. Waiting for it keeps the
        // submit from running before the screen has loaded.
        waitFor(() -> "王建国".equals(name.getText().toString()));
        click(evaluate, R.id.activity_evaluate_tv_submit);
        // A submit with empty content only toasts and leaves the screen open. Only the second
        // submit, made after typing, finishes it.
        assertEquals("请填写评价内容", lastToast());
        type(evaluate, R.id.activity_evaluate_et_content, "讲得很清楚");
        click(evaluate, R.id.activity_evaluate_tv_submit);
        waitFor(() -> evaluate.isFinishing());
        assertEquals("评价成功", lastToast());

        ConsultantInfoActivity again = openProfile(main, "1001");
        ExpandableListView reviews = (ExpandableListView) again.findViewById(R.id.activity_consultantinfo_expandablelistview);
        // Group 1 of the profile's expandable list holds the reviews. childTexts joins all its
        // child rows, so the new review is found wherever it lands.
        waitFor(() -> reviews.getExpandableListAdapter().getChildrenCount(1) > 0);
        assertTrue(childTexts(reviews, 1).contains("讲得很清楚"));
    }

    @Test
    public void pricedConsultantPaymentStaysUnpaid() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity profile = openProfile(main, "1002");
        click(profile, R.id.activity_consultantinfo_linear_chat);
        PaymentActivity payment = nextWhenStarted(profile, PaymentActivity.class);
        TextView name = (TextView) payment.findViewById(R.id.activity_payment_tv_name);
        waitFor(() -> "李芳".equals(name.getText().toString()));
        assertEquals("￥99", ((TextView) payment.findViewById(R.id.activity_payment_tv_bottom_money)).getText().toString());

        // pick a voucher: the used one is refused, the active one comes back
        click(payment, R.id.activity_payment_rel_coupon);
        Intent request = shadowOf(payment).getNextStartedActivityForResult().intent;
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, request).setup().get();
        ListView vouchers = (ListView) coupon.findViewById(R.id.activity_coupon_listview);
        // Three voucher rows are expected. rowWith looks them up by label, so their order does not
        // matter.
        waitFor(() -> vouchers.getAdapter() != null && vouchers.getAdapter().getCount() == 3);
        tapItem(vouchers, rowWith(vouchers, "咨询代金券"));
        assertEquals("该优惠券已使用", lastToast());
        assertFalse(coupon.isFinishing());
        tapItem(vouchers, rowWith(vouchers, "新用户代金券"));
        assertTrue(coupon.isFinishing());
        ShadowActivity shadowCoupon = shadowOf(coupon);
        shadowOf(payment).receiveResult(request, shadowCoupon.getResultCode(), shadowCoupon.getResultIntent());
        assertEquals("新用户代金券", ((TextView) payment.findViewById(R.id.activity_payment_tv_voucher)).getText().toString());

        // wallet 0: the backend's error shows
        click(payment, R.id.activity_payment_tv_pay);
        // No payment option has been clicked yet, so the default pay path reaches the backend and
        // its balance error is shown as a toast.
        waitFor(() -> "余额不足，请选择其他支付方式".equals(lastToast()));

        // WeChat: not installed here, nothing paid
        click(payment, R.id.activity_payment_rel_wechat);
        click(payment, R.id.activity_payment_tv_pay);
        // Only the outgoing order is checked here, by its payment_gateway query value.
        waitFor(() -> backendSaid("payment_gateway=3"));

        // Alipay: the stand-in answers cancelled
        click(payment, R.id.activity_payment_rel_zhifubao);
        click(payment, R.id.activity_payment_tv_pay);
        waitFor(() -> "支付失败".equals(lastToast()));

        assertFalse(payment.isFinishing());
        // startedChat empties the application's queue of started activities. Coming last, it
        // confirms that none of the three attempts started a chat.
        assertNull(startedChat());
        // the session is still unpaid: the chat button leads to payment again
        click(profile, R.id.activity_consultantinfo_linear_chat);
        // The session is still unpaid, so the same chat button leads to payment again instead of
        // to a chat.
        nextWhenStarted(profile, PaymentActivity.class);
    }

    @Test
    public void wechatPayResultOpensTheChat() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity profile = openProfile(main, "1002");
        click(profile, R.id.activity_consultantinfo_linear_chat);
        PaymentActivity payment = nextWhenStarted(profile, PaymentActivity.class);
        TextView name = (TextView) payment.findViewById(R.id.activity_payment_tv_name);
        waitFor(() -> "李芳".equals(name.getText().toString()));
        click(payment, R.id.activity_payment_rel_wechat);
        click(payment, R.id.activity_payment_tv_pay);
        // Waits until the application object holds this consultant's id, set as the WeChat order
        // goes out. Only then is the pay result delivered below.
        waitFor(() -> "1002".equals(QQMFApplication.qqmfApplication.getId()));

        // With errcode 0 the result screen finishes, the payment screen finishes too, and a chat
        // titled with the priced consultant's name is started.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wxPayResult(0)).setup().get();
        idle();
        assertTrue(result.isFinishing());
        assertTrue(payment.isFinishing());
        ChatActivity chat = next(result, ChatActivity.class);
        assertEquals("李芳", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // a failed or cancelled result opens nothing
        Robolectric.buildActivity(WXPayEntryActivity.class, wxPayResult(-1)).setup();
        assertEquals("支付失败", lastToast());
        Robolectric.buildActivity(WXPayEntryActivity.class, wxPayResult(-2)).setup();
        assertEquals("支付取消", lastToast());
        // Neither failure code may queue a chat start.
        assertNull(startedChat());
    }

    @Test
    public void openSessionGoesStraightToTheChat() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity profile = openProfile(main, "1001");
        click(profile, R.id.activity_consultantinfo_linear_chat);
        nextWhenStarted(profile, ChatActivity.class);
        // The create count is read after the first open. The second open, from the same profile,
        // must leave it unchanged, e.g. 1 before and 1 after.
        int creates = count("/app/imsession/create");

        click(profile, R.id.activity_consultantinfo_linear_chat);
        ChatActivity chat = nextWhenStarted(profile, ChatActivity.class);
        assertEquals("王建国", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(creates, count("/app/imsession/create"));
    }

    @Test
    public void unavailableConsultantOpensNoChat() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity profile = openProfile(main, "1007");
        click(profile, R.id.activity_consultantinfo_linear_chat);
        waitFor(() -> "该专家暂时无法提供服务".equals(lastToast()));
        // The prefix matches every session call, so neither create nor any other /app/imsession/
        // request may be made for this consultant.
        assertFalse(backendSaid("/app/imsession/"));
        assertNull(startedChat());
    }

    @Test
    public void recentConversationsListTheChatsAndOpenOne() {
        MainActivity main = signIn("13800000001");
        ConsultantInfoActivity profile = openProfile(main, "1001");
        click(profile, R.id.activity_consultantinfo_linear_chat);
        ChatActivity chat = nextWhenStarted(profile, ChatActivity.class);
        // The System.nanoTime suffix makes the text unique to this run, so finding it later proves
        // this message reached the list.
        String text = "最近会话测试" + System.nanoTime();
        send(chat, text);

        click(main, R.id.fragment_home_tv_conversation);
        ConversationActivity conversations = next(main, ConversationActivity.class);
        ListView list = (ListView) conversations.findViewById(R.id.activity_conversation_listview);
        waitFor(() -> texts(list.getAdapter(), list).contains(text));
        // The wait only needs the text in some row. This check then requires it in row 0, so the
        // conversation just written to must sort first.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(text));
        tapItem(list, 0);
        ChatActivity opened = next(conversations, ChatActivity.class);
        assertEquals("1001", opened.getIdentify());
        ListView messages = (ListView) opened.findViewById(R.id.activity_chat_listview);
        waitFor(() -> texts(messages.getAdapter(), messages).contains(text));
    }

    @Test
    public void endedChatsReopenedFromRecentConversationsShowTheNamesAndCheckTheSession() throws Exception {
        MainActivity main = signIn("13800000001");
        this.<Map<String, Integer>>state("wallets").put("100001", 9900);
        ConsultantInfoActivity free = openProfile(main, "1001");
        click(free, R.id.activity_consultantinfo_linear_chat);
        ChatActivity chat = nextWhenStarted(free, ChatActivity.class);
        send(chat, "免费咨询" + System.nanoTime());
        click(chat, R.id.tv_right);
        ConsultantInfoActivity priced = openProfile(main, "1002");
        click(priced, R.id.activity_consultantinfo_linear_chat);
        PaymentActivity payment = nextWhenStarted(priced, PaymentActivity.class);
        waitFor(() -> "李芳".equals(text(payment, R.id.activity_payment_tv_name)));
        click(payment, R.id.activity_payment_tv_pay);
        ChatActivity paid = nextWhenStarted(payment, ChatActivity.class);
        send(paid, "付费咨询" + System.nanoTime());
        click(paid, R.id.tv_right);
        // Both ended chats, the free one and the paid one, must have reached the backend's cancel
        // call before the conversation list is read.
        waitFor(() -> count("/app/imsession/cancel") == 2);

        click(main, R.id.fragment_home_tv_conversation);
        ConversationActivity conversations = next(main, ConversationActivity.class);
        ListView list = (ListView) conversations.findViewById(R.id.activity_conversation_listview);
        waitFor(() -> texts(list.getAdapter(), list).contains("王建国") && texts(list.getAdapter(), list).contains("李芳"));
        int creates = count("/app/imsession/create");
        tapItem(list, rowWith(list, "王建国"));
        ChatActivity again = next(conversations, ChatActivity.class);
        // Reopening the ended free chat from the list creates exactly one new session, and sending
        // works again.
        waitFor(() -> count("/app/imsession/create") == creates + 1);
        send(again, "继续");
        assertFalse(again.isFinishing());

        tapItem(list, rowWith(list, "李芳"));
        ChatActivity unpaid = next(conversations, ChatActivity.class);
        waitFor(() -> unpaid.isFinishing());
        // The ended paid chat opens, then finishes itself and sends the user to payment for the
        // same consultant, carried in the specialist_id extra.
        assertEquals("1002", nextIntent(unpaid, PaymentActivity.class).getStringExtra("specialist_id"));
    }

    @Test
    public void startingAgainSignsInToImSoTheChatSends() {
        signIn("13800000001");
        // a new process holds no IM login
        TIMManager.getInstance().logout(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.isFinishing());
        MainActivity main = next(splash, MainActivity.class);
        // The splash screen must log the signed-in account back in to IM before MainActivity
        // starts; a chat send on a session that was never logged in is what the last line
        // exercises.
        assertEquals("100001", TIMManager.getInstance().getLoginUser());
        ConsultantInfoActivity profile = openProfile(main, "1001");
        click(profile, R.id.activity_consultantinfo_linear_chat);
        send(nextWhenStarted(profile, ChatActivity.class), "重新启动以后");
    }

    // ---- helpers

    /** Taps the consultant in the home tab's list and opens the profile. */
    private static ConsultantInfoActivity openProfile(MainActivity main, String specialistId) {
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.fragment_home_listView);
        ListView list = pull.getRefreshableView();
        // The home list fills only after its page request, and indexOf returns -1 until this
        // consultant's row is present.
        waitFor(() -> list.getAdapter() != null && indexOf(list, specialistId) >= 0);
        tapItem(list, indexOf(list, specialistId));
        ConsultantInfoActivity profile = next(main, ConsultantInfoActivity.class);
        TextView title = (TextView) profile.findViewById(R.id.tv_title);
        // The title text is the sign that the profile screen is ready. Callers click its views as
        // soon as this method returns.
        waitFor(() -> "专家介绍".equals(title.getText().toString()));
        return profile;
    }

    /**
     * Positions count header rows, whose items are not ConsultantBean and are skipped. The result
     * is therefore a position in the same adapter and can go straight to tapItem. Returns -1 when
     * no row matches.
     */
    private static int indexOf(ListView list, String specialistId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof cn.talreren.qqmf.bean.home.ConsultantBean
                    && specialistId.equals(((cn.talreren.qqmf.bean.home.ConsultantBean) item).getSpecialist_id())) {
                return i;
            }
        }
        return -1;
    }

    private static void tapItem(ListView list, int position) {
        // Builds the row from the adapter and fires the list's item click with that row, position
        // and id, as a real tap would. It then calls idle so the started screen is queued before
        // callers read it.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    private static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // Throwing here instead of returning -1 makes a missing row fail at the lookup, not later
        // in tapItem.
        throw new AssertionError("no row with " + text);
    }

    private static void send(ChatActivity chat, String text) {
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_listview);
        int before = list.getAdapter().getCount();
        type(chat, R.id.activity_chat_et_input, text);
        click(chat, R.id.activity_chat_tv_send);
        // Exactly one new row must appear. A send that adds nothing, or more than one row, never
        // meets this condition.
        waitFor(() -> list.getAdapter().getCount() == before + 1);
    }

    private static Intent startedChat() {
        Intent i;
        // Each call pops a queued start, and every non-chat intent is thrown away along the way. A
        // later call therefore only sees starts queued after this one. Returns null once the queue
        // is empty.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (ChatActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static Intent wxPayResult(int errcode) {
        // Builds the intent WXPayEntryActivity is started with, using the WeChat SDK's extra keys.
        // The tests pass errcode 0, -1 and -2.
        Intent intent = new Intent(QQMFApplication.qqmfApplication, WXPayEntryActivity.class);
        intent.putExtra("_wxapi_command_type", 5);
        intent.putExtra("_wxapi_baseresp_errcode", errcode);
        return intent;
    }

    private static boolean backendSaid(String part) {
        // True when at least one counted request contains part, which may be a path or a query
        // fragment such as payment_gateway=3.
        return count(part) > 0;
    }

    private static String texts(ListAdapter adapter, ViewGroup parent) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's text is followed by a newline, so a search can match anywhere in the list
            // but not across two rows.
            sb.append(texts(adapter.getView(i, null, parent))).append('\n');
        }
        return sb.toString();
    }

    private static String childTexts(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            // Same as texts for a list, but over the children of one group of an expandable list.
            sb.append(texts(adapter.getChildView(group, i, false, null, list))).append('\n');
        }
        return sb.toString();
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            // Buttons extend TextView, so their labels are collected too. Each text gets a
            // trailing space to keep neighbouring views apart.
            return ((TextView) v).getText().toString() + " ";
        }
        StringBuilder sb = new StringBuilder();
        // AdapterView children are not entered, so a list nested inside a row adds nothing to that
        // row's text.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
