/*
 * Shows one IM conversation with a consultant and drives its consulting session. onCreate reads
 * the peer id and conversation type from the intent. BaseActivity's steps then load the cached
 * peer header from the local database, show up to 100 stored messages, subscribe to MessageEvent
 * for new ones, and fetch the consultant if it was not passed in. Once the consultant is known,
 * its name and portrait are saved and, unless its category is "2", the presenter checks the
 * session. Presenter replies come back through onSuccess, which may create an order, send the user
 * to payment, or append a local end-of-session notice. messageList is shared by the adapter, the
 * history callback and update.
 */
package cn.talreren.qqmf.tenIM;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.ChatAdapter;
import cn.talreren.qqmf.bean.home.ChatBean;
import cn.talreren.qqmf.bean.home.CodeResp;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.EndTextResp;
import cn.talreren.qqmf.bean.home.PaymentOrderResp;
import cn.talreren.qqmf.bean.home.SpecialistResp;
import cn.talreren.qqmf.biz.personcenter.ChatActivityPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.tenIM.model.CustomMessage;
import cn.talreren.qqmf.tenIM.model.Message;
import cn.talreren.qqmf.tenIM.model.MessageFactory;
import cn.talreren.qqmf.tenIM.model.TextMessage;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.ui.personcenter.PaymentActivity;
import cn.talreren.qqmf.util.QQMFdb;

/**
 * 聊天界面。extras："identify" 对方 id（specialist_id），"type" 会话类型（C2C），
 * 可选 "nickName" 标题，可选 "consultantBean" 顾问信息（没有时按 id 获取）。
 */
public class ChatActivity extends BaseActivity implements Observer {

    /**
     * 打开时显示最近的消息条数
     */
    private static final int LAST_MESSAGE_NUM = 100;

    /**
     * Same object as BaseActivity's presenter field, so BaseActivity.onDestroy detaches it.
     */
    private ChatActivityPresenter chatActivityPresenter;
    private String identify;
    /**
     * Read from the "type" extra; update compares incoming conversations against it together with
     * identify.
     */
    private TIMConversationType type;
    private String nickName;
    private ConsultantBean consultantBean;
    private ChatBean chatBean;//本地缓存的对方头像和昵称
    private TIMConversation conversation;
    /**
     * Backs the adapter and stays oldest first: history is inserted at the front, and live
     * messages and local notices are appended at the end.
     */
    private List<Message> messageList = new ArrayList<Message>();
    private ChatAdapter adapter;
    private ListView listView;
    private EditText et_input;
    private TextView tv_send;

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are reported to both analytics agents; onPause reports the
        // matching page end and pause.
        MobclickAgent.onPageStart("ChatActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ChatActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ChatActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and extras must be set before super.onCreate, because BaseActivity.onCreate
        // finds the header views and then runs initViews, setHeader, initListeners and initData,
        // which read these fields.
        setContentView(R.layout.activity_chat);
        // Assigning both fields lets BaseActivity handle the generic presenter while this class
        // calls the chat-specific methods.
        presenter = chatActivityPresenter = new ChatActivityPresenter();
        chatActivityPresenter.attachView(this);
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        nickName = getIntent().getStringExtra("nickName");
        consultantBean = (ConsultantBean) getIntent().getSerializableExtra("consultantBean");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this observer so the shared MessageEvent stops calling update on a destroyed
        // activity.
        MessageEvent.getInstance().deleteObserver(this);
    }

    public String getIdentify() {
        return identify;
    }

    /**
     * 对方的头像：顾问信息里的头像，没有时用本地缓存的头像
     */
    public String getSenderImage() {
        if (consultantBean != null) {
            return consultantBean.getPortrait();
        }
        if (chatBean != null) {
            return chatBean.getPortrait();
        }
        // Returns an empty string when neither the consultant nor a cached ChatBean is available.
        return "";
    }

