/*
 * Lists the IM conversations, each row showing the peer's name, avatar and latest message summary.
 * onResume rebuilds the list from the IM SDK and asks for each conversation's newest local message
 * asynchronously; every answer lands in lastMessages and refreshes the adapter. initData asks the
 * presenter for the user's favourite consultants, whose names and portraits fill gaps the local
 * ChatBean table leaves. Tapping a row opens ChatActivity for that peer.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ChatBean;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.FavouriteResp;
import cn.talreren.qqmf.biz.personcenter.ConversationActivityPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.tenIM.model.Message;
import cn.talreren.qqmf.tenIM.model.MessageFactory;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.GlideCircleTransform;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.bumptech.glide.Glide;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近会话。对方的昵称和头像取本地缓存的 ChatBean，没有时取我的关注里的顾问，再没有时显示对方 id
 */
public class ConversationActivity extends BaseActivity {

    private ConversationActivityPresenter conversationActivityPresenter;
    private ListView listView;
    private ConversationAdapter adapter;
    /**
     * Mirrors the IM SDK's conversation list; row positions index into it, so the adapter and the
     * click handler must read the same list.
     */
    private List<TIMConversation> conversations = new ArrayList<TIMConversation>();
    /**
     * Filled from async callbacks; a peer with no entry shows an empty message line.
     */
    private Map<String, String> lastMessages = new HashMap<String, String>();//对方 id -> 最后一条消息
    /**
     * Replaced as a whole by a successful favourites response; until then rows rely on the
     * ChatBean cache or the peer id.
     */
    private List<ConsultantBean> favourites = new ArrayList<ConsultantBean>();
    private DbManager dbManager;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConversationActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ConversationActivity");
        // Reloading on every resume, not once in onCreate, picks up conversations and messages
        // that changed while another screen, such as a chat, was on top.
        loadConversations();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConversationActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ConversationActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_conversation);
        presenter = conversationActivityPresenter = new ConversationActivityPresenter();
        conversationActivityPresenter.attachView(this);
        dbManager = x.getDb(QQMFdb.getDaoConfig());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.activity_conversation_listview);
        // With no conversations the ListView hides itself and shows the empty-state text instead.
        listView.setEmptyView(findViewById(R.id.activity_conversation_tv_empty));
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("最近会话");
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(ConversationActivity.this, MobclickAgentBurying.RECENT_CONVERSATION_CLICK);
                // position indexes conversations directly, as getItem does; the peer id and
                // conversation type go to ChatActivity as "identify" and "type".
                TIMConversation conversation = conversations.get(position);
                Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                intent.putExtra("identify", conversation.getPeer());
                intent.putExtra("type", conversation.getType());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        // Fetches favourites for the stored user id, or for "" when none is stored; the reply
        // arrives in onSuccess.
        conversationActivityPresenter.getFavourites(manager.getKDPreferenceUserInfo().getString("user_id", ""));
    }

    /**
     * 会话列表和每个会话的最后一条消息
     */
    private void loadConversations() {
        // Clearing before addAll keeps one entry per conversation across repeated resumes.
        conversations.clear();
        conversations.addAll(TIMManager.getInstance().getConversationList());
        for (final TIMConversation conversation : conversations) {
            // Asks for at most one local message with no starting message given, so the callback
            // gets the most recent message or an empty list.
            conversation.getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    // A failure is only logged; that row keeps its earlier summary or an empty
                    // line.
                    System.out.println("获取最后一条消息失败" + code + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (timMessages.size() > 0) {
                        // When MessageFactory returns null for a message, no summary is stored for
                        // that peer.
                        Message message = MessageFactory.getMessage(timMessages.get(0));
                        if (message != null) {
                            lastMessages.put(conversation.getPeer(), message.getSummary());
                            // Refreshing on each answer lets rows fill in as summaries arrive
                            // instead of after all of them.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        // Shows the rebuilt list right away, before any summary has come back.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof FavouriteResp) {
            FavouriteResp favouriteResp = (FavouriteResp) response;
            // Any other errcode or a null list keeps the favourites already held.
            if (favouriteResp.getErrcode() == 0 && favouriteResp.getFavourites() != null) {
                favourites = favouriteResp.getFavourites();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Errors are ignored; rows still show cached names or the peer id.
     */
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

    /**
     * Names and avatars are resolved at bind time, so a later favourites result shows on the next
     * refresh; each bound row queries the database once.
     */
    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ConversationActivity.this).inflate(R.layout.item_conversation, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iv_avatar = convertView.findViewById(R.id.item_conversation_iv_avatar);
                viewHolder.tv_name = convertView.findViewById(R.id.item_conversation_tv_name);
                viewHolder.tv_message = convertView.findViewById(R.id.item_conversation_tv_message);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String peer = conversations.get(position).getPeer();
            String name = null;
            String portrait = null;
            // The local ChatBean for the peer id takes priority; a DbException is logged and both
            // values stay null so the favourites can supply them.
            try {
                ChatBean chatBean = dbManager.findById(ChatBean.class, peer);
                if (chatBean != null) {
                    name = chatBean.getNickName();
                    portrait = chatBean.getPortrait();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Favourites fill only what is still null. Example: peer "1001" has a cached ChatBean
            // with nickname "A" and no portrait, and a favourite with specialist_id "1001",
            // nickname "B", portrait "p": the row shows "A" with avatar "p".
            for (ConsultantBean consultantBean : favourites) {
                if (peer.equals(consultantBean.getSpecialist_id())) {
                    if (name == null) {
                        name = consultantBean.getNickname();
                    }
                    if (portrait == null) {
                        portrait = consultantBean.getPortrait();
                    }
                }
            }
            // With no source at all, the raw peer id becomes the name.
            viewHolder.tv_name.setText(name == null ? peer : name);
            String lastMessage = lastMessages.get(peer);
            viewHolder.tv_message.setText(lastMessage == null ? "" : lastMessage);
            // The same default header image serves as placeholder while loading and as the error
            // image.
            Glide.with(ConversationActivity.this).load(portrait)
                    .placeholder(R.mipmap.my_header_failed)
                    .error(R.mipmap.my_header_failed)
                    .transform(new GlideCircleTransform(ConversationActivity.this))
                    .into(viewHolder.iv_avatar);
            return convertView;
        }

        private class ViewHolder {
            ImageView iv_avatar;
            TextView tv_name, tv_message;
        }
    }
}
