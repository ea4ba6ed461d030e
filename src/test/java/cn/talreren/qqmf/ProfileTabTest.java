/*
 * Tests that sign in, open the 我的 tab and follow its entries into the wallet, vouchers, follows,
 * notifications, help and settings screens. Each test checks the screens' texts, colours, dialogs
 * and started intents against an in-process backend. Some tests put data into the backend through
 * state(...) before a screen loads it. Others read the requests and sent codes back from
 * Backend.log(). The private helpers do the Android work the tests need: laying lists out so that
 * their rows exist, faking pull gestures with touch events, finding dial intents and handing
 * activity results back to the screen that asked for them.
 */
package cn.talreren.qqmf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.Backend;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.personcenter.BargainInfoActivity;
import cn.talreren.qqmf.ui.personcenter.BindingPhoneActivity;
import cn.talreren.qqmf.ui.personcenter.CollectionActivity;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.ui.personcenter.ContactCustomerActivity;
import cn.talreren.qqmf.ui.personcenter.CouponActivity;
import cn.talreren.qqmf.ui.personcenter.FeedBackActivity;
import cn.talreren.qqmf.ui.personcenter.HelpAndFeedbackActivity;
import cn.talreren.qqmf.ui.personcenter.LoginActivity;
import cn.talreren.qqmf.ui.personcenter.MailboxActivity;
import cn.talreren.qqmf.ui.personcenter.MainActivity;
import cn.talreren.qqmf.ui.personcenter.NoticeActivity;
import cn.talreren.qqmf.ui.personcenter.OrderActivity;
import cn.talreren.qqmf.ui.personcenter.PersonalActivity;
import cn.talreren.qqmf.ui.personcenter.RecordActivity;
import cn.talreren.qqmf.ui.personcenter.SetActivity;
import cn.talreren.qqmf.ui.personcenter.WalletActivity;
import cn.talreren.qqmf.ui.personcenter.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab and the screens it opens. */
public class ProfileTabTest extends AppTestBase {

    /**
     * The number signed in with. The settings tests expect it as the bound phone until they change
     * it.
     */
    private static final String PHONE = "13800000001";
    /**
     * Base of the page addresses that the tested screens pass as the "url" extra.
     */
    private static final String API = "http://api.qqmf.test";