    /**
     * 点击对方头像：查看顾问详情
     */
    public void showPeopleInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("specialist_id", identify);
        startActivity(ConsultantInfoActivity.class, bundle);
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.activity_chat_listview);
        et_input = findViewById(R.id.activity_chat_et_input);
        tv_send = findViewById(R.id.activity_chat_tv_send);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        // The nickName extra takes priority over the consultant's nickname. If neither is present,
        // the title is left unchanged until onSuccess sets it from the loaded consultant.
        if (nickName != null) {
            title.setText(nickName);
        } else if (consultantBean != null) {
            title.setText(consultantBean.getNickname());
        }
        // The right header text acts as the end-consultation button; its clicks reach onClick as
        // tv_right.
        right.setText("结束咨询");
    }

    @Override
    public void initListeners() {
        tv_send.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            DbManager dbManager = x.getDb(QQMFdb.getDaoConfig());
            // If no row exists or the database fails, chatBean stays null, and getSenderImage
            // falls back to an empty string unless a consultant is known.
            chatBean = dbManager.findById(ChatBean.class, identify);
        } catch (DbException e) {
            e.printStackTrace();
        }
        adapter = new ChatAdapter(this, R.layout.item_message, messageList, identify);
        listView.setAdapter(adapter);

        // The conversation must exist before the observer is added, because update calls
        // setReadMessage on it.
        conversation = TIMManager.getInstance().getConversation(type, identify);
        // 新消息（包括自己发出的）由 MessageEvent 通知
        MessageEvent.getInstance().addObserver(this);
        // This callback may run after update has already appended live messages; inserting history
        // at index 0 keeps it ahead of them.
        conversation.getLocalMessage(LAST_MESSAGE_NUM, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("获取聊天记录失败" + code + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // 返回的是从新到旧，列表从旧到新
                List<Message> history = new ArrayList<Message>();
                // Reverses the newest-first result; for a returned list [c, b, a], the loop adds
                // a, b, c.
                for (int i = timMessages.size() - 1; i >= 0; i--) {
                    Message message = MessageFactory.getMessage(timMessages.get(i));
                    // A message whose first element is neither text nor custom gives null and is
                    // skipped.
                    if (message != null) {
                        history.add(message);
                    }
                }
                messageList.addAll(0, history);
                adapter.notifyDataSetChanged();
                // Scrolls to the last row so the newest message is visible.
                listView.setSelection(adapter.getCount() - 1);
            }
        });
        conversation.setReadMessage();

        // Both paths lead to consultantKnown: directly here, or from onSuccess once the
        // SpecialistResp arrives.
        if (consultantBean == null) {
            chatActivityPresenter.getConsultantInfo(identify);
        } else {
            consultantKnown();
        }
    }

    /**
     * 知道顾问后：保存其昵称和头像供最近会话显示；非砍价师的咨询先查会话状态（未付费时去支付）
     */
    private void consultantKnown() {
        // A new ChatBean keyed by identify replaces any cached one, so stored nickname and
        // portrait follow the latest consultant data.
        chatBean = new ChatBean();
        chatBean.setSpecialist_id(identify);
        chatBean.setNickName(consultantBean.getNickname());
        chatBean.setPortrait(consultantBean.getPortrait());
        try {
            x.getDb(QQMFdb.getDaoConfig()).saveOrUpdate(chatBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Category "2" skips the session check; any other value, including null, triggers it.
        if (!"2".equals(consultantBean.getCategory())) {
            chatActivityPresenter.checkSession(userId(), identify);
        }
    }

    private String userId() {
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        // Returns the stored user_id, or an empty string when none is saved.
        return manager.getKDPreferenceUserInfo().getString("user_id", "");
    }

    /**
     * 新消息：只显示本会话的
     */
    @Override
    public void update(Observable observable, Object data) {
        // Notifications whose payload is not a TIMMessage are ignored.
        if (data instanceof TIMMessage) {
            TIMMessage timMessage = (TIMMessage) data;
            TIMConversation msgConversation = timMessage.getConversation();
            // Messages without a conversation, or for another type or peer, are dropped, so only
            // this chat's messages appear.
            if (msgConversation != null && msgConversation.getType() == type
                    && msgConversation.getPeer().equals(identify)) {
                Message message = MessageFactory.getMessage(timMessage);
                if (message != null) {
                    messageList.add(message);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                }
                // The conversation is marked read even when the message had no displayable type.
                conversation.setReadMessage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick handles the back view and the share icon; the cases below cover this
        // screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_chat_tv_send:
                // The text is trimmed, so input of only spaces sends nothing.
                String text = et_input.getText().toString().trim();
                if (!"".equals(text)) {
                    // 发送成功后由 update 显示
                    conversation.sendMessage(new TextMessage(text).getMessage(), new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String desc) {
                            System.out.println("发送消息失败" + code + desc);
                            showToast("发送失败");
                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                        }
                    });
                    // The input is cleared as soon as the send is requested, before the result is
                    // known; a failure only shows a toast.
                    et_input.setText("");
                }
                break;
            case R.id.tv_right://结束咨询
                // Asks to end the consultation; the reply is handled as an EndTextResp in
                // onSuccess.
                chatActivityPresenter.sessionCancel(userId(), identify);
                break;
        }
    }

    @Override
    public void onSuccess(Object response) {
        // Replies are told apart by class, and each branch continues a different step of the
        // session flow.
        if (response instanceof SpecialistResp) {
            SpecialistResp specialistResp = (SpecialistResp) response;
            if (specialistResp.getErrcode() == 0 && specialistResp.getSpecialist() != null) {
                consultantBean = specialistResp.getSpecialist();
                if (nickName == null) {
                    title.setText(consultantBean.getNickname());
                }
                // Redraws the rows now that the consultant, and therefore getSenderImage, has
                // changed.
                adapter.notifyDataSetChanged();
                consultantKnown();
            }
        } else if (response instanceof CodeResp) {
            // Only error code 103001 leads to creating an order; any other code, including 0, does
            // nothing here.
            if (((CodeResp) response).getErrcode() == 103001) {
                chatActivityPresenter.createOrder(userId(), identify);
            }
        } else if (response instanceof PaymentOrderResp) {
            PaymentOrderResp paymentOrderResp = (PaymentOrderResp) response;
            // An order whose payment is "0" keeps the chat open; a missing order or any other
            // payment value opens PaymentActivity for this consultant and closes the chat.
            if (paymentOrderResp.getOrder() == null || !"0".equals(paymentOrderResp.getOrder().getPayment())) {
                Bundle bundle = new Bundle();
                bundle.putString("specialist_id", identify);
                startActivity(PaymentActivity.class, bundle);
                finish();
            }
        } else if (response instanceof EndTextResp) {
            EndTextResp endTextResp = (EndTextResp) response;
            if (endTextResp.getErrcode() == 0) {
                // 本地显示咨询结束的系统消息和评价入口
                messageList.add(new CustomMessage(Constants.CLOSESESSION, "本次咨询已结束"));
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            } else {
                showToast(endTextResp.getErrmsg());
            }
        }
    }

    @Override
    public void onError(String errorMsg, String code) {
        showToast(errorMsg);
    }

    @Override
    public void showLoading() {
        // pd is created in BaseActivity.onCreate; the null check covers calls made before that.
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
}