    @Test
    public void profileTabShowsUserAndUnreadCountsAndEachEntryOpensItsScreen() {
        MainActivity main = profile();
        TextView orders = (TextView) main.findViewById(R.id.fragment_my_tv_order_unread);
        TextView notices = (TextView) main.findViewById(R.id.fragment_my_tv_notice_unread);
        // The unread badges are filled in after a backend call, so the test waits until both are
        // visible before reading them.
        waitFor(() -> orders.getVisibility() == View.VISIBLE && notices.getVisibility() == View.VISIBLE);
        assertEquals("2", orders.getText().toString());
        assertEquals("2", notices.getText().toString());
        assertEquals(prefs().getString("user_name", "?"), text(main, R.id.fragment_my_tv_name));
        // Guards the line above, which alone would pass if the name were empty both in the
        // preferences and on screen.
        assertFalse(text(main, R.id.fragment_my_tv_name).isEmpty());

        // Each opens call pops the intent that its click started, so the entries are checked one
        // after another without leftovers.
        opens(main, R.id.fragment_my_linear_personal, PersonalActivity.class);
        opens(main, R.id.fragment_my_rel_wallet, WalletActivity.class);
        opens(main, R.id.fragment_my_rel_coupon, CouponActivity.class);
        opens(main, R.id.fragment_my_rel_collection, CollectionActivity.class);
        opens(main, R.id.fragment_my_rel_order, OrderActivity.class);
        opens(main, R.id.fragment_my_rel_notice, NoticeActivity.class);
        opens(main, R.id.fragment_my_rel_help, HelpAndFeedbackActivity.class);
        opens(main, R.id.fragment_my_tv_set, SetActivity.class);
        assertEquals(API + "/pages/specialist_eoi", opens(main, R.id.fragment_my_rel_apply, WebViewActivity.class).getStringExtra("url"));
        assertEquals(API + "/pages/about", opens(main, R.id.fragment_my_rel_about, WebViewActivity.class).getStringExtra("url"));

        click(main, R.id.fragment_my_rel_phone);
        // The phone entry shows a dialog. getLatestDialog returns the most recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("呼叫：4001234567", text(dialog, R.id.mypopwindow_tv_phone));
        assertEquals("(9:00-21:00)", text(dialog, R.id.mypopwindow_tv_serverstime));
        dialog.findViewById(R.id.mypopwindow_tv_phone).performClick();
        assertEquals("tel:4001234567", dial().getData().toString());
        // Tapping the number both starts the dialer with "tel:4001234567" and dismisses the
        // dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void walletShowsBalanceAndTransactionsRecordsTermsAndWithdrawDialsService() throws Exception {
        MainActivity main = profile();
        String userId = prefs().getString("user_id", "");
        // the backend's state: a top-up of 20 yuan and a purchase of 7.50 yuan
        this.<Map<String, Integer>>state("wallets").put(userId, 1250);
        List<JsonObject> transactions = state("transactions");
        // The top-up is appended and the purchase is put at index 0, so the list shows the
        // purchase first. Amounts are in cents with cashflow as the sign: 750 with "-1" gives
        // "-7.50", and 2000 with "1" gives "+20.00".
        transactions.add(transaction(userId, "充值", "1", "2000"));
        transactions.add(0, transaction(userId, "语音购买", "-1", "750"));

        click(main, R.id.fragment_my_rel_wallet);
        final WalletActivity wallet = next(main, WalletActivity.class);
        // The balance arrives asynchronously. Waiting on its text also means the list data has
        // been requested.
        waitFor(() -> "12.50".equals(text(wallet, R.id.activity_wallet_tv_balance)));
        List<View> rows = rows((ListView) wallet.findViewById(R.id.activity_wallet_listview));
        assertEquals(2, rows.size());
        assertEquals("语音购买", text(rows.get(0), R.id.item_wallet_tv_title));
        assertEquals("-7.50", text(rows.get(0), R.id.item_wallet_tv_money));
        assertEquals("+20.00", text(rows.get(1), R.id.item_wallet_tv_money));
        assertEquals(View.GONE, wallet.findViewById(R.id.activity_wallet_linear_wallet).getVisibility());

        click(wallet, R.id.activity_wallet_tv_right);
        // The record screen lists only the purchase, so it shows one row where the wallet showed
        // two.
        final RecordActivity record = next(wallet, RecordActivity.class);
        final ListView recordList = (ListView) record.findViewById(R.id.activity_record_listview);
        waitFor(() -> recordList.getAdapter() != null && !recordList.getAdapter().isEmpty());
        rows = rows(recordList);
        assertEquals(1, rows.size());
        assertEquals("语音购买", text(rows.get(0), R.id.item_wallet_tv_title));

        // The wallet activity is still live after the record screen opened, so its other entries
        // can be clicked on it directly.
        click(wallet, R.id.activity_wallet_linear_info);
        assertEquals(API + "/pages/wallet_terms", started(WebViewActivity.class).getStringExtra("url"));

        click(wallet, R.id.activity_wallet_tv_withdrawals);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提现请联系客服", text(dialog, R.id.dialog_withdrawals_tv_message));
        assertEquals("4001234567", text(dialog, R.id.dialog_withdrawals_tv_phone));
        dialog.findViewById(R.id.dialog_withdrawals_tv_phone).performClick();
        assertEquals("tel:4001234567", dial().getData().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vouchersListShowsTheirStatesAndTheTermsPage() {
        MainActivity main = profile();
        click(main, R.id.fragment_my_rel_coupon);
        final CouponActivity coupon = next(main, CouponActivity.class);
        final ListView list = (ListView) coupon.findViewById(R.id.activity_coupon_listview);
        // An adapter that exists but is empty means the load has not finished, so the wait needs
        // both conditions.
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        // an active cash voucher in red; the used and the expired one in grey
        assertEquals("新用户代金券", text(rows.get(0), R.id.item_coupon_tv_title));
        assertEquals("5", text(rows.get(0), R.id.item_coupon_tv_money));
        // Colours are compared as ARGB ints from getCurrentTextColor.
        assertEquals(0xFFF63D3D, color(rows.get(0), R.id.item_coupon_tv_money));
        assertEquals("咨询代金券", text(rows.get(1), R.id.item_coupon_tv_title));
        assertEquals(0xFF999999, color(rows.get(1), R.id.item_coupon_tv_money));
        assertEquals("限时代金券", text(rows.get(2), R.id.item_coupon_tv_title));
        assertEquals(0xFF999999, color(rows.get(2), R.id.item_coupon_tv_money));
        // outside the payment screen a tap picks nothing
        list.performItemClick(rows.get(1), 1, 1);
        assertFalse(coupon.isFinishing());

        click(coupon, R.id.tv_right);
        assertEquals(API + "/pages/terms_voucher", started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void followsListOpensConsultantOrBargainerByCategory() {
        MainActivity main = profile();
        // follow a consultant and a bargainer on their profile screens
        follow(ConsultantInfoActivity.class, "1001", "王建国", R.id.activity_consultantinfo_linear_collection);
        follow(BargainInfoActivity.class, "2001", "孙强", R.id.activity_bargaininfo_linear_collection);

        click(main, R.id.fragment_my_rel_collection);
        // The screen is built from the started intent rather than with next, so the controller is
        // kept for the recreate at the end.
        ActivityController<CollectionActivity> controller = Robolectric.buildActivity(CollectionActivity.class, nextIntent(main, CollectionActivity.class)).setup();
        final CollectionActivity collection = controller.get();
        final ListView list = (ListView) collection.findViewById(R.id.activity_collection_listview);
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        List<String> names = new ArrayList<>();
        // The row order is not assumed. For each row the expected screen and id follow from its
        // name: "孙强" expects BargainInfoActivity with "2001", and any other name expects
        // ConsultantInfoActivity with "1001".
        for (int i = 0; i < rows.size(); i++) {
            names.add(text(rows.get(i), R.id.expert_item_tv_name));
            list.performItemClick(rows.get(i), i, i);
            // started(null) takes the next started intent whatever its screen, so the component is
            // checked on the line after.
            Intent intent = started(null);
            String expected = names.get(i).equals("孙强") ? BargainInfoActivity.class.getName() : ConsultantInfoActivity.class.getName();
            assertEquals(expected, intent.getComponent().getClassName());
            assertEquals(names.get(i).equals("孙强") ? "2001" : "1001", intent.getStringExtra("specialist_id"));
        }
        assertTrue(names.contains("王建国") && names.contains("孙强"));
        // turning the screen recreates it
        controller.recreate();
    }

    @Test
    public void notificationsReloadByPullAndOneWithALinkOpensIt() {
        MainActivity main = profile();
        click(main, R.id.fragment_my_rel_notice);
        final NoticeActivity notice = next(main, NoticeActivity.class);
        final PullToRefreshListView pull = (PullToRefreshListView) notice.findViewById(R.id.activity_notice_listview);
        waitFor(() -> notice.getNotifications().size() == 2);
        assertEquals(View.VISIBLE, pull.getVisibility());

        // pull down reloads page 0 in place of the list; pull up asks page 1, which is empty
        pull(pull, 1);
        // Two page-0 requests in the log mean the first load plus the pull-down reload.
        waitFor(() -> Backend.log().stream().filter(l -> l.contains("/app/notification {page=0")).count() == 2);
        waitFor(() -> !pull.isRefreshing());
        // Still two after the reload, so page 0 replaced the list rather than being appended to
        // it.
        assertEquals(2, notice.getNotifications().size());
        pull(pull, -1);
        waitFor(() -> Backend.log().stream().anyMatch(l -> l.contains("/app/notification {page=1")));
        waitFor(() -> !pull.isRefreshing());
        // Page 1 came back empty, so nothing was added.
        assertEquals(2, notice.getNotifications().size());

        ListView list = pull.getRefreshableView();
        List<View> rows = rows(list);
        // The list's children start with its header views, so the first notification row sits at
        // the header count.
        int first = list.getHeaderViewsCount();
        assertEquals("新手指南", text(rows.get(first), R.id.item_notice_tv_title));
        assertEquals(View.VISIBLE, rows.get(first).findViewById(R.id.item_notice_rel_gotoinfo).getVisibility());
        assertEquals("欢迎加入", text(rows.get(first + 1), R.id.item_notice_tv_title));
        // a notice without a link opens nothing
        list.performItemClick(rows.get(first + 1), first + 1, 0);
        // Peek leaves the queue intact. The check accepts no intent, an intent without a
        // component, or one for any screen other than the web page.
        Intent top = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(top == null || top.getComponent() == null || !top.getComponent().getClassName().equals(WebViewActivity.class.getName()));
        // The notice with a link opens its page with the guide address.
        list.performItemClick(rows.get(first), first, 0);
        assertEquals(API + "/pages/guide", started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void helpAndFeedbackSendsFeedbackContactsServiceAndOpensHelp() {
        MainActivity main = profile();
        click(main, R.id.fragment_my_rel_help);
        HelpAndFeedbackActivity help = next(main, HelpAndFeedbackActivity.class);

        click(help, R.id.activity_helpandfeedback_rel_feedback);
        final FeedBackActivity feedback = next(help, FeedBackActivity.class);
        // An empty submission is stopped locally with a toast.
        click(feedback, R.id.activity_feedback_confirm);
        assertEquals("请填写反馈内容", lastToast());
        // The content has spaces around it. The later log check for "feedback=希望增加更多城市" shows the
        // leading spaces are not sent.
        type(feedback, R.id.activity_feedback_et_content, "  希望增加更多城市  ");
        type(feedback, R.id.activity_feedback_et_email, "me@example.com");
        click(feedback, R.id.activity_feedback_confirm);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", lastToast());
        // The feedback request must appear in the log with both fields and with "-> 0" on the same
        // line.
        assertTrue(Backend.log().stream().anyMatch(l -> l.contains("/app/user/feedback")
                && l.contains("feedback=希望增加更多城市") && l.contains("email=me@example.com") && l.contains("-> 0")));

        click(help, R.id.activity_helpandfeedback_rel_contactcustomer);
        ContactCustomerActivity contact = next(help, ContactCustomerActivity.class);
        assertEquals("service@qqmf.test", text(contact, R.id.activity_contactcustomer_tv_email));
        assertEquals("4001234567(9:00-21:00)", text(contact, R.id.activity_contactcustomer_tv_phone));
        click(contact, R.id.activity_contactcustomer_linear_phone);
        assertEquals("tel:4001234567", dial().getData().toString());
        click(contact, R.id.activity_contactcustomer_linear_email);
        // The e-mail entry wraps an ACTION_SEND intent in a chooser, so the test unwraps
        // EXTRA_INTENT to read the address.
        Intent chooser = started(null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("service@qqmf.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(help, R.id.activity_helpandfeedback_rel_help);
        assertEquals(API + "/pages/help", started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void settingsBindAndChangePhoneAndEmailListsThemAndSignsOut() {
        MainActivity main = profile();
        click(main, R.id.fragment_my_tv_set);
        final SetActivity set = next(main, SetActivity.class);
        // The settings screen loads the bound phone and e-mail from the backend, so the test waits
        // for the phone number to appear.
        waitFor(() -> PHONE.equals(text(set, R.id.activity_set_tv_phone)));
        assertEquals("未绑定", text(set, R.id.activity_set_tv_email));

        // change the phone: the old number is shown, a code goes to the new one
        click(set, R.id.activity_set_rel_phone);
        final BindingPhoneActivity binding = next(set, BindingPhoneActivity.class);
        assertEquals(PHONE, text(binding, R.id.activity_binding_tv_oldphone));
        type(binding, R.id.activity_binding_et_phone, "13800000009");
        click(binding, R.id.activity_binding_tv_code);
        // The code is read from what the backend sent to the new number, not the old one.
        type(binding, R.id.activity_binding_et_code, smsCode("13800000009"));
        click(binding, R.id.activity_binding_tv_confirm);
        waitFor(binding::isFinishing);
        assertEquals("绑定成功", lastToast());
        // Robolectric does not deliver results by itself, so the binding screen's result is handed
        // back before the settings show the new number.
        returnResult(set, binding);
        assertEquals("13800000009", text(set, R.id.activity_set_tv_phone));

        // bind a first e-mail: no code asked
        click(set, R.id.activity_set_rel_email);
        final MailboxActivity bind = next(set, MailboxActivity.class);
        // With no address bound yet, the code row is hidden and the first binding needs no code.
        assertEquals(View.GONE, bind.findViewById(R.id.activity_mailbox_rel_code).getVisibility());
        type(bind, R.id.activity_mailbox_et_mb, "first@example.com");
        click(bind, R.id.activity_mailbox_tv_confirm);
        waitFor(bind::isFinishing);
        returnResult(set, bind);
        assertEquals("first@example.com", text(set, R.id.activity_set_tv_email));

        // change it: the code goes to the new address
        click(set, R.id.activity_set_rel_email);
        final MailboxActivity change = next(set, MailboxActivity.class);
        assertEquals("first@example.com", text(change, R.id.activity_mailbox_tv_oldmb));
        type(change, R.id.activity_mailbox_et_mb, "second@example.com");
        click(change, R.id.activity_mailbox_tv_code);
        type(change, R.id.activity_mailbox_et_code, mailCode("second@example.com"));
        click(change, R.id.activity_mailbox_tv_confirm);
        waitFor(change::isFinishing);
        // No result is handed back after the change. A fresh settings screen below shows that the
        // backend itself holds the new address and number.
        assertEquals("绑定成功", lastToast());

        // the settings list what the backend holds
        final SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        waitFor(() -> "second@example.com".equals(text(again, R.id.activity_set_tv_email)));
        assertEquals("13800000009", text(again, R.id.activity_set_tv_phone));

        click(again, R.id.activity_set_tv_logout);
        next(again, LoginActivity.class);
        // The default true means "islogin" must be stored as false. user_id must be emptied too.
        assertFalse(prefs().getBoolean("islogin", true));
        assertEquals("", prefs().getString("user_id", ""));
    }

    @Test
    public void phoneBindingChecksNumberAndCode() {
        MainActivity main = profile();
        click(main, R.id.fragment_my_tv_set);
        final SetActivity set = next(main, SetActivity.class);
        waitFor(() -> PHONE.equals(text(set, R.id.activity_set_tv_phone)));
        click(set, R.id.activity_set_rel_phone);
        final BindingPhoneActivity binding = next(set, BindingPhoneActivity.class);

        // The checks run in order: no number, a ten-digit number (on both the code and the confirm
        // button), a valid number with no code, then a five-digit code. Each is refused locally.
        click(binding, R.id.activity_binding_tv_code);
        assertEquals("请输入手机号", lastToast());
        type(binding, R.id.activity_binding_et_phone, "1380000000");
        click(binding, R.id.activity_binding_tv_code);
        assertEquals("请输入正确的手机号", lastToast());
        click(binding, R.id.activity_binding_tv_confirm);
        assertEquals("请输入正确的手机号", lastToast());
        type(binding, R.id.activity_binding_et_phone, "13800000009");
        click(binding, R.id.activity_binding_tv_confirm);
        assertEquals("请输入验证码", lastToast());
        type(binding, R.id.activity_binding_et_code, "12345");
        click(binding, R.id.activity_binding_tv_confirm);
        assertEquals("请输入6位验证码", lastToast());
        // None of the refused inputs reached the backend's bind endpoint.
        assertFalse(Backend.log().stream().anyMatch(l -> l.contains("/app/account/bind")));

        // a code the backend did not send is refused and the screen stays
        click(binding, R.id.activity_binding_tv_code);
        String code = smsCode("13800000009");
        // Picks a code that is sure to differ from the one sent: "222222" if the backend sent
        // "111111", otherwise "111111".
        type(binding, R.id.activity_binding_et_code, code.equals("111111") ? "222222" : "111111");
        click(binding, R.id.activity_binding_tv_confirm);
        waitFor(() -> "输入的验证码不正确".equals(lastToast()));
        assertFalse(binding.isFinishing());
        // The code button stays disabled because the countdown from the code request is still
        // running.
        assertFalse(binding.findViewById(R.id.activity_binding_tv_code).isEnabled());
    }

    @Test
    public void emailBindingChecksAddressAndCode() {
        MainActivity main = profile();
        click(main, R.id.fragment_my_tv_set);
        final SetActivity set = next(main, SetActivity.class);
        waitFor(() -> "未绑定".equals(text(set, R.id.activity_set_tv_email)));
        click(set, R.id.activity_set_rel_email);
        MailboxActivity bind = next(set, MailboxActivity.class);
        click(bind, R.id.activity_mailbox_tv_confirm);
        assertEquals("请输入邮箱", lastToast());
        type(bind, R.id.activity_mailbox_et_mb, "not-an-address");
        click(bind, R.id.activity_mailbox_tv_confirm);
        assertEquals("请输入正确的邮箱", lastToast());
        type(bind, R.id.activity_mailbox_et_mb, "first@example.com");
        click(bind, R.id.activity_mailbox_tv_confirm);
        waitFor(bind::isFinishing);

        // a bound address: changing it needs the six-digit code sent to the new one
        Intent intent = new Intent(set, MailboxActivity.class).putExtra("oldEmail", "first@example.com");
        final MailboxActivity change = Robolectric.buildActivity(MailboxActivity.class, intent).setup().get();
        type(change, R.id.activity_mailbox_et_mb, "bad@");
        click(change, R.id.activity_mailbox_tv_code);
        assertEquals("请输入正确的邮箱", lastToast());
        type(change, R.id.activity_mailbox_et_mb, "second@example.com");
        click(change, R.id.activity_mailbox_tv_confirm);
        assertEquals("请输入验证码", lastToast());
        // Seven digits are refused just as too few are: the code must have exactly six.
        type(change, R.id.activity_mailbox_et_code, "1234567");
        click(change, R.id.activity_mailbox_tv_confirm);
        assertEquals("请输入6位验证码", lastToast());
        click(change, R.id.activity_mailbox_tv_code);
        String code = mailCode("second@example.com");
        type(change, R.id.activity_mailbox_et_code, code.equals("111111") ? "222222" : "111111");
        click(change, R.id.activity_mailbox_tv_confirm);
        waitFor(() -> "输入的验证码不正确".equals(lastToast()));
        assertFalse(change.isFinishing());
    }

    // ---- helpers

    /** Signs in from the app's start and opens the 我的 tab. */
    private static MainActivity profile() {
        MainActivity main = signIn(PHONE);
        click(main, R.id.activity_main_tab_my);
        return main;
    }

    /**
     * Returns the user-info preferences themselves, so the tests read keys such as "islogin" and
     * "user_id" straight from them.
     */
    private static android.content.SharedPreferences prefs() {
        return ((EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE")).getKDPreferenceUserInfo();
    }

    /** Clicks an entry of the profile tab and checks the screen it asks for. */
    private static Intent opens(Activity main, int id, Class<?> screen) {
        click(main, id);
        return started(screen);
    }

    /** The next dialer intent. */
    private static Intent dial() {
        // Takes the next started intent whose action is ACTION_DIAL, skipping intents for other
        // actions.
        return nextMatching(i -> Intent.ACTION_DIAL.equals(i.getAction()));
    }

    /**
     * Opens a consultant's or bargainer's profile by "specialist_id", clicks its follow button and
     * waits for the 关注成功 toast. The screen is then finished so that only the follows list's
     * intents remain to be checked.
     */
    private static void follow(Class<? extends Activity> screen, String id, String name, int button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("specialist_id", id);
        final Activity info = Robolectric.buildActivity(screen, intent).setup().get();
        // the button works once the profile has loaded
        waitFor(() -> shows(info.getWindow().getDecorView(), name));
        click(info, button);
        waitFor(() -> "关注成功".equals(lastToast()));
        info.finish();
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals the given text. It
     * returns on the first match and returns false if none is found.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands a finished screen's result back to the screen that started it, as Android would. */
    private static void returnResult(Activity caller, Activity finished) {
        // Popping the caller's next for-result request supplies the intent that receiveResult
        // matches its request code with. idle then runs the caller's reaction.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private static String mailCode(final String email) {
        // A one-element array holds the code because the lambda cannot assign a local variable.
        final String[] code = new String[1];
        waitFor(() -> {
            for (String line : Backend.log()) {
                // Every matching line overwrites the last, so the latest code sent to the address
                // wins. The code is the line's last six characters, e.g. "MAIL a@b code 123456"
                // gives "123456".
                if (line.startsWith("MAIL " + email + " code ")) {
                    code[0] = line.substring(line.length() - 6);
                }
            }
            // waitFor repeats the scan until a code for the address has been logged.
            return code[0] != null;
        });
        return code[0];
    }

    /** Drags the list by a finger, down (1) or up (-1), far past its loading header, and lets go. */
    private static void pull(View view, int direction) {
        // let a running scroll back settle first
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The gesture needs a list with a size, otherwise the touch positions fall outside it.
        layout(view);
        long t = android.os.SystemClock.uptimeMillis();
        // A down pull starts near the top at y 100 and an up pull at y 200.
        float y = direction > 0 ? 100 : 200;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, y, 0));
        // Twenty moves, 10 ms apart, of 60 pixels each: a down pull goes from 100 to 1300, and an
        // up pull from 200 to -1000.
        for (int step = 1; step <= 20; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 10, android.view.MotionEvent.ACTION_MOVE, 500, y + direction * step * 60, 0));
        }
        // The finger lifts 1200 pixels from the start, at 300 ms. idle then lets the refresh
        // start.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 500, y + direction * 1200, 0));
        idle();
    }

    private static void layout(View view) {
        // Measures and lays the view out exactly at 1080 by 1800 pixels. A list with no size
        // creates no child rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1800);
    }

    /** The rows a list shows, laid out as on a phone screen. */
    private static List<View> rows(ListView list) {
        // idle first lets adapter changes reach the list. Only rows that fit in the 1800-pixel
        // height become children, so only those are returned.
        idle();
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static int color(View v, int id) {
        // The text colour as an ARGB int, as compared against literals such as 0xFF999999.
        return ((TextView) v.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Builds a transaction record in the form the backend keeps. The amount is in cents as a
     * string, cashflow gives the sign, and created is the current time in seconds.
     */
    private static JsonObject transaction(String userId, String title, String cashflow, String cents) {
        JsonObject t = new JsonObject();
        // The id comes from the title's hashCode, so records with the same title get the same id.
        t.addProperty("transaction_id", title.hashCode() + "");
        t.addProperty("user_id", userId);
        t.addProperty("trade_type", "1");
        t.addProperty("trade_title", title);
        t.addProperty("trade_message", title);
        t.addProperty("payment_gateway", "1");
        t.addProperty("cashflow", cashflow);
        t.addProperty("amount", cents);
        t.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
        t.addProperty("trade_state", "2");
        return t;
    }

}
